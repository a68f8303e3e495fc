/*
 * Ties WebView navigation events back to the owning VDOBrowserActivity. onPageStarted dims the
 * forward icon, and onPageFinished then sets both the back and forward icons from the WebView's
 * current history, so the icons show whether those buttons can act. shouldOverrideUrlLoading keeps
 * ordinary http and https pages inside the WebView and hands every other URL to the system with an
 * ACTION_VIEW Intent, closing the browser afterwards.
 */
package com.elmelia.ads.lw.mraid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmelia.ads.lw.ElmeliaLogger;

class VDOWebViewClient extends WebViewClient {

    final VDOBrowserActivity activity;

    VDOWebViewClient(VDOBrowserActivity activity) {
        super();
        this.activity = activity;
    }
    
    public void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);
    	BitmapDrawable image = ( view.canGoBack() )?
				        			ButtonIcon.LEFT_ARROW.getDrawable( activity ):
				        			ButtonIcon.UNLEFT_ARROW.getDrawable( activity );
        activity.mBackButton.setImageDrawable( image );

        image = ( view.canGoForward() )?
				        			ButtonIcon.RIGHT_ARROW.getDrawable( activity ):
				        			ButtonIcon.UNRIGHT_ARROW.getDrawable( activity );
        activity.mForwardButton.setImageDrawable( image );
    }

    /**
     * Keeps plain web links in the WebView; other schemes and store links are
     * handed to the system and the browser is closed.
     **/
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) return false;

        // Example: an https URL with host play.google.com fails the host check and is handed off,
        // a mailto: URL fails the scheme check and is handed off, and an http URL with any other
        // host returns false so the WebView loads it itself.
        String host = Uri.parse(url).getHost();
        if ((url.startsWith("http:") || url.startsWith("https:")) && 
    		 !"play.google.com".equals(host)
			 && !"market.android.com".equals(host)) {
        	return false;
        }
        else {
        	try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            	ElmeliaLogger.e(TAG, "ActivityNotFoundException..." + e);
                ElmeliaLogger.e(TAG, "Unable to start activity for " + url + ". Ensure that your phone can handle this intent.");
            }
            // The browser finishes after a hand-off even when no activity could handle the Intent;
            // returning true tells the WebView not to load the URL.
            activity.finish();
            
            return true;
        }    
        
    }
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
    		String failingUrl) {
    	super.onReceivedError(view, errorCode, description, failingUrl);
    	
    	ElmeliaLogger.e(TAG, "Error : " + description);
    }
    
	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Forward history is treated as unavailable until onPageFinished checks it again.
		BitmapDrawable image = ButtonIcon.UNRIGHT_ARROW.getDrawable( activity );
		
		activity.mForwardButton.setImageDrawable( image );
	}
    
    private static final String TAG = "VDOBrowserActivity";
}
