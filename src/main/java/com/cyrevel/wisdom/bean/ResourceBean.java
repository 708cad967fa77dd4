/*
 * Carries one product through the app: its identity, type, links and flags, the student's mark
 * status and page, and two nested lists of catalogs and books. Screens change a few fields through
 * setters, such as the id, name, type, link, mark status and page, while the rest have getters
 * only. writeToParcel and the Parcel constructor copy every field, lists included, in one fixed
 * order, so the two must be changed together.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A product (reading book, micro-lesson, sound book, e-book, link, app...). Kept by xUtils in
 * the table "ResourceBean" with the defaults (id is the key), given by Gson from the server and
 * passed between screens as a Parcel.
 */
public class ResourceBean implements Parcelable {
    private int id;
    private int productId;
    private String productName = "";
    private String productType = "";
    private String productUrl = "";
    private String productIcon = "";
    private String productDesc = "";
    private String packageName = "";
    private String bannerUrl = "";
    private String linkUrl = "";
    private int isVip;
    private int isTest;
    private String correctRate = "";
    private int markStatus;
    private String reading = "";
    private int pageNo;
    /**
     * Both lists start empty rather than null, so a bean made with the no-argument constructor can
     * be iterated at once.
     */
    private List<ResourceCatalogBean> catalogList = new ArrayList<>();
    private List<ActiveBookBean> bookList = new ArrayList<>();

    public ResourceBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getIsTest() {
        return isTest;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    public int getMarkStatus() {
        return markStatus;
    }

    public void setMarkStatus(int markStatus) {
        this.markStatus = markStatus;
    }

    public String getReading() {
        return reading;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Returns the bean's own list, not a copy, so adding to or clearing it changes this bean.
     */
    public List<ResourceCatalogBean> getCatalogList() {
        return catalogList;
    }

    /**
     * Keeps the reference it is given; a later change to the caller's list shows up here.
     */
    public void setCatalogList(List<ResourceCatalogBean> catalogList) {
        this.catalogList = catalogList;
    }

    public List<ActiveBookBean> getBookList() {
        return bookList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sixteen plain values are written before the two lists; each writeInt or writeString here
        // has a matching read at the same place in the Parcel constructor, because a Parcel keeps
        // no field names and reads only by position.
        dest.writeInt(this.id);
        dest.writeInt(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productType);
        dest.writeString(this.productUrl);
        dest.writeString(this.productIcon);
        dest.writeString(this.productDesc);
        dest.writeString(this.packageName);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.linkUrl);
        dest.writeInt(this.isVip);
        dest.writeInt(this.isTest);
        dest.writeString(this.correctRate);
        dest.writeInt(this.markStatus);
        dest.writeString(this.reading);
        dest.writeInt(this.pageNo);
        // Each list is written item by item through the items' own writeToParcel, so those classes
        // must stay Parcelable.
        dest.writeTypedList(this.catalogList);
        dest.writeTypedList(this.bookList);
    }

    /**
     * Used by CREATOR below to rebuild a bean from a Parcel.
     */
    protected ResourceBean(Parcel in) {
        this.id = in.readInt();
        this.productId = in.readInt();
        this.productName = in.readString();
        this.productType = in.readString();
        this.productUrl = in.readString();
        this.productIcon = in.readString();
        this.productDesc = in.readString();
        this.packageName = in.readString();
        this.bannerUrl = in.readString();
        this.linkUrl = in.readString();
        this.isVip = in.readInt();
        this.isTest = in.readInt();
        this.correctRate = in.readString();
        this.markStatus = in.readInt();
        this.reading = in.readString();
        this.pageNo = in.readInt();
        // The lists come back as new ArrayLists built by each item type's CREATOR, so the
        // receiving screen holds copies, not the sender's lists.
        this.catalogList = in.createTypedArrayList(ResourceCatalogBean.CREATOR);
        this.bookList = in.createTypedArrayList(ActiveBookBean.CREATOR);
    }

    public static final Creator<ResourceBean> CREATOR = new Creator<ResourceBean>() {
        @Override
        public ResourceBean createFromParcel(Parcel source) {
            return new ResourceBean(source);
        }

        @Override
        public ResourceBean[] newArray(int size) {
            return new ResourceBean[size];
        }
    };
}
