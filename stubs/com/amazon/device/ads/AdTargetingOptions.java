/* Stand-in for Amazon ads' AdTargetingOptions: records the floor price (micro-dollars), which the stand-in ads do not use (not the real SDK). */
package com.amazon.device.ads;

public final class AdTargetingOptions {

    private long floorPrice;

    public AdTargetingOptions() {
    }

    public void setFloorPrice(long floorPrice) {
        this.floorPrice = floorPrice;
    }
}
