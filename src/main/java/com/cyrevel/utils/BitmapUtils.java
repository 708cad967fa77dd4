/*
 * Writes a bitmap into a folder, picks the encoding from the file name, and logs rather than
 * throws when the write fails.
 */
package com.cyrevel.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Saves the bitmap as folderPath/fileName: PNG when the name ends in ".png", JPEG otherwise.
     */
    public static void saveBitmap(Bitmap bitmap, String folderPath, String fileName) {
        File folder = new File(folderPath);
        folder.mkdirs();
        // The check ignores case, so "A.PNG" is saved as PNG while "a.webp" falls to JPEG.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            // Quality 100 is the highest for JPEG, and PNG ignores it because it is lossless.
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
