/*
 * A process-wide singleton that holds init state and the partner list grouped by mediator class.
 * initialize and loadAd both lead to init, which queues callbacks under the instance lock so that
 * only one fetch runs at a time. fetchPartners does the network work in the background and then
 * creates and initializes the mediators on the main thread. complete records the outcome and
 * releases every queued callback through finish, which always posts to the main thread. Segment
 * properties live apart from this, as one JSON string in default SharedPreferences, and are read,
 * changed and written under their own lock.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's init state. Init fetches the API key's partners from the ad server, groups them by
 * mediator class and initializes one mediator per group; callbacks are told on the main thread.
 * Also keeps the custom segment properties (default SharedPreferences).
 */
final class ChocolateCore {

    private static final String TAG = "ChocolateCore";
    private static final String SEGMENT_PROPERTIES = "com.elmelia.ads.lw.SEGMENT_PROPERTIES";
    /**
     * Guards each read-change-write of the stored JSON, so two concurrent setters cannot lose each
     * other's change; plain reads take no lock.
     */
    private static final Object SEGMENT_LOCK = new Object();

    private static final ChocolateCore INSTANCE = new ChocolateCore();

    /**
     * Asks the ad server for test ads.
     */
    static volatile boolean testAds;

    /**
     * initialized and initializing are only read and written while holding the instance lock.
     */
    private boolean initialized;
    private boolean initializing;
    private final List<InitCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Volatile and replaced as a whole on success, so getMediators can be read without the lock
     * and sees either the old map or the complete new one.
     */
    private volatile Map<String, List<Partner>> mediators = new LinkedHashMap<>();

    private ChocolateCore() {
    }

    static ChocolateCore getInstance() {
        return INSTANCE;
    }

    synchronized boolean isInitialized() {
        return initialized;
    }

    synchronized boolean isInitializing() {
        return initializing;
    }

    boolean isReady() {
        return isInitialized();
    }

    /**
     * The partners of the last successful init, by mediator class name, in the server's order.
     */
    Map<String, List<Partner>> getMediators() {
        // Empty until the first successful init; a failed init leaves the previous map in place.
        return mediators;
    }

    /**
     * The ad server's base URL (string resource choc_server_url), ending with "/".
     */
    static String serverUrl(Context context) {
        String url = context.getString(R.string.choc_server_url);
        // A resource value without a trailing slash gets one appended, so callers can add
        // "auction" or "init" directly.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Init from the host: keeps the context, saves the key for the background services, then
     * inits. The options are not used by init.
     */
    void initialize(Activity activity, String apiKey, LVDOAdRequest options, InitCallback cb) {
        if (activity == null) {
            ElmeliaLogger.e(TAG, "initialize(): no activity");
            // With no activity, the callback is told false on the main thread and no init state
            // changes.
            finish(cb, false);
            return;
        }
        Chocolate.captureContext(activity);
        if (!TextUtils.isEmpty(apiKey)) {
            // An empty key is not saved, but init still runs and fails on it.
            LVDOAdUtil.saveApiKey(activity, apiKey);
        }
        init(activity.getApplication(), activity, apiKey, cb);
    }

    /**
     * Fetches the key's partners off the main thread and initializes their mediators on it. A
     * call while init runs only queues its callback; a call after success is told true at once.
     */
    void init(Application application, final Context context, final String apiKey, InitCallback cb) {
        synchronized (this) {
            if (initialized) {
                finish(cb, true);
                return;
            }
            // The callback is queued before the initializing check, so a second caller during a
            // running init is told together with the first when complete runs.
            if (cb != null) {
                pendingCallbacks.add(cb);
            }
            if (initializing) {
                ElmeliaLogger.d(TAG, "init(): already initializing, callback queued");
                return;
            }
            // Set while holding the lock, so only the first caller goes on to fetch.
            initializing = true;
        }

        // This failure goes through complete, so every callback already queued is told false as
        // well.
        if (context == null || TextUtils.isEmpty(apiKey)) {
            ElmeliaLogger.e(TAG, "init(): no context or api key");
            complete(false, null);
            return;
        }

        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                // ANDROID_ID, when it can be read, becomes the global ad identifier; a failure to
                // read it does not stop init.
                LVDOConstants.ADIDENTIFIER = androidId;
            }
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "init(): cannot read ANDROID_ID", e);
        }

        try {
            final String url = serverUrl(context) + "init?apiKey=" + URLEncoder.encode(apiKey, "UTF-8");
            LVDOAdUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    fetchPartners(context, url);
                }
            });
        } catch (Exception e) {
            // Any exception while building the URL or scheduling the fetch ends init as failed.
            ElmeliaLogger.e(TAG, "init() failed", e);
            complete(false, null);
        }
    }

    /**
     * Background part of init: GET init, parse and group the partners.
     */
    private void fetchPartners(final Context context, String url) {
        final LinkedHashMap<String, List<Partner>> groups = new LinkedHashMap<>();
        try {
            UrlRequest.Response response = new UrlRequest(url).get();
            // A status other than 200 fails init, and no partner map is stored.
            if (response.statusCode != HttpURLConnection.HTTP_OK) {
                ElmeliaLogger.e(TAG, "init failed: status " + response.statusCode);
                complete(false, null);
                return;
            }
            // A body with no partners array throws here, which also fails init.
            JSONArray partners = new JSONObject(response.body).getJSONArray("partners");
            for (Partner partner : parsePartners(partners)) {
                String name = partner.getPartnerMediatorClassName();
                // A partner with no mediator class cannot be grouped, so it is skipped rather than
                // failing init.
                if (TextUtils.isEmpty(name)) {
                    ElmeliaLogger.w(TAG, "init: partner without mediator class: " + partner.getPartnerId());
                    continue;
                }
                List<Partner> group = groups.get(name);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(name, group);
                }
                group.add(partner);
            }
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "init failed", e);
            complete(false, null);
            return;
        }

        // The groups map is only handed to the main thread after the background fetch has finished
        // filling it.
        LVDOAdUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, List<Partner>> entry : groups.entrySet()) {
                    try {
                        // The first partner of each group makes the mediator, which then receives
                        // the whole group.
                        Mediator mediator = MediatorFactory.create(entry.getValue().get(0), context);
                        if (mediator != null) {
                            mediator.init(context, entry.getValue());
                        }
                    } catch (Throwable t) {
                        // A failing mediator init is logged and skipped; init as a whole still
                        // succeeds.
                        ElmeliaLogger.e(TAG, "init of mediator " + entry.getKey() + " failed", t);
                    }
                }
                ElmeliaLogger.i(TAG, "init complete. mediators: " + groups.keySet());
                complete(true, groups);
            }
        });
    }

    /**
     * Records the outcome and tells every queued callback on the main thread.
     */
    private void complete(boolean success, Map<String, List<Partner>> groups) {
        final List<InitCallback> callbacks;
        synchronized (this) {
            // A failure keeps the earlier map. Both flags are settled here, so the next init call
            // starts a fresh fetch.
            if (success) {
                mediators = groups;
            }
            initialized = success;
            initializing = false;
            // Callbacks are copied and cleared inside the lock and told outside it, so a callback
            // that calls init again can take the lock.
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (InitCallback cb : callbacks) {
            finish(cb, success);
        }
    }

    private static void finish(final InitCallback cb, final boolean success) {
        // A null callback is accepted everywhere and ignored.
        if (cb == null) {
            return;
        }
        LVDOAdUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An exception from host code is logged instead of propagating out of the posted
                // task.
                try {
                    cb.onFinished(success);
                } catch (Exception e) {
                    ElmeliaLogger.e(TAG, "InitCallback failed", e);
                }
            }
        });
    }

    /**
     * For an ad load before the SDK is ready: told true at once when initialized, queued while
     * init runs, otherwise init starts with the saved API key (none saved: told false).
     */
    void loadAd(Activity activity, String adUnitId, LVDOAdRequest adRequest, InitCallback cb) {
        synchronized (this) {
            if (initialized) {
                finish(cb, true);
                return;
            }
            if (initializing) {
                if (cb != null) {
                    pendingCallbacks.add(cb);
                }
                return;
            }
        }
        // The lock is released before the key is read; init checks the state again, so a race with
        // another caller at worst queues this callback behind a running init.
        String apiKey = activity == null ? null : LVDOAdUtil.getLastApiKey(activity);
        // With no saved key there is nothing to init with, so the load is failed without touching
        // init state.
        if (TextUtils.isEmpty(apiKey)) {
            ElmeliaLogger.e(TAG, "loadAd(" + adUnitId + "): SDK not initialized and no saved api key");
            finish(cb, false);
            return;
        }
        Chocolate.captureContext(activity);
        init(activity.getApplication(), activity, apiKey, cb);
    }

    /**
     * Partners from the server's JSON. Each key is the name of a Partner setter; absent or null
     * keys keep Partner's defaults.
     */
    static List<Partner> parsePartners(JSONArray array) {
        List<Partner> partners = new ArrayList<>();
        if (array == null) {
            return partners;
        }
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not JSON objects are skipped without a log.
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            Partner p = new Partner();
            // has() treats an explicit JSON null like a missing key, so a "partnerId": null keeps
            // Partner's default.
            if (has(o, "partnerId")) p.setPartnerId(o.optString("partnerId"));
            if (has(o, "partnerName")) p.setPartnerName(o.optString("partnerName"));
            if (has(o, "partnerMediatorClassName")) p.setPartnerMediatorClassName(o.optString("partnerMediatorClassName"));
            if (has(o, "type")) p.setType(o.optString("type"));
            if (has(o, "adNetworkId")) p.setAdNetworkId(o.optInt("adNetworkId"));
            if (has(o, "priority")) p.setPriority(o.optInt("priority"));
            if (has(o, "yield")) p.setYield(o.optString("yield"));
            if (has(o, "floor")) p.setFloor(o.optString("floor"));
            if (has(o, "adUnitId")) p.setAdUnitId(o.optString("adUnitId"));
            if (has(o, "zoneId")) p.setZoneId(o.optString("zoneId"));
            if (has(o, "sdkKey")) p.setSdkKey(o.optString("sdkKey"));
            if (has(o, "appKey")) p.setAppKey(o.optString("appKey"));
            if (has(o, "appId")) p.setAppId(o.optString("appId"));
            if (has(o, "accountId")) p.setAccountId(o.optString("accountId"));
            if (has(o, "apiKey")) p.setApiKey(o.optString("apiKey"));
            if (has(o, "adSpaceName")) p.setAdSpaceName(o.optString("adSpaceName"));
            if (has(o, "adPlacement")) p.setAdPlacement(o.optString("adPlacement"));
            if (has(o, "url")) p.setUrl(o.optString("url"));
            if (has(o, "adURL")) p.setAdURL(o.optString("adURL"));
            if (has(o, "adURLSecure")) p.setAdURLSecure(o.optString("adURLSecure"));
            // Falls back to true when the value is present but cannot be read as a boolean.
            if (has(o, "isAdURLSecure")) p.setIsAdURLSecure(o.optBoolean("isAdURLSecure", true));
            if (has(o, "order")) p.setOrder(o.optInt("order"));
            partners.add(p);
        }
        return partners;
    }

    private static boolean has(JSONObject o, String key) {
        return o.has(key) && !o.isNull(key);
    }

    /*
     * Custom segment properties: one JSON object string in default SharedPreferences.
     */

    static void setSegmentProperty(Context context, String name, String value) {
        // A null or empty name is refused; a null value removes the property.
        if (TextUtils.isEmpty(name)) {
            ElmeliaLogger.w(TAG, "setSegmentProperty(): no name");
            return;
        }
        synchronized (SEGMENT_LOCK) {
            try {
                // apply() writes to disk later, but SharedPreferences updates its in-memory copy
                // at once, so the next read inside or outside the lock sees the change.
                JSONObject all = getAllSegmentProperties(context);
                if (value == null) {
                    all.remove(name);
                } else {
                    all.put(name, value);
                }
                saveSegmentProperties(context, all);
            } catch (Exception e) {
                ElmeliaLogger.e(TAG, "setSegmentProperty() failed", e);
            }
        }
    }

    /**
     * The property's value, or null when it is not set.
     */
    static String getSegmentProperty(Context context, String name) {
        if (name == null) {
            return null;
        }
        JSONObject all = getAllSegmentProperties(context);
        // has() is checked first because optString would give an empty string for a missing name,
        // not null.
        return all.has(name) ? all.optString(name) : null;
    }

    static void deleteSegmentProperty(Context context, String name) {
        if (name == null) {
            return;
        }
        synchronized (SEGMENT_LOCK) {
            // Unlike setSegmentProperty there is no catch here; getAllSegmentProperties and
            // saveSegmentProperties catch their own errors.
            JSONObject all = getAllSegmentProperties(context);
            all.remove(name);
            saveSegmentProperties(context, all);
        }
    }

    static void deleteAllSegmentProperties(Context context) {
        synchronized (SEGMENT_LOCK) {
            try {
                // Removes the stored string in one edit instead of saving an emptied JSON object.
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(SEGMENT_PROPERTIES).apply();
            } catch (Exception e) {
                ElmeliaLogger.e(TAG, "deleteAllSegmentProperties() failed", e);
            }
        }
    }

    /**
     * A copy of every property (name to value); empty when none is set. Never null.
     */
    static JSONObject getAllSegmentProperties(Context context) {
        try {
            String json = PreferenceManager.getDefaultSharedPreferences(context).getString(SEGMENT_PROPERTIES, null);
            // Stored text that does not parse is logged and treated as no properties.
            if (json != null) {
                return new JSONObject(json);
            }
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "getAllSegmentProperties() failed", e);
        }
        // A new object on every call, so callers can change it without affecting storage until it
        // is saved.
        return new JSONObject();
    }

    private static void saveSegmentProperties(Context context, JSONObject all) {
        try {
            // Stores the whole object as one string, replacing whatever was stored before.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SEGMENT_PROPERTIES, all.toString()).apply();
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "saveSegmentProperties() failed", e);
        }
    }
}
