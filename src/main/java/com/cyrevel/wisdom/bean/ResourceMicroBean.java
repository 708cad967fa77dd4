/*
 * Holds one micro-resource record as a set of plain fields with getters and setters, and works out
 * which audio location to play for it. getPlayAudioPath calls getResourceFilePath, which asks the
 * application-wide SDFileManager to map mpUrl to a local path. That path is kept only if FileUtils
 * finds a file there; otherwise playback falls back to mpUrl itself. The class is also a
 * Parcelable: writeToParcel and the Parcel constructor move all nineteen fields in one fixed
 * sequence, and CREATOR rebuilds instances from that stream.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.WisDomApplication;

public class ResourceMicroBean implements Parcelable {
    private int id;
    private String sourceName;
    private String productUrl;
    private String productIcon;
    private String productType;
    private String sourceType;
    private String disciplineCode;
    private int grade;
    private String remark;
    private int catalogId;
    private String catalogName;
    private int bookId;
    private int haveExercise;
    private int star;
    private String pname;
    private String word;
    /**
     * Serves two roles below: it is the key handed to SDFileManager to find a local copy, and it
     * is returned unchanged as the play location when no local copy exists.
     */
    private String mpUrl;
    private String textch;
    private String texten;

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMpUrl() {
        return mpUrl;
    }

    public void setMpUrl(String mpUrl) {
        this.mpUrl = mpUrl;
    }

    public String getTextch() {
        return textch;
    }

    public void setTextch(String textch) {
        this.textch = textch;
    }

    public String getTexten() {
        return texten;
    }

    public void setTexten(String texten) {
        this.texten = texten;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getDisciplineCode() {
        return disciplineCode;
    }

    public void setDisciplineCode(String disciplineCode) {
        this.disciplineCode = disciplineCode;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getHaveExercise() {
        return haveExercise;
    }

    public void setHaveExercise(int haveExercise) {
        this.haveExercise = haveExercise;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    private static String getFileSuffix(String filePath) {
        int dotPosition = filePath.lastIndexOf('.');
        if (dotPosition == -1) {
            return "*/*";
        } else {
            return filePath.substring(dotPosition + 1, filePath.length()).toLowerCase();
        }
    }

    /**
     * Prefers the local file. An empty string from getResourceFilePath means nothing usable is on
     * disk, so mpUrl is returned instead, and that value may itself be null or empty when neither
     * source is set.
     */
    public String getPlayAudioPath() {
        String mp3Url = getResourceFilePath();
        if (TextUtils.isEmpty(mp3Url)) {
            mp3Url = mpUrl;
        }

        return mp3Url;
    }

    /**
     * Requires WisDomApplication.getInstance() to be ready, since the SDFileManager comes from it.
     * Whatever path the manager derives from mpUrl is replaced by an empty string when FileUtils
     * reports no file there, so callers should test the result with TextUtils.isEmpty rather than
     * for null.
     */
    public String getResourceFilePath() {
        SDFileManager sdFileManager = WisDomApplication.getInstance().getSDFileManager();
        String filePath = sdFileManager.getResourceFilePath(mpUrl);
        if (!FileUtils.fileExists(filePath)) {
            filePath = "";
        }
        return filePath;
    }

    public ResourceMicroBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format. The Parcel constructor reads back in exactly this
     * sequence, so adding, removing or reordering a write without the matching read shifts every
     * later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.sourceName);
        dest.writeString(this.productUrl);
        dest.writeString(this.productIcon);
        dest.writeString(this.productType);
        dest.writeString(this.sourceType);
        dest.writeString(this.disciplineCode);
        dest.writeInt(this.grade);
        dest.writeString(this.remark);
        dest.writeInt(this.catalogId);
        dest.writeString(this.catalogName);
        dest.writeInt(this.bookId);
        dest.writeInt(this.haveExercise);
        dest.writeInt(this.star);
        dest.writeString(this.pname);
        dest.writeString(this.word);
        dest.writeString(this.mpUrl);
        dest.writeString(this.textch);
        dest.writeString(this.texten);
    }

    /**
     * Mirrors writeToParcel with one read per write, and each value must be read with the same
     * type it was written with, or every later field is misread.
     */
    protected ResourceMicroBean(Parcel in) {
        this.id = in.readInt();
        this.sourceName = in.readString();
        this.productUrl = in.readString();
        this.productIcon = in.readString();
        this.productType = in.readString();
        this.sourceType = in.readString();
        this.disciplineCode = in.readString();
        this.grade = in.readInt();
        this.remark = in.readString();
        this.catalogId = in.readInt();
        this.catalogName = in.readString();
        this.bookId = in.readInt();
        this.haveExercise = in.readInt();
        this.star = in.readInt();
        this.pname = in.readString();
        this.word = in.readString();
        this.mpUrl = in.readString();
        this.textch = in.readString();
        this.texten = in.readString();
    }

    /**
     * Parcel-based transfer, such as an Intent extra, uses this to build instances through the
     * protected constructor and to size arrays of them.
     */
    public static final Creator<ResourceMicroBean> CREATOR = new Creator<ResourceMicroBean>() {
        @Override
        public ResourceMicroBean createFromParcel(Parcel source) {
            return new ResourceMicroBean(source);
        }

        @Override
        public ResourceMicroBean[] newArray(int size) {
            return new ResourceMicroBean[size];
        }
    };
}
