/*
 * Reports a region-database load result as one int, parceled with a single writeInt and read back
 * with a single readInt.
 */
package com.cyrevel.wisdom.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of loading the region database: what 1 loaded, 0 failed.
 */
public class RegionDatabaseEventMessage implements Parcelable {
    private int what = 0;

    /**
     * The code is stored without any check that it is 0 or 1.
     */
    public RegionDatabaseEventMessage(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.what);
    }

    /**
     * Reads back the only field that writeToParcel writes.
     */
    protected RegionDatabaseEventMessage(Parcel in) {
        this.what = in.readInt();
    }

    public static final Creator<RegionDatabaseEventMessage> CREATOR = new Creator<RegionDatabaseEventMessage>() {
        @Override
        public RegionDatabaseEventMessage createFromParcel(Parcel source) {
            return new RegionDatabaseEventMessage(source);
        }

        @Override
        public RegionDatabaseEventMessage[] newArray(int size) {
            return new RegionDatabaseEventMessage[size];
        }
    };
}
