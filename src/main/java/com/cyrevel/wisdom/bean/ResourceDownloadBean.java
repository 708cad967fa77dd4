/*
 * Records one downloadable resource in the ResourceDetail table of the xUtils database: its id,
 * name, remote URL and local path, plus the catalog id, catalog name and pid it belongs to. Two
 * flags, isTitle and isExist, carry no column annotation, start as false and can be set only
 * through their setters or the parcel. The bean can be parceled with all nine values.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "ResourceDetail")
public class ResourceDownloadBean implements Parcelable {

    @Column(column = "id")
    @Id
    @NoAutoIncrement
    @NotNull
    private int id;

    @Column(column = "resource_name")
    private String resourceName;

    @Column(column = "resource_url")
    private String resourceUrl;

    @Column(column = "local_url")
    private String localUrl;

    @Column(column = "catalog_id")
    private int catalogId;

    @Column(column = "catalog_name")
    private String catalogName;

    @Column(column = "pid")
    private int pid;

    private boolean isTitle = false;

    private boolean isExist = false;

    public ResourceDownloadBean() {

    }

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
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

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order id, name, remote URL, local URL, catalog id, catalog name, pid,
        // isTitle, isExist. The parcel constructor must read in exactly this order.
        dest.writeInt(this.id);
        dest.writeString(this.resourceName);
        dest.writeString(this.resourceUrl);
        dest.writeString(this.localUrl);
        dest.writeInt(this.catalogId);
        dest.writeString(this.catalogName);
        dest.writeInt(this.pid);
        // Each flag is written as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExist ? (byte) 1 : (byte) 0);
    }

    protected ResourceDownloadBean(Parcel in) {
        this.id = in.readInt();
        this.resourceName = in.readString();
        this.resourceUrl = in.readString();
        this.localUrl = in.readString();
        this.catalogId = in.readInt();
        this.catalogName = in.readString();
        this.pid = in.readInt();
        this.isTitle = in.readByte() != 0;
        this.isExist = in.readByte() != 0;
    }

    public static final Creator<ResourceDownloadBean> CREATOR = new Creator<ResourceDownloadBean>() {
        @Override
        public ResourceDownloadBean createFromParcel(Parcel source) {
            return new ResourceDownloadBean(source);
        }

        @Override
        public ResourceDownloadBean[] newArray(int size) {
            return new ResourceDownloadBean[size];
        }
    };
}
