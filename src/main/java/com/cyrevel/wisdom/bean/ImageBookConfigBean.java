/*
 * Describes a downloadable book: string metadata, a zip URL, and a list of page beans that Gson
 * fills from the JSON key "contents". getRelativePath turns the zip URL into the local folder for
 * the book under the application's download path. getImageBookPageBeanList sorts the pages by
 * their natural order each time it is read. The bean travels through a Parcel: thirteen strings
 * and then the page list are written in a fixed order, and the Parcel constructor reads them back
 * in the same order.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.LogUtil;
import com.cyrevel.wisdom.application.WisDomApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageBookConfigBean implements Parcelable {

    /**
     * Every string starts as "", so a field absent from the JSON or never set reads as empty
     * rather than null. Gson keeps these initial values because the class has a no-arg
     * constructor.
     */
    private String bookType = "";
    private String bookIcon = "";
    private String id = "";
    private String bookPath = "";
    private String grade = "";
    private String createDate = "";
    private String bookName = "";
    private String bookDesc = "";
    private String gradeName = "";
    private String zipUrl = "";
    private String schoolId = "";
    private String bookLabel = "";
    private String delFlag = "";
    /**
     * Gson reads this list from the JSON key "contents", not from the field name.
     */
    @SerializedName(value = "contents")
    private List<ImageBookPageBean> imageBookPageBeanList = new ArrayList<>();

    public ImageBookConfigBean() {
    }

    /**
     * Takes the file name that FileUtils.getUrlContrainFileName returns for the zip URL and
     * removes every ".zip" from it. The result goes between the download path and a trailing
     * separator. For "book1.zip" and a download path "/sdcard/dl" it returns "/sdcard/dl/book1/".
     * Because replace removes all occurrences, "a.zip.zip" becomes "a".
     */
    public String getRelativePath() {

        String downloadBookName = FileUtils.getUrlContrainFileName(getZipUrl());
        LogUtil.v("replace");
        downloadBookName = downloadBookName.replace(".zip", "");
        LogUtil.v("replace:" + downloadBookName);

        // Looked up on every call through the application singleton's SD file manager, so the
        // result follows whatever download path that manager reports at that moment.
        String unZipPath = WisDomApplication.getInstance().getSDFileManager().getDownLoadPath();
        LogUtil.v("unZipPath:" + unZipPath);

        return unZipPath + File.separator + downloadBookName + File.separator;
    }


    public String getBookDesc() {
        return bookDesc;
    }

    public void setBookDesc(String bookDesc) {
        this.bookDesc = bookDesc;
    }

    public String getBookIcon() {
        return this.bookIcon;
    }

    public void setBookIcon(String bookIcon) {
        this.bookIcon = bookIcon;
    }

    public String getBookLabel() {
        return this.bookLabel;
    }

    public void setBookLabel(String bookLabel) {
        this.bookLabel = bookLabel;
    }

    public String getBookName() {
        return this.bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookPath() {
        return this.bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getBookType() {
        return this.bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDelFlag() {
        return this.delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getGrade() {
        return this.grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return this.gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Sorts the stored list in place on every call, using ImageBookPageBean's natural order, and
     * returns that same list. Callers therefore see, and can change, the bean's own pages. A list
     * set to null here makes the sort throw.
     */
    public List<ImageBookPageBean> getImageBookPageBeanList() {
        Collections.sort(imageBookPageBeanList);
        return imageBookPageBeanList;
    }

    public void setImageBookPageBeanList(List<ImageBookPageBean> imageBookPageBeanList) {
        this.imageBookPageBeanList = imageBookPageBeanList;
    }

    public String getSchoolId() {
        return this.schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getZipUrl() {
        return this.zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookType);
        dest.writeString(this.bookIcon);
        dest.writeString(this.id);
        dest.writeString(this.bookPath);
        dest.writeString(this.grade);
        dest.writeString(this.createDate);
        dest.writeString(this.bookName);
        dest.writeString(this.bookDesc);
        dest.writeString(this.gradeName);
        dest.writeString(this.zipUrl);
        dest.writeString(this.schoolId);
        dest.writeString(this.bookLabel);
        dest.writeString(this.delFlag);
        // writeList sends each page through Parcel.writeValue, so the constructor reads the pages
        // back with readList and ImageBookPageBean's class loader.
        dest.writeList(this.imageBookPageBeanList);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value.
     */
    protected ImageBookConfigBean(Parcel in) {
        this.bookType = in.readString();
        this.bookIcon = in.readString();
        this.id = in.readString();
        this.bookPath = in.readString();
        this.grade = in.readString();
        this.createDate = in.readString();
        this.bookName = in.readString();
        this.bookDesc = in.readString();
        this.gradeName = in.readString();
        this.zipUrl = in.readString();
        this.schoolId = in.readString();
        this.bookLabel = in.readString();
        this.delFlag = in.readString();
        // A fresh list is needed because readList appends into the list it is given.
        this.imageBookPageBeanList = new ArrayList<ImageBookPageBean>();
        in.readList(this.imageBookPageBeanList, ImageBookPageBean.class.getClassLoader());
    }

    public static final Creator<ImageBookConfigBean> CREATOR = new Creator<ImageBookConfigBean>() {
        @Override
        public ImageBookConfigBean createFromParcel(Parcel source) {
            return new ImageBookConfigBean(source);
        }

        @Override
        public ImageBookConfigBean[] newArray(int size) {
            return new ImageBookConfigBean[size];
        }
    };
}
