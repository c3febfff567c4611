// Stand-in for RongCloud's bundled image loader (io.rong.imageloader, part of the IMKit SDK, not on Maven
// Central): the options of one displayImage call (placeholder images, displayer, caching).
package io.rong.imageloader.core;

import io.rong.imageloader.core.display.BitmapDisplayer;

public final class DisplayImageOptions {
    private final int imageResForEmptyUri;
    private final int imageResOnFail;
    private final int imageResOnLoading;
    private final BitmapDisplayer displayer;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;

    private DisplayImageOptions(Builder b) {
        imageResForEmptyUri = b.imageResForEmptyUri;
        imageResOnFail = b.imageResOnFail;
        imageResOnLoading = b.imageResOnLoading;
        displayer = b.displayer;
        cacheInMemory = b.cacheInMemory;
        cacheOnDisk = b.cacheOnDisk;
    }

    /** Drawable resource ids; 0 means none. */
    public int getImageResForEmptyUri() {
        // This stub returns the bare resource id. The library instead offers
        // getImageForEmptyUri(Resources), which resolves either that id or a Drawable set on the
        // Builder, and the same holds for the fail and loading images.
        return imageResForEmptyUri;
    }

    public int getImageResOnFail() {
        return imageResOnFail;
    }

    public int getImageResOnLoading() {
        return imageResOnLoading;
    }

    /** May be null: the bitmap is then set without animation. */
    public BitmapDisplayer getDisplayer() {
        return displayer;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public static class Builder {
        private int imageResForEmptyUri;
        private int imageResOnFail;
        private int imageResOnLoading;
        /**
         * This stub leaves the displayer null when the Builder never sets one. The library's
         * Builder starts it as a SimpleBitmapDisplayer, so there getDisplayer is not null by
         * default.
         */
        private BitmapDisplayer displayer;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;

        public Builder showImageForEmptyUri(int imageRes) {
            imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageResOnFail = imageRes;
            return this;
        }

        public Builder showImageOnLoading(int imageRes) {
            imageResOnLoading = imageRes;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
