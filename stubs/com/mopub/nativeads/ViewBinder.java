/* Stand-in for MoPub's ViewBinder (not the real SDK): the layout of a static native ad and the id
 * of its main image view. */
package com.mopub.nativeads;

public class ViewBinder {

    final int layoutId;
    final int mainImageId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mainImageId = builder.mainImageId;
    }

    public static class Builder {
        private final int layoutId;
        private int mainImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
