package com.elmelia.ads.lw;

/**
 * An ad object (banner, rewarded, pre-roll) that a mediation manager reports to.
 */
interface AdViewHost {
}
