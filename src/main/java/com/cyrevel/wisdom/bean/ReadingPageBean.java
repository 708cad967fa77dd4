/*
 * Holds one page of a reading book (its id, page number, unit, image path and section beans) and
 * finds a section on it by local audio file path, by section index or by a touch point. The touch
 * lookup passes each section's rectangle through the given resolution transformer before testing
 * the point, so the caller's x and y must be in the same space as the transformed rectangles. The
 * page moves between components as a Parcelable, and the write and read order must match field for
 * field.
 */
package com.cyrevel.wisdom.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.ReadBookResolutionTransfor;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.WisDomApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadingPageBean implements Parcelable {

    /**
     * The defaults are empty strings and -1, so a bean from the no-arg constructor has no null
     * text. Values read from a parcel replace these defaults.
     */
    private String _id = "";
    private int pageNumber = -1;
    private String unit = "";
    private String imageUrl = "";
    private List<ReadingPageSectionBean> sections = new ArrayList<>();

    public ReadingPageBean() {

    }

    public String getPageId() {
        return _id;
    }

    public void setPageId(String pageId) {
        this._id = pageId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getImageUrl() {
        // The stored value is only a relative path, and the getter always adds the fixed resource
        // host before it. An empty stored path therefore returns just the host prefix, and the
        // value passed to setImageUrl is not what this returns.
        return "http://resource.example/" + imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<ReadingPageSectionBean> getPageSectionList() {
        return sections;
    }

    public void setPageSectionList(List<ReadingPageSectionBean> pageSectionList) {
        // Stores the caller's list reference itself, so later changes to that list show up here.
        // The lookup methods below expect it to be non-null.
        this.sections = pageSectionList;
    }

    /**
     * For each section, builds the path its audio would have under the download root: the root,
     * then relativePath, then the file name the helper takes from the section's audio URL, joined
     * by the platform separator. Returns the first section whose path equals audioLocalPath
     * exactly. For example, with root /sd/dl, relativePath book1 and a file name a1.mp3, the path
     * is /sd/dl/book1/a1.mp3. A null or empty audioLocalPath returns null without scanning.
     */
    public ReadingPageSectionBean getPageSectionIndex(String audioLocalPath, String relativePath) {
        if (!TextUtils.isEmpty(audioLocalPath)) {
            for (int i = 0; i < sections.size(); i++) {
                ReadingPageSectionBean bean = sections.get(i);
                SDFileManager sdFileManager = WisDomApplication.getInstance().getSDFileManager();
                String name = CommonUtils.getUrlContrainFileName(bean.getAudioUrl());
                String path = sdFileManager.getDownLoadPath() + File.separator + relativePath + File.separator + name;
                if (path.equals(audioLocalPath)) {
                    return bean;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Scans in list order and returns the first section whose own getIndex() equals sectionNumber,
     * or null. It matches on the section's index, not its position in the list.
     */
    public ReadingPageSectionBean getPageSectionIndex(int sectionNumber) {
        Iterator<ReadingPageSectionBean> iterator = sections.iterator();
        while (iterator.hasNext()) {
            ReadingPageSectionBean bean = iterator.next();
            if (sectionNumber == bean.getIndex()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns the first non-null section whose transformed rectangle contains (x, y). List order
     * decides which section wins where rectangles overlap, and null means the point hit no
     * section.
     */
    public ReadingPageSectionBean getReadingPageSectionBean(float x, float y, ReadBookResolutionTransfor readBookResolutionTransfor) {
        ReadingPageSectionBean sectionBean = null;
        for (ReadingPageSectionBean readingPageSectionBean : sections) {
            if (readingPageSectionBean == null) {
                continue;
            }

            RectF targetRectF = readBookResolutionTransfor.getTargetRectF(readingPageSectionBean.getRectF());
            if (targetRectF.contains(x, y)) {
                sectionBean = readingPageSectionBean;
                break;
            }
        }
        return sectionBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeInt(this.pageNumber);
        dest.writeString(this.unit);
        dest.writeString(this.imageUrl);
        dest.writeTypedList(this.sections);
    }

    protected ReadingPageBean(Parcel in) {
        this._id = in.readString();
        this.pageNumber = in.readInt();
        this.unit = in.readString();
        this.imageUrl = in.readString();
        // The sections are rebuilt through ReadingPageSectionBean's CREATOR, so the list comes
        // back as a new list of new beans.
        this.sections = in.createTypedArrayList(ReadingPageSectionBean.CREATOR);
    }

    public static final Creator<ReadingPageBean> CREATOR = new Creator<ReadingPageBean>() {
        @Override
        public ReadingPageBean createFromParcel(Parcel source) {
            return new ReadingPageBean(source);
        }

        @Override
        public ReadingPageBean[] newArray(int size) {
            return new ReadingPageBean[size];
        }
    };
}
