/*
 * Holds a reading book with its id, name, int codes, and lists of units and pages, and is marked
 * as an xUtils database table named ReadingBookInfo. getReadingPage maps a unit to the index of
 * its start page in the page list. sortPageNumber puts that list in ascending page-number order,
 * so the index lines up with page order. The bean also travels through an Android Parcel via
 * writeToParcel, the Parcel constructor and CREATOR.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Table(name = "ReadingBookInfo")
public class ReadingBookBean implements Parcelable {

    /**
     * Read and written through getBookId and setBookId rather than an accessor named after the
     * field.
     */
    private int _id = -1;
    private String name = "";
    private int press = -1;
    private int subject = -1;
    private int grade = -1;
    private int __v = -1;
    private List<ReadingUnitBean> units = new ArrayList<>();
    private List<ReadingPageBean> pages = new ArrayList<>();

    public ReadingBookBean() {
    }

    public int getBookId() {
        return _id;
    }

    public void setBookId(int id) {
        this._id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPress() {
        return press;
    }

    public void setPress(int press) {
        this.press = press;
    }


    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public List<ReadingUnitBean> getUnitList() {
        return units;
    }

    /**
     * Copies into the existing list instead of keeping the argument, so later changes to the
     * caller's list do not reach this bean. A null argument makes addAll throw.
     */
    public void setUnitList(List<ReadingUnitBean> unitList) {
        this.units.clear();
        this.units.addAll(unitList);
    }

    public List<ReadingPageBean> getPageList() {
        return pages;
    }

    /**
     * Unlike setUnitList, this keeps the caller's list itself, so sortPageNumber reorders that
     * shared list.
     */
    public void setPageList(List<ReadingPageBean> pageList) {
        this.pages = pageList;
    }

    /**
     * Counts pages until it finds one whose number equals the unit's start page, and returns that
     * count as an index. For pages numbered 5, 6, 7 and a start page of 7 it returns 2. If no page
     * matches, the result equals the list size.
     */
    public int getReadingPage(ReadingUnitBean readingUnitBean) {
        int cornerCount = 0;
        for (ReadingPageBean readingPageBean : getPageList()) {
            if (readingPageBean.getPageNumber() == readingUnitBean.getStartPage()) {
                break;
            }
            cornerCount++;
        }
        return cornerCount;
    }

    /**
     * Sorts the page list in place, ascending by page number; for example, 7, 5, 6 becomes 5, 6,
     * 7.
     */
    public void sortPageNumber() {
        Comparator<ReadingPageBean> comparator = new Comparator<ReadingPageBean>() {
            @Override
            public int compare(ReadingPageBean lhs, ReadingPageBean rhs) {
                return lhs.getPageNumber() - rhs.getPageNumber();
            }
        };
        Collections.sort(pages, comparator);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, press and subject, then both lists with writeList, in the order the Parcel
     * constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeString(this.name);
        dest.writeInt(this.press);
        dest.writeInt(this.subject);
        dest.writeList(this.units);
        dest.writeList(this.pages);
    }

    protected ReadingBookBean(Parcel in) {
        this._id = in.readInt();
        this.name = in.readString();
        this.press = in.readInt();
        this.subject = in.readInt();
        // Fresh lists are created because readList appends into the list it receives, and each
        // element type's class loader lets readList resolve those elements.
        this.units = new ArrayList<ReadingUnitBean>();
        in.readList(this.units, ReadingUnitBean.class.getClassLoader());
        this.pages = new ArrayList<ReadingPageBean>();
        in.readList(this.pages, ReadingPageBean.class.getClassLoader());
    }

    public static final Creator<ReadingBookBean> CREATOR = new Creator<ReadingBookBean>() {
        @Override
        public ReadingBookBean createFromParcel(Parcel source) {
            return new ReadingBookBean(source);
        }

        @Override
        public ReadingBookBean[] newArray(int size) {
            return new ReadingBookBean[size];
        }
    };
}
