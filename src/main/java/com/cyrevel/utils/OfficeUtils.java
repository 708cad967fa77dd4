/*
 * Opens a local file with an installed app that handles the view action for its type, and shows a
 * toast when no app does.
 */
package com.cyrevel.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class OfficeUtils {

    /**
     * Opens a local document (Word, Excel, PowerPoint, PDF...) in an app that views its type.
     */
    public static void openOfficeFile(Context context, String filePath) {
        String suffix = FileUtils.getFileSuffix(filePath);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed to start an activity from a context that is not itself an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CommonUtils.showShortToast(context, "没有可以打开该文件的应用");
        }
    }
}
