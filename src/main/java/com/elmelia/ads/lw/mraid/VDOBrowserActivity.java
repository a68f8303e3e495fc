/*
 * Shows a URL passed in the launching Intent inside an in-app WebView, framed by a title bar with
 * a close button and a bottom bar of back, forward, refresh and share buttons. onCreate builds the
 * whole view tree in code through createContentView. It then has initializeWebView install
 * VDOWebViewClient and VDOChromeClient and start the load, and initializeButtons route every
 * button click to onClick. The two clients reach back into this activity through its
 * package-private fields: the Chrome client drives mProgressBar, and the view client swaps the
 * back and forward icons and may finish the activity when a link leaves the web.
 */
package com.elmelia.ads.lw.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmelia.ads.lw.ElmeliaLogger;

/**
 * This Activity displays a WebView to the user.
 */
public class VDOBrowserActivity extends Activity implements OnClickListener{

    /**
     * View ids given to the top and bottom bars so the body's ABOVE and BELOW rules can refer to
     * them; the two values must differ and must not clash with other ids in the same
     * RelativeLayout.
     */
    private static final int TOP_LAYOUT_ID = 1;

    private static final int BOT_LAYOUT_ID = 10002;

    private static final String TAG = "VDOBrowserActivity";

    /**
     * Package-private so VDOChromeClient can update it as pages load.
     */
    ProgressBar mProgressBar;

    private WebView mWebView;

    private ImageView mCloseButton;

    /**
     * Package-private, like mForwardButton, so VDOWebViewClient can replace their icons when the
     * history changes.
     */
    ImageButton mBackButton;
    
    ImageButton mForwardButton;
    
    private ImageButton mRefreshButton;
    
    private ImageButton mShareButton;
    
    /**
     * This method sets the Layout Parameters for each button and returns the
     * button to be used in adding each button to the layout.
     * 
     * @param image
     * @return
     */
    private ImageButton getButton(Drawable image) {
        // Weight 1 on every button splits the bar's spare width equally among the four buttons,
        // and vertical centring keeps icons of different heights aligned.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1);
        params.gravity = Gravity.CENTER_VERTICAL;
        ImageButton btn = new ImageButton(this);
        btn.setLayoutParams(params);
        btn.setImageDrawable(image);

        return btn;
    }

    /**
     * This is the method to add the required components to fit a webview and
     * send the object to be displayed on the layout
     * 
     * @return View
     */
    private View createContentView() {
        // The root LinearLayout only wraps superLayout; all placement of the bars and the body is
        // done by RelativeLayout rules inside superLayout.
        LinearLayout rootLayout = new LinearLayout(this);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout superLayout = new RelativeLayout(this);
        superLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        rootLayout.addView(superLayout);

        RelativeLayout topLayout = new RelativeLayout(this);
        topLayout.setId(TOP_LAYOUT_ID);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topLayout.setPadding(5, 5, 5, 5);
        topLayout.setLayoutParams(topParams);
        topLayout.setBackgroundColor(Color.DKGRAY);
        float density = getResources().getDisplayMetrics().density;

        TextView titleView = new TextView(this);
        titleView.setText("Ads by Elmelia");
        titleView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleParams);
        topLayout.addView(titleView);

        mCloseButton = new ImageView(this);
        // Converts 30 dp to pixels, adding 0.5 so the cast rounds to nearest: at density 1.5, 30 *
        // 1.5 + 0.5 = 45.5 becomes 45 px; at density 2.0 it gives 60 px.
        int closeButtonSize = (int) (30 * density + .5f);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                closeButtonSize, closeButtonSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // A StateListDrawable uses the first entry whose state set matches, so the not-pressed
        // image shows normally and the pressed image shows only while the button is touched.
        StateListDrawable closeImages = new StateListDrawable();
        closeImages.addState(new int[] { -android.R.attr.state_pressed },
                ButtonIcon.CLOSE_NORMAL.getDrawable(this));
        closeImages.addState(new int[] { android.R.attr.state_pressed },
                ButtonIcon.CLOSE_PRESS.getDrawable(this));

        mCloseButton.setImageDrawable(closeImages);
        mCloseButton.setScaleType(ScaleType.FIT_XY);
        topLayout.addView(mCloseButton, closeParams);

        superLayout.addView(topLayout);

        LinearLayout botLayout = new LinearLayout(this);
        botLayout.setId(BOT_LAYOUT_ID);
        RelativeLayout.LayoutParams botParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        botParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        botLayout.setLayoutParams(botParams);
        botLayout.setBackgroundColor(Color.DKGRAY);
        mBackButton = getButton(ButtonIcon.LEFT_ARROW.getDrawable(this));
        mForwardButton = getButton(ButtonIcon.RIGHT_ARROW.getDrawable(this));
        mRefreshButton = getButton(ButtonIcon.REFRESH.getDrawable(this));
        mShareButton = getButton(ButtonIcon.SHARE.getDrawable(this));
        
        botLayout.addView(mBackButton);
        botLayout.addView(mForwardButton);
        botLayout.addView(mRefreshButton);
        botLayout.addView(mShareButton);

        superLayout.addView(botLayout);

        LinearLayout bodyLayout = new LinearLayout(this);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The body is stretched between the bars by anchoring it above the bottom bar and below
        // the top bar; these rules resolve through the ids set on the two bars.
        bodyParams.addRule(RelativeLayout.ABOVE, BOT_LAYOUT_ID);
        bodyParams.addRule(RelativeLayout.BELOW, TOP_LAYOUT_ID);
        bodyLayout.setLayoutParams(bodyParams);

        mProgressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        // Max 100 matches the 0 to 100 range reported to WebChromeClient.onProgressChanged; the
        // bar starts hidden, and VDOChromeClient shows it only while a page loads, at a fixed
        // height of 5 px.
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams progParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 5);
        mProgressBar.setLayoutParams(progParams);

        mWebView = new WebView(this);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mWebView.setLayoutParams(webViewParams);

        bodyLayout.addView(mProgressBar);
        bodyLayout.addView(mWebView);

        superLayout.addView(bodyLayout);

        return rootLayout;
    }
    
    /**
     * Here the listeners should be attached for the buttons on this screen
     */
    private void initializeButtons() {
        // Transparent backgrounds remove the default button frame so only the icons show; every
        // button shares this activity as its listener, and onClick tells them apart.
        mCloseButton.setBackgroundColor(Color.TRANSPARENT);
        mCloseButton.setOnClickListener(this);
        
        mBackButton.setBackgroundColor(Color.TRANSPARENT);
        mBackButton.setOnClickListener(this);
        
        mForwardButton.setBackgroundColor(Color.TRANSPARENT);
        mForwardButton.setOnClickListener(this);
        
        mRefreshButton.setBackgroundColor(Color.TRANSPARENT);
        mRefreshButton.setOnClickListener(this);
        
        mShareButton.setBackgroundColor(Color.TRANSPARENT);
        mShareButton.setOnClickListener(this);
    }

    /**
     * This is the code to do the actual opening of the url in the WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initializeWebView(Intent in) {
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new VDOWebViewClient(this));
        mWebView.setWebChromeClient(new VDOChromeClient(this));
        // The address comes from the launching Intent's string extra named extra_url, so callers
        // must put it there before starting this activity.
        mWebView.loadUrl(in.getStringExtra("extra_url"));
    }

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Buttons are told apart by reference identity against the fields set in
		// createContentView.
		if (v == mCloseButton) {
			finish();
		} else if (v == mBackButton) {
			// Back and forward do nothing when the WebView has no history in that direction.
			if (mWebView.canGoBack())
				mWebView.goBack();
		} else if (v == mForwardButton) {
			if (mWebView.canGoForward())
				mWebView.goForward();
		} else if (v == mRefreshButton) {
			mWebView.reload();
		} else if (v == mShareButton) {
			String shareBody;
			try {
				// Shares the URL of the page currently shown, which may differ from the starting
				// URL after navigation, as plain text through a system chooser titled Share by.
				shareBody = mWebView.getUrl();
				final Intent shareIntent = new Intent(
						Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent
						.createChooser(shareIntent,
								"Share by"));
			} catch (Exception e) {
				// Any failure while sharing, such as no app being able to receive the text, is
				// logged and swallowed so the browser stays open.
				ElmeliaLogger.e(TAG, "Exception..." + e);
				ElmeliaLogger.d(TAG, "Error while share : "
						+ e.getMessage());
			}
		}

	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestFeature before any content is set, so removing the title must
		// come before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(createContentView());

        // Must run after setContentView(createContentView()) because mWebView is only created
        // there.
        initializeWebView(getIntent());
        // Listeners are attached after the views exist, since createContentView() creates the
        // buttons.
        initializeButtons();

	}

}
