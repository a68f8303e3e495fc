/* Stand-in for Moat's MoatAdEvent (not the real SDK): one video ad event with the playhead in
 * milliseconds (TIME_UNAVAILABLE when there is none) and the volume from 0 to 1. */
package com.moat.analytics.mobile.vdp;

public class MoatAdEvent {

    public static final int TIME_UNAVAILABLE = Integer.MIN_VALUE;

    public final MoatAdEventType type;
    public final int adPlayheadMillis;
    public final double volume;

    public MoatAdEvent(MoatAdEventType type, int adPlayheadMillis, double volume) {
        this.type = type;
        this.adPlayheadMillis = adPlayheadMillis;
        this.volume = volume;
    }

    @Override
    public String toString() {
        String playhead = adPlayheadMillis == TIME_UNAVAILABLE ? "unavailable" : adPlayheadMillis + " ms";
        return type + " at " + playhead + ", volume " + volume;
    }
}
