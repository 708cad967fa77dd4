/*
 * Describes one resource package: catalog and pricing fields, the paging values pageNo and
 * pageSize, a title flag with its title text, and the list of ResourceBean items the package
 * contains. Apart from accessors it only converts itself to and from a Parcel. writeToParcel and
 * the Parcel constructor share one fixed field order that ends with the nested product list, which
 * is written and rebuilt through ResourceBean's own Parcelable support. A bean made with the
 * public constructor starts with isTitle false, an empty packageTitle and an empty, non-null
 * product list.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * (分包资源实体)
 *
 * @category MyResource
 */
public class ResourcePackageBean implements Parcelable {

    /**
     * pageNo : 0
     * pageSize : 0
     * id : 0
     * productIcon :
     * productName :
     * productDesc :
     * grade : 0
     * disciplineCode :
     * textBook :
     * sourceType :
     * disciplineName :
     * gradeName :
     * textName :
     * productSource : 1
     * productNature : 1
     * marketPrice : 0
     * salePrice : 0
     * createTime :
     * updateTime :
     */

    private int pageNo;
    private int pageSize;
    private int id;
    private String productIcon;
    private String productName;
    private String productDesc;
    private int grade;
    private String disciplineCode;
    private String textBook;
    private String sourceType;
    private String disciplineName;
    private String gradeName;
    private String textName;
    private int productSource;
    private int productNature;
    private int marketPrice;
    private int salePrice;
    private String createTime;
    private String updateTime;
    //是否是标题
    private boolean isTitle = false;
    //标题名称
    private String packageTitle = "";
    private int bookId;
    /**
     * Starts as an empty ArrayList, so a freshly built bean never returns null from
     * getProductList. setProductList can still store null, and that null then survives a Parcel
     * round trip.
     */
    private List<ResourceBean> productList = new ArrayList<>();

    public List<ResourceBean> getProductList() {
        return productList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * show up here too.
     */
    public void setProductList(List<ResourceBean> productList) {
        this.productList = productList;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public boolean isTitle() {
        return isTitle;
    }

    /**
     * The setter is named setIsTitle rather than setTitle, so code that looks up a setTitle
     * accessor will not find it.
     */
    public void setIsTitle(boolean title) {
        isTitle = title;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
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

    public String getTextBook() {
        return textBook;
    }

    public void setTextBook(String textBook) {
        this.textBook = textBook;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getDisciplineName() {
        return disciplineName;
    }

    public void setDisciplineName(String disciplineName) {
        this.disciplineName = disciplineName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getTextName() {
        return textName;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public int getProductSource() {
        return productSource;
    }

    public void setProductSource(int productSource) {
        this.productSource = productSource;
    }

    public int getProductNature() {
        return productNature;
    }

    public void setProductNature(int productNature) {
        this.productNature = productNature;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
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

    /**
     * Leaves every field at its declared default: isTitle is false, packageTitle is "" and
     * productList is an empty list, while the other strings stay null and the ints stay 0.
     */
    public ResourcePackageBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order defines the Parcel layout and must match the Parcel constructor field by field,
     * so any new field has to be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageNo);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.id);
        dest.writeString(this.productIcon);
        dest.writeString(this.productName);
        dest.writeString(this.productDesc);
        dest.writeInt(this.grade);
        dest.writeString(this.disciplineCode);
        dest.writeString(this.textBook);
        dest.writeString(this.sourceType);
        dest.writeString(this.disciplineName);
        dest.writeString(this.gradeName);
        dest.writeString(this.textName);
        dest.writeInt(this.productSource);
        dest.writeInt(this.productNature);
        dest.writeInt(this.marketPrice);
        dest.writeInt(this.salePrice);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        // Parcel has no boolean write on older API levels, so the flag goes out as one byte, 1 for
        // true and 0 for false.
        dest.writeByte(this.isTitle ? (byte) 1 : (byte) 0);
        dest.writeString(this.packageTitle);
        dest.writeInt(this.bookId);
        // writeTypedList puts the element count first and then calls each ResourceBean's
        // writeToParcel; a null list is written as count -1.
        dest.writeTypedList(this.productList);
    }

    protected ResourcePackageBean(Parcel in) {
        this.pageNo = in.readInt();
        this.pageSize = in.readInt();
        this.id = in.readInt();
        this.productIcon = in.readString();
        this.productName = in.readString();
        this.productDesc = in.readString();
        this.grade = in.readInt();
        this.disciplineCode = in.readString();
        this.textBook = in.readString();
        this.sourceType = in.readString();
        this.disciplineName = in.readString();
        this.gradeName = in.readString();
        this.textName = in.readString();
        this.productSource = in.readInt();
        this.productNature = in.readInt();
        this.marketPrice = in.readInt();
        this.salePrice = in.readInt();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        // Any non-zero byte is taken as true, which matches the 1 or 0 written above.
        this.isTitle = in.readByte() != 0;
        this.packageTitle = in.readString();
        this.bookId = in.readInt();
        // createTypedArrayList uses ResourceBean.CREATOR for each element and returns a new
        // ArrayList, or null when the count read is -1. Either way it replaces the empty-list
        // default set at declaration.
        this.productList = in.createTypedArrayList(ResourceBean.CREATOR);
    }

    /**
     * Lets Parcel-based transfer rebuild a package, including its nested products, through the
     * protected constructor.
     */
    public static final Creator<ResourcePackageBean> CREATOR = new Creator<ResourcePackageBean>() {
        @Override
        public ResourcePackageBean createFromParcel(Parcel source) {
            return new ResourcePackageBean(source);
        }

        @Override
        public ResourcePackageBean[] newArray(int size) {
            return new ResourcePackageBean[size];
        }
    };
}
