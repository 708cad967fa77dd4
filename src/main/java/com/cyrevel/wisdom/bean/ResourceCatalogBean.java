/*
 * Describes one catalog node of resources: its id and parent id, name, product type, level, book,
 * grade, discipline code, text book, creator and timestamps. It also holds two counts, a logo and
 * a list of micro resources under the node. getItemCount and getItem show the node as flat rows
 * headed by its name. The whole bean, list included, moves as a Parcelable.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ResourceCatalogBean implements Parcelable {

    /**
     * These defaults, -1 for the counts and an empty logo, mark values never set, so an unset
     * count differs from a real count of zero.
     */
    private int star = -1;      //收藏数
    private String logoUrl = "";
    private int statNum = -1;   //浏览数
    /**
     * Stored under the name subList but read and set through getMicroList and setMicroList.
     */
    private List<ResourceMicroBean> subList = new ArrayList<ResourceMicroBean>();

    /**
     * The fields from here down have no initializers, so the ints start at 0 and the strings at
     * null until set.
     */
    private int catalogId;
    private int pid;
    private String catalogName;
    private String productType;
    private int catalogLevel;
    private int bookId;
    private int isSub;
    private int grade;
    private String disciplineCode;
    private String textBook;
    private int creator;
    private String createTime;
    private String updateTime;

    public ResourceCatalogBean() {

    }

    public String getTextBook() {
        return textBook;
    }

    public void setTextBook(String textBook) {
        this.textBook = textBook;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setStatNum(int statNum) {
        this.statNum = statNum;
    }

    public int getStar() {
        return star;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getStatNum() {
        return statNum;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }


    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }


    public int getCatalogLevel() {
        return catalogLevel;
    }

    public void setCatalogLevel(int catalogLevel) {
        this.catalogLevel = catalogLevel;
    }


    public int getIsSub() {
        return isSub;
    }

    public void setIsSub(int isSub) {
        this.isSub = isSub;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getDisciplineCode() {
        return disciplineCode;
    }

    public void setDisciplineCode(String disciplineCode) {
        this.disciplineCode = disciplineCode;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<ResourceMicroBean> getMicroList() {
        return subList;
    }

    public void setMicroList(List<ResourceMicroBean> microList) {
        this.subList = microList;
    }

    /**
     * Position 0 returns catalogName whatever the list holds, and position n returns subList.get(n
     * - 1). With two micro items the rows are the name, item 1 and item 2. With a null or empty
     * list, positions above 0 return null, and getItemCount reports 0 rows in that case.
     */
    public Object getItem(int pPosition) {
        if (pPosition == 0) {
            return catalogName;
        } else if (subList == null || subList.size() == 0) {
            return null;
        } else {
            return subList.get(pPosition - 1);
        }
    }

    /**
     * Adds one row for the name heading. A null or empty list returns 0, which hides the node,
     * heading included.
     */
    public int getItemCount() {
        if (subList == null || subList.size() == 0) {
            return 0;
        } else {
            return subList.size() + 1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.catalogId);
        dest.writeInt(this.pid);
        dest.writeString(this.catalogName);
        dest.writeString(this.productType);
        dest.writeInt(this.catalogLevel);
        dest.writeInt(this.bookId);
        dest.writeInt(this.isSub);
        dest.writeInt(this.grade);
        dest.writeString(this.disciplineCode);
        dest.writeString(this.textBook);
        dest.writeInt(this.creator);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeInt(this.star);
        dest.writeString(this.logoUrl);
        dest.writeInt(this.statNum);
        dest.writeTypedList(this.subList);
    }

    protected ResourceCatalogBean(Parcel in) {
        this.catalogId = in.readInt();
        this.pid = in.readInt();
        this.catalogName = in.readString();
        this.productType = in.readString();
        this.catalogLevel = in.readInt();
        this.bookId = in.readInt();
        this.isSub = in.readInt();
        this.grade = in.readInt();
        this.disciplineCode = in.readString();
        this.textBook = in.readString();
        this.creator = in.readInt();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.star = in.readInt();
        this.logoUrl = in.readString();
        this.statNum = in.readInt();
        // Rebuilt through ResourceMicroBean's CREATOR, so each micro item is restored by its own
        // parcel code.
        this.subList = in.createTypedArrayList(ResourceMicroBean.CREATOR);
    }

    public static final Creator<ResourceCatalogBean> CREATOR = new Creator<ResourceCatalogBean>() {
        @Override
        public ResourceCatalogBean createFromParcel(Parcel source) {
            return new ResourceCatalogBean(source);
        }

        @Override
        public ResourceCatalogBean[] newArray(int size) {
            return new ResourceCatalogBean[size];
        }
    };
}
