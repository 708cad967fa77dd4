/*
 * Stand-in for TImage of the TakePhoto library (com.jph.takephoto.model), which the registry does
 * not serve: one image handed back; its compress path is the file to use.
 */
package com.jph.takephoto.model;

public class TImage {

    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
