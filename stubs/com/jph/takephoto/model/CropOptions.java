/*
 * Stand-in for CropOptions of the TakePhoto library (com.jph.takephoto.model), which the registry
 * does not serve: the crop wanted (aspect ratio, the library's own crop screen). No crop screen
 * runs in the stand-in, so the options are only carried.
 */
package com.jph.takephoto.model;

public class CropOptions {

    private int aspectX;
    private int aspectY;
    private boolean withOwnCrop;

    private CropOptions() {
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
