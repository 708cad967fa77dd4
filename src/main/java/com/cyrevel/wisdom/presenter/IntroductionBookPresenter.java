/*
 * Keeps the picture book for an introduction screen and sends a parenting-reading request for it.
 * parentingReading posts the user id, the isParent flag, the book id and a fixed version to
 * user/parentingReading. When the request finishes, it posts an IntroductionBookEventMessage on
 * EventBus so that subscribers can react.
 */
package com.cyrevel.wisdom.presenter;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.BasePresenter;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.entry.BaseEntry;
import com.cyrevel.wisdom.event.IntroductionBookEventMessage;
import com.cyrevel.wisdom.im.QueryDaoListEntryCallBack;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：绘本简介
 */

public class IntroductionBookPresenter extends BasePresenter {

    public PictureBookBean pictureBookBean;

    /**
     * Created on the first parentingReading call and reused for later ones, so the callback is set
     * only once.
     */
    private BaseEntry parentingReadingEntry;

    public IntroductionBookPresenter(BaseActivity activity, PictureBookBean pictureBookBean) {
        super(activity);
        this.pictureBookBean = pictureBookBean;
    }

    public PictureBookBean getPictureBookBean() {
        return pictureBookBean;
    }

    public void initQuery() {

    }

    public void parentingReading(String isParent) {
        if (parentingReadingEntry == null) {
            parentingReadingEntry = new BaseEntry(activity, new QueryDaoListEntryCallBack() {
                @Override
                public void queryDaoListFinish(String code, String message, String jsonString) {
                    IntroductionBookEventMessage eventMessage = new IntroductionBookEventMessage();
                    eventMessage.setWhat(2);
                    EventBus.getDefault().post(eventMessage);
                }
            });
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", CommonUtils.nullToString(userModule.getUserId()+""));
        params.put("isParent", isParent);
        // Relies on the book given to the constructor; a null pictureBookBean fails here.
        params.put("bookId", pictureBookBean.getId()+"");
        params.put("version", "1.0");
        parentingReadingEntry.postUrl("user/parentingReading", params, "");
    }
}
