package com.elmelia.ads.lw;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks in-flight ad requests per mediator and ad type. Keys join the two strings with no
 * separator, for example "X" + "banner" gives "Xbanner". All access to the map is synchronized on
 * it.
 */
public final class MediationStateManager {

    private static final String TAG = "MediationStateManager";

    /**
     * After 45000 ms an entry is treated as stale, so a request that never reported back cannot
     * block the key forever.
     */
    private static final long TIMEOUT_MILLIS = 45000;

    private static Map<String, Long> sRequests = new HashMap<String, Long>(128);

    /**
     * Clears the in-progress flag for every partner's key of this ad type. A null or empty list
     * does nothing, and any exception stops the loop and is only logged.
     */
    static void clearAdRequestInProgress(List<Mediator> mediators, String adType) {
        if (mediators == null || mediators.isEmpty())
            return;
        try {
            for (int i = 0; i < mediators.size(); i++) {
                Mediator mediator = mediators.get(i);
                setAdRequestInProgress(MediatorNames.getMediatorName(mediator), adType, false);
                ElmeliaLogger.e(TAG, "clearAdRequestInProgress() " + MediatorNames.getMediatorName(mediator) + " adType: " + adType);
            }
        } catch (Exception ex) {
            ElmeliaLogger.e(TAG, "clearAdRequestInProgress() failed: ", ex);
        }
    }

    /**
     * Assists with enforcing having only 1 ad request per type per mediation SDK.
     * A request older than the timeout is no longer considered in progress.
     * @param mediatorName The mediator name to query for
     * @param adType       The adType to query for
     * @return true if a request of the adType is currently in progress.
     */
    public static boolean isAdRequestInProgress(String mediatorName, String adType) {
        synchronized (sRequests) {
            Long timestamp = sRequests.get(mediatorName + adType);
            if (timestamp == null) {
                ElmeliaLogger.d(TAG, "isAdRequestInProgress(false) " + mediatorName + adType);
                return false;
            }
            else if (System.currentTimeMillis() - timestamp > TIMEOUT_MILLIS) {
                sRequests.remove(mediatorName + adType);
                ElmeliaLogger.d(TAG, "isAdRequestInProgress(false) timeout: " + mediatorName + adType);
                return false;
            }

            ElmeliaLogger.d(TAG, "isAdRequestInProgress(true) " + mediatorName + adType);
            return true;
        }
    }

    static void setAdRequestInProgress(String mediatorName, String adType, boolean inProgress) {
        synchronized (sRequests) {
            if (inProgress) {
                ElmeliaLogger.d(TAG, "setAdRequestInProgress(true) " + mediatorName + adType);
                sRequests.put(mediatorName + adType, System.currentTimeMillis());
            }
            else {
                ElmeliaLogger.d(TAG, "setAdRequestInProgress(false) " + mediatorName + adType);
                sRequests.remove(mediatorName + adType);
            }
        }
    }
}
