/*
 * Static helpers that point a SimpleDraweeView at a web address, a local file path or a drawable
 * resource. Plain loads call setImageURI. Loads that need resize options or a postprocessor build
 * an ImageRequest and go through setRequest. An empty or null address or path sets a null URI
 * instead.
 */
package com.cyrevel.fresco;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;

/**
 * Loads images into drawee views through the Fresco pipeline. An empty address clears the view.
 */
public class ImageLoader {

    public static void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public static void loadFile(SimpleDraweeView view, String filePath) {
        // Uri.fromFile turns a plain path into a file URI, which Uri.parse would not do because
        // the path has no scheme.
        view.setImageURI(TextUtils.isEmpty(filePath) ? null : Uri.fromFile(new File(filePath)));
    }

    /**
     * Loads a local file decoded down to about width x height.
     */
    public static void loadFile(SimpleDraweeView view, String filePath, int width, int height) {
        if (TextUtils.isEmpty(filePath)) {
            view.setImageURI((Uri) null);
            return;
        }
        // ResizeOptions asks the pipeline to decode the file near width x height, so large photos
        // are not decoded at full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(filePath)))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        setRequest(view, request);
    }

    public static void loadDrawable(SimpleDraweeView view, int resId) {
        view.setActualImageResource(resId);
    }

    /**
     * Loads the url with the postprocessor applied, e.g. BitmapBlurHelper's blur.
     */
    public static void loadImageBlur(SimpleDraweeView view, String url, Postprocessor postprocessor) {
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(postprocessor)
                .build();
        setRequest(view, request);
    }

    private static void setRequest(SimpleDraweeView view, ImageRequest request) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }
}
