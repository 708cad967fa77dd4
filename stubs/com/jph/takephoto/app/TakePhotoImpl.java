/*
 * Stand-in for TakePhotoImpl of the TakePhoto library (com.jph.takephoto.app), which the registry
 * does not serve. Here the camera and the gallery are the device: the images "on the device" are
 * the files listed in the system property takephoto.images (paths separated by
 * File.pathSeparator), which a run places there. A gallery pick hands back up to limit of them; a
 * capture copies the first one to the output Uri's file, as a camera writes its photo there. The
 * result reaches TakeResultListener.takeSuccess on the main thread after the call returns, each
 * image's compress path being its file; with no image placed, takeFail is called instead. Images
 * are handed back as they are: no crop screen and no compression run here.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {

    /** The system property that lists the images on the device. */
    public static final String IMAGES_PROPERTY = "takephoto.images";

    private final TakeResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The activity is where camera and gallery results would return; none are started here. */
    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit) {
        pickFromGallery(limit);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        pickFromGallery(limit);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        capture(outPutUri);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        capture(outPutUri);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // Nothing is compressed: each image's compress path is its own file.
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // The gallery and orientation options have nothing to act on here.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No camera or gallery activity is started, so no result of ours comes back here.
    }

    private void pickFromGallery(int limit) {
        ArrayList<File> placed = placedImages();
        ArrayList<TImage> images = new ArrayList<TImage>();
        for (int i = 0; i < placed.size() && i < limit; i++) {
            images.add(new TImage(placed.get(i).getPath()));
        }
        deliver(images, "No image in the gallery: none placed in " + IMAGES_PROPERTY);
    }

    private void capture(Uri outPutUri) {
        ArrayList<File> placed = placedImages();
        ArrayList<TImage> images = new ArrayList<TImage>();
        String error = "No photo from the camera: none placed in " + IMAGES_PROPERTY;
        if (!placed.isEmpty()) {
            File photo = new File(outPutUri.getPath());
            try {
                copy(placed.get(0), photo);
                images.add(new TImage(photo.getPath()));
            } catch (IOException e) {
                error = "The photo could not be written to " + photo + ": " + e.getMessage();
            }
        }
        deliver(images, error);
    }

    private void deliver(final ArrayList<TImage> images, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (images.isEmpty()) {
                    listener.takeFail(new TResult(images), error);
                } else {
                    listener.takeSuccess(new TResult(images));
                }
            }
        });
    }

    private static ArrayList<File> placedImages() {
        ArrayList<File> files = new ArrayList<File>();
        String list = System.getProperty(IMAGES_PROPERTY, "");
        for (String path : list.split(File.pathSeparator)) {
            File file = new File(path);
            if (!path.isEmpty() && file.isFile()) {
                files.add(file);
            }
        }
        return files;
    }

    private static void copy(File from, File to) throws IOException {
        File dir = to.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
