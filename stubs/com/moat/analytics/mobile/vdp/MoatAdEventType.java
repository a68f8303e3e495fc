/* Stand-in for Moat's MoatAdEventType (not the real SDK): the video ad events the SDK reports. */
package com.moat.analytics.mobile.vdp;

/**
 * The real enum has more types, such as AD_EVT_START.
 */
public enum MoatAdEventType {
    AD_EVT_COMPLETE,
    AD_EVT_SKIPPED,
    AD_EVT_STOPPED,
    AD_EVT_VOLUME_CHANGE
}
