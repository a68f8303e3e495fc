/* Stand-in for MoPub's MediaViewBinder (not the real SDK): the layout of a video native ad and the
 * id of its media view. */
package com.mopub.nativeads;

public class MediaViewBinder {

    final int layoutId;
    final int mediaLayoutId;

    private MediaViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mediaLayoutId = builder.mediaLayoutId;
    }

    public static class Builder {
        private final int layoutId;
        private int mediaLayoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mediaLayoutId(int mediaLayoutId) {
            this.mediaLayoutId = mediaLayoutId;
            return this;
        }

        public MediaViewBinder build() {
            return new MediaViewBinder(this);
        }
    }
}
