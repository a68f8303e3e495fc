/*
 * Forwards WebView load progress to the owning VDOBrowserActivity's progress bar, showing it while
 * a page loads and hiding it again once progress reaches 100.
 */
package com.elmelia.ads.lw.mraid;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class VDOChromeClient extends WebChromeClient {

    final VDOBrowserActivity activity;

    VDOChromeClient(VDOBrowserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Display the progress within the ProgressBar
        activity.mProgressBar.setProgress(progress);
        activity.mProgressBar.setVisibility(View.VISIBLE);
        if (progress == 100) {
        	activity.mProgressBar.setVisibility(View.GONE);
        }
        
    }
}
