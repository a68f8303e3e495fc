/* Stand-in for Google Mobile Ads' AdSize: the one banner size the SDK asks for, in dp (not the real SDK). */
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * The only size here; the real class also defines BANNER and others.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
