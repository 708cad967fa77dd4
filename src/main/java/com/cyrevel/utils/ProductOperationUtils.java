/*
 * Opens a content item by its product type, choosing which screen to launch or which app to run or
 * install. openProductResource records the item in browse history except for links and packages,
 * puts the bean into a Bundle under "ResourceBean", then branches on type. For types stored
 * locally it checks the fileExist flag and then the files on disk, falling back to
 * ResourceIntroduceActivity when the content is absent. openProductApplication launches another
 * installed app and hands it this app's package name and the stored user data.
 */
package com.cyrevel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.artifex.mupdf.PDFViewActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.course.activity.ResourceIntroduceActivity;
import com.cyrevel.wisdom.course.activity.ResourcePackageIntroduceActivity;
import com.cyrevel.wisdom.course.activity.TeacherCourseMircoVideoActivity;
import com.cyrevel.wisdom.course.activity.TeacherCourseSoundBookActivity;
import com.cyrevel.wisdom.minxue.ActiveIntroduceActivity;
import com.cyrevel.wisdom.minxue.ReadTextActivity;
import com.cyrevel.wisdom.minxue.ReadingBookActivity;
import com.cyrevel.wisdom.minxue.WebViewActivity;
import com.cyrevel.wisdom.preferences.AccountLoginPreferences;
import com.cyrevel.wisdom.preferences.BrowseHistorySharedPreferences;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;

public class ProductOperationUtils {

    public static void openProductResource(Context activity, ResourceBean fileBean, boolean fileExist) {

        // A null or unrecognised product type is still recorded in history but matches no branch
        // below, so nothing is launched.
        if (!"link".equals(fileBean.getProductType()) && !"package".equals(fileBean.getProductType())) {
            BrowseHistorySharedPreferences.catchProductResourceId(activity, "" + fileBean.getId());
        }

        SDFileManager sdFileManager = WisDomApplication.getInstance().getSDFileManager();
        Bundle b = new Bundle();
        b.putParcelable("ResourceBean", fileBean);
        // Reading books open in the reader only when both the zip file and its extracted folder
        // exist; otherwise the intro screen is shown.
        if ("reading".equals(fileBean.getProductType())) {
            if (fileExist) {
                String zipFilePath = sdFileManager.getReadingBookZipFile(fileBean);
                String zipFolderPath = sdFileManager.getFileFolder(fileBean);
                if (FileUtils.fileExists(zipFilePath) && FileUtils.fileExists(zipFolderPath)) {
                    Intent it = new Intent(activity, ReadingBookActivity.class);
                    it.putExtras(b);
                    activity.startActivity(it);
                } else {
                    Intent it = new Intent(activity, ResourceIntroduceActivity.class);
                    it.putExtras(b);
                    activity.startActivity(it);
                }
            } else {
                Intent it = new Intent(activity, ResourceIntroduceActivity.class);
                it.putExtras(b);
                activity.startActivity(it);
            }
        } else if ("microclass".equals(fileBean.getProductType())) {
            Intent it = new Intent(activity, TeacherCourseMircoVideoActivity.class);
            it.putExtras(b);
            activity.startActivity(it);
        } else if ("sound".equals(fileBean.getProductType())) {
            Intent it = new Intent(activity, TeacherCourseSoundBookActivity.class);
            it.putExtras(b);
            activity.startActivity(it);
        } else if ("ebook".equals(fileBean.getProductType())) {
            if (fileExist) {
                // The ebook path is resolved from the product URL, and its suffix then picks the
                // viewer.
                String filePath = sdFileManager.getEBooKSoundPath("", fileBean.getProductUrl());
                if (FileUtils.fileExists(filePath)) {
                    String suffix = FileUtils.getFileSuffix(filePath);
                    // Suffixes other than txt or pdf start no activity; both viewers receive the
                    // file name, path and id as extra strings alongside the bean.
                    if (suffix.equals("txt")) {
                        Intent it = new Intent(activity, ReadTextActivity.class);
                        // Only the ebook viewers add FLAG_ACTIVITY_NEW_TASK, which Android
                        // requires when the Context is not an Activity.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        b.putString("filename", fileBean.getProductName());
                        b.putString("filepath", filePath);
                        b.putString("fileid", "" + fileBean.getId());
                        it.putExtras(b);
                        activity.startActivity(it);
                    } else if (suffix.equals("pdf")) {
                        Intent it = new Intent(activity, PDFViewActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        b.putString("filename", fileBean.getProductName());
                        b.putString("filepath", filePath);
                        b.putString("fileid", "" + fileBean.getId());
                        it.putExtras(b);
                        activity.startActivity(it);
                    }
                } else {
                    Intent it = new Intent(activity, ResourceIntroduceActivity.class);
                    it.putExtras(b);
                    activity.startActivity(it);
                }
            } else {
                Intent it = new Intent(activity, ResourceIntroduceActivity.class);
                it.putExtras(b);
                activity.startActivity(it);
            }
        } else if ("link".equals(fileBean.getProductType())) {
            Intent it = new Intent(activity, WebViewActivity.class);
            it.putExtras(b);
            activity.startActivity(it);
        } else if ("package".equals(fileBean.getProductType())) {
            Intent it = new Intent(activity, ResourcePackageIntroduceActivity.class);
            it.putExtras(b);
            activity.startActivity(it);
        } else if ("topic".equals(fileBean.getProductType()) || "hmwk".equals(fileBean.getProductType())) {
            Intent it = new Intent(activity, ActiveIntroduceActivity.class);
            it.putExtras(b);
            activity.startActivity(it);
        } else if ("apk".equals(fileBean.getProductType())) {
            // For apps: an empty package name only shows a toast, an installed app is launched,
            // otherwise the downloaded apk is installed if present, else the intro screen opens.
            if (fileExist) {
                if (TextUtils.isEmpty(fileBean.getPackageName())) {
                    CommonUtils.showShortToast(activity, "应用包名为空");
                } else {
                    boolean appExist = CommonUtils.checkAPPExist(activity, fileBean.getPackageName());
                    if (appExist) {
                        openProductApplication(activity, fileBean.getPackageName());
                    } else {
                        String filePath = sdFileManager.getResourceFilePath(fileBean.getProductUrl());
                        if (FileUtils.fileExists(filePath)) {
                            CommonUtils.installApk(activity, filePath);
                        } else {
                            Intent it = new Intent(activity, ResourceIntroduceActivity.class);
                            it.putExtras(b);
                            activity.startActivity(it);
                        }
                    }
                }
            } else {
                Intent it = new Intent(activity, ResourceIntroduceActivity.class);
                it.putExtras(b);
                activity.startActivity(it);
            }
        }
    }

    /**
     * Uses the launch intent the package manager reports for the package; when there is none the
     * intent is null, the putExtra call throws, and the catch shows the not-installed toast, so
     * every failure here is reported the same way.
     */
    public static void openProductApplication(Context activity, String packageName) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            Bundle bundle = new Bundle();
            // The launched app gets this app's package name under both "pt" and "package", the
            // stored user JSON, and the saved account and password.
            bundle.putString("pt", CommonUtils.getPackageName(activity));
            String userJson = UserSharedPreferences.getUserModuleJsonStr(activity);
            bundle.putString("userJson", userJson);
            String userAccount = AccountLoginPreferences.getAccount(activity);
            String userPassword = AccountLoginPreferences.getPassword(activity);
            bundle.putString("userAccount", userAccount);
            bundle.putString("userPassword", userPassword);
            intent.putExtra("package", CommonUtils.getPackageName(activity));
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showShortToast(activity, "应用尚未安装");
        }
    }
}
