/*
 * Loads the filters and the paged book list for a picture-book grid from the server, and publishes
 * each result on EventBus as a PictureBookEventMessage tagged 0 for the age group, 1 for the
 * catalog and 2 for the book list. initQuery starts the grade and catalog requests together. Each
 * callback stores the first entry as the current selection, so whichever reply arrives second
 * finds both selections set and requests book page 1. Choosing another grade or catalog reloads
 * page 1, later pages are appended, and onDestroy cancels the three request entries.
 */
package com.cyrevel.wisdom.presenter;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.GsonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.BasePresenter;
import com.cyrevel.wisdom.bean.AgeGroupBean;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.entry.BaseEntry;
import com.cyrevel.wisdom.event.PictureBookEventMessage;
import com.cyrevel.wisdom.im.QueryDaoListEntryCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PictureGridPresenter extends BasePresenter {

    /**
     * Each entry is created on first use and then reused, so its callback is registered only once;
     * onDestroy cancels them and clears the fields.
     */
    private BaseEntry queryGradeEntry;
    private BaseEntry queryCatalogEntry;
    private BaseEntry queryBookListEntry;

    private ArrayList<AgeGroupBean> ageGroupBeenList;
    private ArrayList<ResourceCatalogBean> catalogBeanList;
    private ArrayList<PictureBookBean> pictureictureBookBeanList;

    private AgeGroupBean ageGroupBean = null;
    private ResourceCatalogBean catalogBean = null;
    /**
     * Sent as the type parameter of every request.
     */
    private String huiBenType = "";

    public PictureGridPresenter(BaseActivity activity, String type) {
        super(activity);
        this.ageGroupBeenList = new ArrayList<>();
        this.catalogBeanList = new ArrayList<>();
        this.pictureictureBookBeanList = new ArrayList<>();

        ageGroupBean = null;
        catalogBean = null;
        huiBenType = type;
    }

    public void initQuery() {
        queryGradeList();
        queryCatalogList();
    }


    public void queryGradeList() {
        if (queryGradeEntry == null) {
            queryGradeEntry = new BaseEntry(activity, new QueryDaoListEntryCallBack() {
                @Override
                public void queryDaoListFinish(String code, String message, String jsonString) {
                    // A fresh empty bean is set before parsing, so after a failed or empty reply
                    // the selection is non-null but empty, and the book query can still run.
                    ageGroupBean = new AgeGroupBean();
                    ageGroupBeenList.clear();
                    if (code.equals("0")) {
                        ageGroupBeenList.addAll(GsonUtils.fromJsonArray(jsonString, AgeGroupBean.class));
                        if (ageGroupBeenList.size() > 0) {
                            ageGroupBean = ageGroupBeenList.get(0);
                        }
                    }
                    // Posted whatever the result code is, so listeners always get a grade event.
                    EventBus.getDefault().post(new PictureBookEventMessage(ageGroupBean, 0));

                    if (catalogBean != null && ageGroupBean != null) {
                        queryBookList(1);
                    }
                }
            });
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("schoolId", "" + userModule.getSchoolId());
        params.put("type", huiBenType);
        params.put("version", "1.0");

        queryGradeEntry.getUrl("book/queryGradeList", params, "list", 0L);
    }

    public void queryCatalogList() {
        if (queryCatalogEntry == null) {
            queryCatalogEntry = new BaseEntry(activity, new QueryDaoListEntryCallBack() {
                @Override
                public void queryDaoListFinish(String code, String message, String jsonString) {
                    // Works like the grade callback, except that here the book check runs before
                    // the catalog event is posted.
                    catalogBeanList.clear();
                    catalogBean = new ResourceCatalogBean();
                    if (code.equals("0")) {
                        catalogBeanList.addAll(GsonUtils.fromJsonArray(jsonString, ResourceCatalogBean.class));
                        if (catalogBeanList.size() > 0) {
                            catalogBean = catalogBeanList.get(0);
                        }
                    }

                    if (catalogBean != null && ageGroupBean != null) {
                        queryBookList(1);
                    }

                    EventBus.getDefault().post(new PictureBookEventMessage(catalogBean, 1));
                }
            });
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("schoolId", "" + userModule.getSchoolId());
        params.put("type", huiBenType);
        params.put("version", "1.0");

        queryCatalogEntry.getUrl("book/queryCatalogList", params, "list", 0L);
    }


    /**
     * Sends catalog id -1 and an empty grade when nothing is selected yet; each page holds 20
     * books.
     */
    public void queryBookList(int pageNum) {
        int catalogId = -1;
        String grade = "";
        if (ageGroupBean != null) {
            grade = ageGroupBean.getGrade();
        }

        if (catalogBean != null) {
            catalogId = catalogBean.getCatalogId();
        }
        if (queryBookListEntry == null) {
            // The reply carries its page number back. Page 1 replaces the list and later pages are
            // appended, and each book records its page so getBookPageNumber can tell how far
            // loading has got.
            queryBookListEntry = new BaseEntry(activity, (code, message, jsonData, pageSize, pageNumber) -> {
                if (code.equals("0")) {
                    if (pageNumber == 1) {
                        pictureictureBookBeanList.clear();
                    }
                    List<PictureBookBean> onPageBookList = GsonUtils.fromJsonArray(jsonData, PictureBookBean.class);
                    for (PictureBookBean pictureBookBean : onPageBookList) {
                        pictureBookBean.setPageNumber(pageNumber);
                        pictureBookBean.setPageSize(pageSize);
                    }
                    pictureictureBookBeanList.addAll(onPageBookList);
                    EventBus.getDefault().post(new PictureBookEventMessage(pictureictureBookBeanList, 2));
                } else if (code.equals("-2")) {
                    if (pageNumber == 1) {
                        pictureictureBookBeanList.clear();
                    }
                    EventBus.getDefault().post(new PictureBookEventMessage(pictureictureBookBeanList, 2));

                    if (pictureictureBookBeanList.size() > 0) {
                        CommonUtils.showShortToast(activity, "没有更多的书籍了");
                    } else {
                        CommonUtils.showShortToast(activity, "暂无该类书籍");
                    }

                } else {
                    // Any other code only shows the server message; the list stays as it was and
                    // no event is posted.
                    CommonUtils.showShortToast(activity, message);
                }
            });
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("schoolId", "" + userModule.getSchoolId());
        params.put("type", huiBenType);
        params.put("catalogId", "" + catalogId);
        params.put("grade", grade);
        params.put("pageSize", "20");
        params.put("pageNumber", "" + pageNum);
        params.put("version", "1.0");

        queryBookListEntry.getUrl("book/queryBookList", params, "list", 0L);
    }

    /**
     * Example: after pages 1 and 2 load, the last book carries 2, so the next request would be
     * page 3. Returns 0 when nothing has loaded.
     */
    public int getBookPageNumber(){
        if(pictureictureBookBeanList==null||pictureictureBookBeanList.size()==0){
            return 0;
        }else{
            return pictureictureBookBeanList.get(pictureictureBookBeanList.size()-1).getPageNumber();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (queryGradeEntry != null) {
            queryGradeEntry.cancelEntry();
            queryGradeEntry = null;
        }

        if (queryCatalogEntry != null) {
            queryCatalogEntry.cancelEntry();
            queryCatalogEntry = null;
        }

        if (queryBookListEntry != null) {
            queryBookListEntry.cancelEntry();
            queryBookListEntry = null;
        }
    }

    /**
     * Needs the grade reply to have arrived, because the current selection is compared by grade;
     * picking the same grade again sends no request.
     */
    public void setAgeGroupBean(int postion) {
        AgeGroupBean ageGroupBean = ageGroupBeenList.get(postion);
        if (!ageGroupBean.getGrade().equals(this.ageGroupBean.getGrade())) {
            this.ageGroupBean = ageGroupBean;
            EventBus.getDefault().post(new PictureBookEventMessage(ageGroupBean, 0));
            queryBookList(1);
        }
    }

    /**
     * Works like setAgeGroupBean, but compares catalog ids.
     */
    public void setCatalogBean(int postion) {
        ResourceCatalogBean catalogBean = catalogBeanList.get(postion);
        if (catalogBean.getCatalogId() != this.catalogBean.getCatalogId()) {
            this.catalogBean = catalogBean;
            EventBus.getDefault().post(new PictureBookEventMessage(catalogBean, 1));
            queryBookList(1);
        }
    }

    /**
     * The index must fall within the books loaded so far.
     */
    public PictureBookBean getPictureBookBean(int postion) {
        return pictureictureBookBeanList.get(postion);
    }

    /**
     * Returns the list field itself, so callers see it change when the next reply arrives.
     */
    public ArrayList<ResourceCatalogBean> getCatalogBeanList() {
        return catalogBeanList;
    }

    public ArrayList<AgeGroupBean> getAgeGroupBeenList() {
        return ageGroupBeenList;
    }
}
