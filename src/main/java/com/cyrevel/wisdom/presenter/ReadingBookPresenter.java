/*
 * Reads a picture book's config text file on a new background thread and parses it with Gson into
 * an ImageBookConfigBean. It then copies the book's zip URL into that bean and reports the result
 * on EventBus. On success it posts code 0 with the bean; on an empty file or any exception it
 * posts code -1 with a message. The parsed bean is also kept for getImageBookConfigBean.
 */
package com.cyrevel.wisdom.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.BasePresenter;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ImageBookConfigBean;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.event.ReadingBookEventMessage;

import org.greenrobot.eventbus.EventBus;

public class ReadingBookPresenter extends BasePresenter {

    private SDFileManager sdFileManager = null;
    private ImageBookConfigBean imageBookConfigBean;
    private PictureBookBean pictureBookBean;

    public ReadingBookPresenter(BaseActivity activity, PictureBookBean pictureBook) {
        super(activity);
        this.pictureBookBean = pictureBook;
        // The SD file manager is taken from the application singleton at construction.
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();
    }

    public void initQuery() {

    }

    public void praseConfig(String zipConfigTextPath) {
        // Each call starts its own thread, so events are posted from that thread, not the
        // caller's.
        new Thread(() -> {
            try {
                String praseJsonString = FileUtils.getFileString(zipConfigTextPath);
                if (TextUtils.isEmpty(praseJsonString)) {
                    EventBus.getDefault().post(new ReadingBookEventMessage("配置信息不存在", -1));
                } else {
                    Gson gson = new Gson();
                    imageBookConfigBean = gson.fromJson(praseJsonString, ImageBookConfigBean.class);
                    // The zip URL comes from the book bean given to the constructor, not from the
                    // parsed config file.
                    imageBookConfigBean.setZipUrl(pictureBookBean.getZipUrl());

                    EventBus.getDefault().post(new ReadingBookEventMessage(imageBookConfigBean, 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new ReadingBookEventMessage("读取配置信息异常", -1));
            }
        }).start();
    }

    /**
     * Returns null until a parse has succeeded; a later praseConfig call replaces the stored bean.
     */
    public ImageBookConfigBean getImageBookConfigBean() {
        return imageBookConfigBean;
    }
}
