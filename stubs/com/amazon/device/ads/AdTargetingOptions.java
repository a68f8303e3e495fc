/* Stand-in for Amazon ads' AdTargetingOptions: takes the floor price (micro-dollars), which the stand-in ads do not use (not the real SDK). */
package com.amazon.device.ads;

public final class AdTargetingOptions {

    public AdTargetingOptions() {
    }

    public void setFloorPrice(long floorPrice) {
    }
}
