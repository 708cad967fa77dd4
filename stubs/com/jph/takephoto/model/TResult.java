/*
 * Stand-in for TResult of the TakePhoto library (com.jph.takephoto.model), which the registry does
 * not serve: the images of one pick or capture, in order.
 */
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {

    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
