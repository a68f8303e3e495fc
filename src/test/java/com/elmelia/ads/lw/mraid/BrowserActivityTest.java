/*
 * Starts VDOBrowserActivity with a landing URL in "extra_url" and reads its private WebView by
 * reflection to check that the URL was loaded. The WebView's client must leave an ordinary https
 * link to the WebView and keep the activity open. For market: and Play Store links it must claim
 * the load, start an activity whose data is that link, and end with the activity finishing.
 */
package com.elmelia.ads.lw.mraid;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void theBrowserOpensTheUrlKeepsWebLinksHandsOthersOnAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VDOBrowserActivity.class)
                .putExtra("extra_url", "http://127.0.0.1:18089/landing");
        VDOBrowserActivity activity = Robolectric.buildActivity(VDOBrowserActivity.class, intent).setup().get();
        Field field = VDOBrowserActivity.class.getDeclaredField("mWebView");
        field.setAccessible(true);
        WebView webView = (WebView) field.get(activity);
        assertEquals("http://127.0.0.1:18089/landing", shadowOf(webView).getLastLoadedUrl());

        VDOWebViewClient client = (VDOWebViewClient) shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/next"));
        assertFalse(activity.isFinishing());

        for (String storeLink : List.of("market://details?id=game", "https://play.google.com/store/apps/details?id=game")) {
            assertTrue(storeLink, client.shouldOverrideUrlLoading(webView, storeLink));
            // Each call takes the next started intent, so every store link's own intent is checked
            // in turn.
            assertEquals(storeLink, shadowOf(activity).getNextStartedActivity().getData().toString());
        }
        // Checked only after the store links, because the plain https link left the activity
        // running.
        assertTrue(activity.isFinishing());
    }
}
