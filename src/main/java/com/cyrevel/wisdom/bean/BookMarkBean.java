/*
 * Holds one saved reading position for a file. xUtils annotations map it to the BookMark table,
 * and it is also passed between Android components as a Parcelable. The six-argument constructor
 * builds a row ready to store and stamps insertTime itself. The Parcel constructor and
 * writeToParcel copy all thirteen string fields in one fixed order. Every field except id starts
 * as an empty string, so an instance made with the no-argument constructor has a null id until
 * setId is called.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.cyrevel.utils.CommonUtils;

@Table(name = "BookMark")
public class BookMarkBean implements Parcelable
{
    public static final String TXT = "txt";
    public static final String PDF = "pdf";
    @Column(column = "user_id")
    private String userId = "";
    @Column(column = "file_id")
    private String fileId = "";
    @Column(column = "file_path")
    private String filePath = "";
    @Column(column = "book_mark")
    private String bookMark = "";
    @Column(column = "file_type")
    private String fileType = "";
    @Column(column = "bei_zhu")
    private String beiZhu = "";
    @Column(column = "insert_time")
    @NotNull
    private String insertTime = "";

    private String txtfont = "";
    private String catalogNum = "";
    private String pageNUM = "";
    private String txtstyle = "";
    private String fileStyle = "";

    public BookMarkBean()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with id. Parcel data
     * carries no field names, so adding or moving one read without the matching write shifts every
     * later value into the wrong field. A null written by writeString comes back as null here, not
     * as the empty default.
     */
    protected BookMarkBean(Parcel in)
    {
        id = in.readString();
        userId = in.readString();
        fileId = in.readString();
        filePath = in.readString();
        bookMark = in.readString();
        fileType = in.readString();
        beiZhu = in.readString();
        insertTime = in.readString();
        txtfont = in.readString();
        catalogNum = in.readString();
        pageNUM = in.readString();
        txtstyle = in.readString();
        fileStyle = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparceling a BookMarkBean;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<BookMarkBean> CREATOR = new Creator<BookMarkBean>()
    {
        @Override
        public BookMarkBean createFromParcel(Parcel in)
        {
            return new BookMarkBean(in);
        }

        @Override
        public BookMarkBean[] newArray(int size)
        {
            return new BookMarkBean[size];
        }
    };

    @Column(column = "id")
    @Id
    @NoAutoIncrement
    @NotNull
    private String id;

    /**
     * Leaves fileType and the five unannotated fields at their empty defaults. Only insertTime is
     * computed, from CommonUtils.dateFormat with a pattern that runs down to seconds.
     */
    public BookMarkBean(String id, String userId, String fileId, String filePath, String bookMark, String beiZhu)
    {
        this.id = id;
        this.userId = userId;
        this.fileId = fileId;
        this.filePath = filePath;
        this.bookMark = bookMark;
        this.beiZhu = beiZhu;
        this.insertTime = CommonUtils.dateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getFileId()
    {
        return fileId;
    }

    public void setFileId(String fileId)
    {
        this.fileId = fileId;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public String getBookMark()
    {
        return bookMark;
    }

    public void setBookMark(String bookMark)
    {
        this.bookMark = bookMark;
    }

    public String getFileType()
    {
        return fileType;
    }

    public void setFileType(String fileType)
    {
        this.fileType = fileType;
    }

    public String getBeiZhu()
    {
        return beiZhu;
    }

    public void setBeiZhu(String beiZhu)
    {
        this.beiZhu = beiZhu;
    }

    public String getInsertTime()
    {
        return insertTime;
    }

    public void setInsertTime(String insertTime)
    {
        this.insertTime = insertTime;
    }

    public String getTxtfont()
    {
        return txtfont;
    }

    public void setTxtfont(String txtfont)
    {
        this.txtfont = txtfont;
    }

    public String getCatalogNum()
    {
        return catalogNum;
    }

    public void setCatalogNum(String catalogNum)
    {
        this.catalogNum = catalogNum;
    }

    public String getPageNUM()
    {
        return pageNUM;
    }

    public void setPageNUM(String pageNUM)
    {
        this.pageNUM = pageNUM;
    }

    public String getTxtstyle()
    {
        return txtstyle;
    }

    public void setTxtstyle(String txtstyle)
    {
        this.txtstyle = txtstyle;
    }

    public String getFileStyle()
    {
        return fileStyle;
    }

    public void setFileStyle(String fileStyle)
    {
        this.fileStyle = fileStyle;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the thirteen strings in the order the Parcel constructor reads them, so a new field
     * needs a matching line in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(fileId);
        dest.writeString(filePath);
        dest.writeString(bookMark);
        dest.writeString(fileType);
        dest.writeString(beiZhu);
        dest.writeString(insertTime);
        dest.writeString(txtfont);
        dest.writeString(catalogNum);
        dest.writeString(pageNUM);
        dest.writeString(txtstyle);
        dest.writeString(fileStyle);
    }
}
