/*
 * Stores the settings for timed playback: an on/off switch, the chosen audio book and unit, an
 * array of repeat flags, the hour, minute and play mode, and a calendar time in milliseconds.
 * hour, minute and playMode start at -1 and the calendar time starts at 0, which lets callers tell
 * "not set" apart from real values. All fields go through a Parcel in one fixed order shared by
 * the constructor and writeToParcel.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TimingPlayBean implements Parcelable {


    private boolean isSwitchOn = false;
    private ResourceBean soundBook;//有声书
    private ResourceMicroBean soundCatalog;//选择的单元
    /**
     * Defaults to an empty array, not null, so an untouched bean comes back from a Parcel as a
     * length-0 array. A null set through setSelectedArray comes back as null.
     */
    private boolean[] selectedArray = new boolean[0];//存储重复
    private int hour = -1;//设置小时
    private int minute = -1;//设置分钟
    private int playMode = -1;//播放模式
    private long calendarTimeInMillis = 0L;//日历时间

    public long getCalendarTimeInMillis() {
        return calendarTimeInMillis;
    }

    public void setCalendarTimeInMillis(long calendarTimeInMillis) {
        this.calendarTimeInMillis = calendarTimeInMillis;
    }


    public ResourceBean getSoundBook() {
        return soundBook;
    }

    public void setSoundBook(ResourceBean soundBook) {
        this.soundBook = soundBook;
    }

    public ResourceMicroBean getSoundCatalog() {
        return soundCatalog;
    }

    public void setSoundCatalog(ResourceMicroBean soundCatalog) {
        this.soundCatalog = soundCatalog;
    }

    public boolean[] getSelectedArray() {
        return selectedArray;
    }

    public void setSelectedArray(boolean[] selectedArray) {
        this.selectedArray = selectedArray;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        isSwitchOn = switchOn;
    }


    public TimingPlayBean() {
    }


    /**
     * Must read fields in the same order writeToParcel writes them. The two nested beans are read
     * with their own class loaders.
     */
    protected TimingPlayBean(Parcel in) {
        // The boolean travels as one byte: writeToParcel writes 1 or 0, and any non-zero byte
        // reads back as true.
        isSwitchOn = in.readByte() != 0;
        soundBook = in.readParcelable(ResourceBean.class.getClassLoader());
        soundCatalog = in.readParcelable(ResourceMicroBean.class.getClassLoader());
        selectedArray = in.createBooleanArray();
        hour = in.readInt();
        minute = in.readInt();
        playMode = in.readInt();
        calendarTimeInMillis = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isSwitchOn ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.soundBook, flags);
        dest.writeParcelable(this.soundCatalog, flags);
        dest.writeBooleanArray(this.selectedArray);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeInt(this.playMode);
        dest.writeLong(this.calendarTimeInMillis);
    }

    public static final Creator<TimingPlayBean> CREATOR = new Creator<TimingPlayBean>() {
        @Override
        public TimingPlayBean createFromParcel(Parcel source) {
            return new TimingPlayBean(source);
        }

        @Override
        public TimingPlayBean[] newArray(int size) {
            return new TimingPlayBean[size];
        }
    };
}
