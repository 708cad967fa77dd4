/*
 * Saves a remote image into the app's local cache folder and then into the system gallery. The
 * constructor registers this presenter with the shared ApplicationDownLoadManager.
 * saveCurrentPicture remembers the URL and either reports that the file already exists or starts a
 * download job. When the manager reports success for that same URL, the gallery insert and media
 * scan follow. onDestroy unregisters the listener, so callbacks stop once the activity ends.
 */
package com.cyrevel.wisdom.presenter;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.BasePresenter;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.download.DownLoadFileBean;
import com.cyrevel.wisdom.minxue.download.DownLoadFileListener;

import java.io.File;
import java.io.FileNotFoundException;

public class BrowseImageDownLoadPresenter extends BasePresenter implements DownLoadFileListener {

    public SDFileManager sdFileManager;

    /**
     * Last URL passed to saveCurrentPicture; onDownLoadSuccess compares against it so only the
     * download this presenter asked for leads to a gallery insert, even though the shared manager
     * may report other downloads to this listener.
     */
    public String fileUrl="";

    public BrowseImageDownLoadPresenter(BaseActivity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
       ApplicationDownLoadManager.getInstance().registerListener(this);
        sdFileManager= WisDomApplication.getInstance().getSDFileManager();

    }

    /**
     * A null or empty URL is still stored but starts nothing. The target path is built the same
     * way in onDownLoadSuccess, so the two expressions must stay identical or the saved file will
     * not be found.
     */
    public void saveCurrentPicture(String fileUrl){
        this.fileUrl=fileUrl;
        if (!TextUtils.isEmpty(fileUrl)){
            String imagePath = sdFileManager.getLoaclCachePath()+ File.separator+ FileUtils.getUrlContrainFileName(fileUrl);
            if (FileUtils.fileExists(imagePath)){
                CommonUtils.showShortToast(activity,"图片已经存在");
            }else {
                DownLoadFileBean downLoadFileBean=new DownLoadFileBean(fileUrl,"",imagePath);
                ApplicationDownLoadManager.getInstance().startDownLoadJob(activity,downLoadFileBean);
            }
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        ApplicationDownLoadManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onDownLoadStart(String url) {

    }

    @Override
    public void onDownLoadLoading(String url, long totalBytes, long bytes, long millisecond) {

    }

    @Override
    public void onDownLoadSuccess(String url) {
        // Success for any other URL, or before any save request, is ignored.
        if (fileUrl!=null&&fileUrl.equals(url)){
            String imagePath = sdFileManager.getLoaclCachePath()+ File.separator+ FileUtils.getUrlContrainFileName(fileUrl);
            if (FileUtils.fileExists(imagePath)){
                try {
                    // insertImage adds the file to the MediaStore image collection; a
                    // FileNotFoundException is only logged, and the scan broadcast and toast below
                    // still run.
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(), imagePath, "", null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
                CommonUtils.showShortToast(activity,"图片保存成功");
            }
        }

    }

    @Override
    public void onDownLoadFailure(String url, String strMsg) {

    }

    @Override
    public void onDownLoadPause(String url) {

    }
}
