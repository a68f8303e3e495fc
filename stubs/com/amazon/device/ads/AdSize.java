/* Stand-in for Amazon ads' AdSize: the one banner size the SDK asks for, in dp (not the real SDK). */
package com.amazon.device.ads;

public final class AdSize {

    public static final AdSize SIZE_300x250 = new AdSize(300, 250);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
