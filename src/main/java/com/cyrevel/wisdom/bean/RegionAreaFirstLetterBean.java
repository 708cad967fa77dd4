/*
 * Groups regions under one first letter and shows the group as flat rows. Row 0 is the letter
 * itself and rows 1 onward are the regions. getItemCount and getItem both follow this layout, and
 * the whole group, list included, can be parceled.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RegionAreaFirstLetterBean implements Parcelable {

    private List<RegionAreaBean> regionList = new ArrayList<>();
    private String firstLetter;

    public RegionAreaFirstLetterBean() {
    }

    public List<RegionAreaBean> getRegionList() {
        return regionList;
    }

    public void setRegionList(List<RegionAreaBean> regionList) {
        this.regionList = regionList;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * Position 0 returns the letter even when the list is empty. Any other position maps to
     * regionList.get(pPosition - 1), so with three regions position 3 gives the third region and
     * position 4 lies past the end of the list.
     */
    public Object getItem(int pPosition) {
        if (pPosition == 0) {
            return firstLetter;
        } else if (regionList == null || regionList.size() == 0) {
            return null;
        } else {
            return regionList.get(pPosition - 1);
        }
    }

    /**
     * Adds one row for the letter heading, so two regions give 3 rows. A null or empty list gives
     * 0 rows, which hides the heading as well.
     */
    public int getItemCount() {
        if (regionList != null && regionList.size() != 0) {
            return regionList.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.regionList);
        dest.writeString(this.firstLetter);
    }

    protected RegionAreaFirstLetterBean(Parcel in) {
        this.regionList = in.createTypedArrayList(RegionAreaBean.CREATOR);
        this.firstLetter = in.readString();
    }

    public static final Creator<RegionAreaFirstLetterBean> CREATOR = new Creator<RegionAreaFirstLetterBean>() {
        @Override
        public RegionAreaFirstLetterBean createFromParcel(Parcel source) {
            return new RegionAreaFirstLetterBean(source);
        }

        @Override
        public RegionAreaFirstLetterBean[] newArray(int size) {
            return new RegionAreaFirstLetterBean[size];
        }
    };
}
