/*
 * Holds one point of a combined chart: an x-axis label, a task count, two rates, and day, month,
 * week and season values, all passable in a Parcel. The fields are declared after the Parcel
 * constructor. That is legal in Java because field initializers run before any constructor body,
 * and the Parcel constructor then overwrites every field.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ComboChartBean implements Parcelable
{

    public ComboChartBean()
    {
    }

    protected ComboChartBean(Parcel in)
    {
        xAxis = in.readString();
        season = in.readInt();
        taskCount = in.readInt();
        finishRate = in.readDouble();
        correctRate = in.readDouble();
        day = in.readInt();
        month = in.readInt();
        week = in.readInt();
    }

    private String xAxis = "";
    private int season;
    /**
     * Defaults to -1, while the other numeric fields start at 0. A bean built with the no-argument
     * constructor therefore reports -1 until setTaskCount is called.
     */
    private int taskCount = -1;
    private double finishRate;
    private double correctRate;
    private int day;
    private int month;
    private int week;

    public int getDay()
    {
        return day;
    }

    public void setDay(int day)
    {
        this.day = day;
    }

    public int getMonth()
    {
        return month;
    }

    public void setMonth(int month)
    {
        this.month = month;
    }

    public int getWeek()
    {
        return week;
    }

    public void setWeek(int week)
    {
        this.week = week;
    }

    public static final Creator<ComboChartBean> CREATOR = new Creator<ComboChartBean>()
    {
        @Override
        public ComboChartBean createFromParcel(Parcel in)
        {
            return new ComboChartBean(in);
        }

        @Override
        public ComboChartBean[] newArray(int size)
        {
            return new ComboChartBean[size];
        }
    };

    public String getxAxis()
    {
        return xAxis;
    }

    public void setxAxis(String xAxis)
    {
        this.xAxis = xAxis;
    }

    public int getSeason()
    {
        return season;
    }

    public void setSeason(int season)
    {
        this.season = season;
    }

    public int getTaskCount()
    {
        return taskCount;
    }

    public void setTaskCount(int taskCount)
    {
        this.taskCount = taskCount;
    }

    public double getFinishRate()
    {
        return finishRate;
    }

    public void setFinishRate(double finishRate)
    {
        this.finishRate = finishRate;
    }

    public double getCorrectRate()
    {
        return correctRate;
    }

    public void setCorrectRate(double correctRate)
    {
        this.correctRate = correctRate;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the types in the order string, int, int, double, double, int, int, int. The Parcel
     * constructor must read the same types in the same order; reading a double where an int was
     * written misaligns every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(xAxis);
        dest.writeInt(season);
        dest.writeInt(taskCount);
        dest.writeDouble(finishRate);
        dest.writeDouble(correctRate);
        dest.writeInt(day);
        dest.writeInt(month);
        dest.writeInt(week);
    }
}
