/*
 * Supplies a Fresco postprocessor that blurs a decoded bitmap in place. It runs a horizontal and
 * then a vertical moving-average pass, ITERATIONS times. blur copies the pixels out, passes them
 * back and forth between two arrays through boxBlur, and writes the result back into the bitmap.
 * index maps a line and position to an offset in the row-major array, and clamp repeats the edge
 * pixel past the border.
 */
package com.cyrevel.fresco;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * Blurs images for backgrounds (the teacher's avatar, a sound book's cover) with a box blur in
 * Java, run a few times to come close to a gaussian one.
 */
public class BitmapBlurHelper {

    private static final int RADIUS = 12;
    private static final int ITERATIONS = 3;

    public Postprocessor getBlurPostprocessor() {
        return new BasePostprocessor() {
            @Override
            public String getName() {
                return "BitmapBlurHelper";
            }

            @Override
            public CacheKey getPostprocessorCacheKey() {
                // The key includes radius and iterations, so changing either constant yields new
                // cache entries instead of images blurred with the old values.
                return new SimpleCacheKey("blur:" + RADIUS + ":" + ITERATIONS);
            }

            @Override
            public void process(Bitmap bitmap) {
                blur(bitmap, RADIUS, ITERATIONS);
            }
        };
    }

    /**
     * Box-blurs the bitmap in place, rows then columns, iterations times.
     */
    private static void blur(Bitmap bitmap, int radius, int iterations) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each iteration blurs rows from pixels into buffer, then columns from buffer back into
        // pixels, so the finished result ends up in pixels.
        for (int i = 0; i < iterations; i++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * One pass of a moving-average blur along rows (horizontal) or columns, edges clamped.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the window for position 0; negative k is clamped to the first pixel, so with
            // RADIUS 12 the edge pixel is counted 13 times in the 25-pixel window.
            for (int k = -radius; k <= radius; k++) {
                int c = in[index(line, clamp(k, length), width, horizontal)];
                // The unsigned shift keeps alpha in 0..255; a signed shift would make it negative
                // for alpha above 127.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int pos = 0; pos < length; pos++) {
                out[index(line, pos, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // After writing pos, the window slides by one: the pixel at pos - radius leaves
                // and the one at pos + radius + 1 enters, so each output costs the same work
                // whatever the radius.
                int leaving = in[index(line, clamp(pos - radius, length), width, horizontal)];
                int entering = in[index(line, clamp(pos + radius + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        return horizontal ? line * width + pos : pos * width + line;
    }

    private static int clamp(int pos, int length) {
        return pos < 0 ? 0 : (pos >= length ? length - 1 : pos);
    }
}
