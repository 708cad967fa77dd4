package com.cyrevel.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

public class BitMapUtil {

    /**
     * Writes the bitmap to filePath as a JPEG (PictureUtils.bitmapToFile), creating the folder when
     * missing.
     */
    public static void savePic(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            PictureUtils.bitmapToFile(bitmap, filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
