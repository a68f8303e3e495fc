/*
 * An immutable width and height in dp, printed as "300x250" for IAB_MRECT.
 */
package com.elmelia.ads.lw;

/**
 * An ad's size in dp.
 */
public final class LVDOAdSize {

    /** IAB medium rectangle, 300x250. */
    public static final LVDOAdSize IAB_MRECT = new LVDOAdSize(300, 250);

    private final int width;
    private final int height;

    /**
     * Private, so IAB_MRECT is the only size that can exist.
     */
    private LVDOAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
