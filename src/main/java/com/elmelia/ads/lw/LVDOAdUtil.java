/*
 * Static helpers the rest of the SDK calls. runOnUiThread and postDelayed hand work to the main
 * looper, while runInBackground and the HTTP helpers queue work on a shared pool of four daemon
 * threads. executeHttpGet is the path for every fire-and-forget request: fireTrackEvent and other
 * callers build a URL and pass it there, and its optional onDone runs on the pool thread. The
 * other helpers hash strings, measure how much of a view is on screen, check connectivity, and
 * read or write the last API key in the default shared preferences.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Small helpers shared by the SDK: main-thread and background execution, fire-and-forget HTTP
 * GETs, hashing, visibility, connectivity and the saved API key.
 */
final class LVDOAdUtil {

    private static final String TAG = "LVDOAdUtil";
    /**
     * The preference key that saveApiKey writes and getLastApiKey reads, so both must use this
     * same string.
     */
    private static final String LAST_API_KEY = "com.elmelia.ads.lw.LAST_API_KEY";

    /**
     * Up to four daemon threads for network work; idle threads end after 30 seconds.
     */
    private static final ExecutorService BACKGROUND;

    static {
        // Numbers the pool's threads, so names run choc-bg-1, choc-bg-2 and so on; threads made
        // again after a timeout keep counting up.
        final AtomicInteger count = new AtomicInteger(0);
        // Core and maximum are both 4 and the queue is unbounded, so a fifth concurrent task waits
        // in the queue instead of starting a new thread.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "choc-bg-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive on their own.
                t.setDaemon(true);
                return t;
            }
        });
        // Lets even the four core threads end after 30 idle seconds, so an idle SDK holds no pool
        // threads.
        executor.allowCoreThreadTimeOut(true);
        BACKGROUND = executor;
    }

    private LVDOAdUtil() {
    }

    static void log(String tag, String msg) {
        ElmeliaLogger.d(tag, msg);
    }

    /**
     * Runs the task now when called on the main thread, otherwise posts it to the main looper.
     */
    static void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs synchronously, before this method returns; from any
        // other thread it runs later, in order with other posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Posts the task to the main looper, to run after delayMillis.
     */
    static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * Runs the task on one of the SDK's background threads.
     */
    static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /**
     * Lowercase hex of SHA-256 over the UTF-8 bytes of the input; "" if hashing fails.
     */
    static String getSHA256(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // String.valueOf turns a null input into the text "null", which is then hashed like
            // any other string.
            byte[] hash = digest.digest(String.valueOf(input).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The mask gives a value in 0-255, so each byte becomes exactly two digits: -1
                // becomes "ff" and 10 becomes "0a"; 32 bytes give 64 characters.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "getSHA256() failed", e);
            return "";
        }
    }

    /**
     * Fires a GET off the main thread. The tag only labels the log lines; onDone, when not null,
     * runs on the background thread after the request.
     */
    static void executeHttpGet(final String url, final String tag, final Runnable onDone) {
        // An empty or null URL is logged and dropped, and onDone is not run in that case.
        if (TextUtils.isEmpty(url)) {
            ElmeliaLogger.w(TAG, "executeHttpGet(" + tag + "): no url");
            return;
        }
        // This block covers only handing the task to the pool; anything thrown while the request
        // runs happens on the pool thread, after this method has returned.
        try {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    UrlRequest.Response response = new UrlRequest(url).get();
                    ElmeliaLogger.d(TAG, "executeHttpGet(" + tag + ") " + response.statusCode + " " + url);
                    if (onDone != null) {
                        // onDone is reached only after get() returns, whatever status code came
                        // back.
                        onDone.run();
                    }
                }
            });
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "executeHttpGet(" + tag + ") failed: " + url, e);
        }
    }

    /**
     * Fires the mediator's tracker URL for this event. Nothing is fired for a mediator that has
     * no auction status yet.
     */
    static void fireTrackEvent(Mediator mediator, String event) {
        // A mediator without an auction status is skipped, so tracking fires only for mediators
        // that have one.
        if (mediator == null || mediator.getLVDOAdStatus() == null) {
            ElmeliaLogger.w(TAG, "fireTrackEvent(" + event + "): no mediator or status");
            return;
        }
        try {
            // The mediator builds the URL from the event name; an empty URL ends in
            // executeHttpGet's warning.
            executeHttpGet(mediator.getEnrichedTrackingUrl(event), "fireTrackEvent", null);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "fireTrackEvent(" + event + ") failed", e);
        }
    }

    /**
     * Percentage (0-100) of the view's area that is visible on screen inside the parent.
     */
    static int getViewDisplayPercentage(View view, View parent) {
        try {
            if (view == null || parent == null) {
                return 0;
            }
            // The area is a long so large views cannot overflow int; a zero or negative size
            // returns 0 here, which also keeps the division below from dividing by zero.
            long total = (long) view.getWidth() * view.getHeight();
            if (total <= 0) {
                return 0;
            }
            Rect visible = new Rect();
            Rect parentVisible = new Rect();
            // getGlobalVisibleRect fills each rectangle with the on-screen part of its view, then
            // intersect shrinks visible to the part also inside the parent; any false result means
            // nothing is showing.
            if (!view.getGlobalVisibleRect(visible) || !parent.getGlobalVisibleRect(parentVisible)
                    || !visible.intersect(parentVisible)) {
                return 0;
            }
            long area = (long) visible.width() * visible.height();
            // Example: a 200x100 view with a 200x50 part showing gives 10000 * 100 / 20000 = 50;
            // integer division rounds down, and the cap keeps the result at 100 or less.
            return (int) Math.min(100, area * 100 / total);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "getViewDisplayPercentage() failed", e);
            return 0;
        }
    }

    static boolean isInternetAvailable(Context context) {
        try {
            // A missing service, no active network and any exception all count as no internet.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "isInternetAvailable() failed", e);
            return false;
        }
    }

    /**
     * True for a URL starting with http:// or https://, in any case.
     */
    static boolean startsWithHttp(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * The API key last given to init, or null.
     */
    static String getLastApiKey(Context context) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_API_KEY, null);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "getLastApiKey() failed", e);
            return null;
        }
    }

    static void saveApiKey(Context context, String apiKey) {
        try {
            // apply() writes to disk asynchronously, but the new value is readable through
            // getLastApiKey right away in this process.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LAST_API_KEY, apiKey).apply();
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "saveApiKey() failed", e);
        }
    }
}
