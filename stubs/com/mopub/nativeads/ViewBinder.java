/* Stand-in for MoPub's ViewBinder (not the real SDK): the layout of a static native ad; the id of
 * its main image view is not kept. */
package com.mopub.nativeads;

public class ViewBinder {

    final int layoutId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
    }

    public static class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * The id is ignored in this stub, unlike MoPub, which uses it to find the main image view
         * to fill.
         */
        public Builder mainImageId(int mainImageId) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
