/*
 * A single process-wide first-in, first-out queue of banners; every method locks the same
 * instance, so threads can add and take banners at the same time.
 */
package com.elmelia.ads.lw;

import java.util.LinkedList;

/**
 * Banners loaded ahead of time, handed out oldest first.
 */
final class PrefetchCache {
    private static final PrefetchCache INSTANCE = new PrefetchCache();

    private final LinkedList<LVDOBannerAd> ads = new LinkedList<>();

    private PrefetchCache() {
    }

    static PrefetchCache getInstance() {
        return INSTANCE;
    }

    synchronized void add(LVDOBannerAd ad) {
        ads.add(ad);
    }

    /**
     * Takes the oldest cached banner out of the cache, or returns null when there is none.
     */
    synchronized LVDOBannerAd getCachedAd() {
        // The banner returned is removed, so no banner is handed out twice.
        return ads.poll();
    }

    synchronized int size() {
        return ads.size();
    }

    synchronized void clear() {
        ads.clear();
    }
}
