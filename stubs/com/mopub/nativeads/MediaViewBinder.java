/* Stand-in for MoPub's MediaViewBinder (not the real SDK): the layout of a video native ad; the
 * id of its media view is not kept. */
package com.mopub.nativeads;

public class MediaViewBinder {

    final int layoutId;

    private MediaViewBinder(Builder builder) {
        layoutId = builder.layoutId;
    }

    public static class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * The id is ignored in this stub, unlike MoPub, which uses it to find the media view in
         * the inflated layout.
         */
        public Builder mediaLayoutId(int mediaLayoutId) {
            return this;
        }

        public MediaViewBinder build() {
            return new MediaViewBinder(this);
        }
    }
}
