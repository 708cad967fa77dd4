/*
 * Represents one subject as a code and a display name with a check flag. Instances are built by
 * the two-argument constructor or rebuilt from a Parcel, and ClassBean creates its subject list
 * from them.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DisciplineBean implements Parcelable
{
    private String disciplineCode = "";
    private String disciplineName = "";
    private boolean isChecked = false;

    /**
     * Reads isChecked back from a byte, 1 for true and 0 for false, as writeToParcel writes it.
     */
    protected DisciplineBean(Parcel in)
    {
        disciplineCode = in.readString();
        disciplineName = in.readString();
        isChecked = in.readByte() != 0;
    }

    public static final Creator<DisciplineBean> CREATOR = new Creator<DisciplineBean>()
    {
        @Override
        public DisciplineBean createFromParcel(Parcel in)
        {
            return new DisciplineBean(in);
        }

        @Override
        public DisciplineBean[] newArray(int size)
        {
            return new DisciplineBean[size];
        }
    };

    public String getDisciplineName()
    {
        return disciplineName;
    }

    public void setDisciplineName(String disciplineName)
    {
        this.disciplineName = disciplineName;
    }

    /**
     * The only public constructor, so every instance starts with a code and a name; isChecked
     * stays false until setChecked is called.
     */
    public DisciplineBean(String discipline, String disciplineName)
    {
        this.disciplineCode = discipline;
        this.disciplineName = disciplineName;
    }

    /**
     * Reads and writes disciplineCode despite the shorter accessor name; its value is the
     * constructor's first argument.
     */
    public String getDiscipline()
    {
        return disciplineCode;
    }

    public void setDiscipline(String discipline)
    {
        this.disciplineCode = discipline;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean checked)
    {
        isChecked = checked;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(disciplineCode);
        dest.writeString(disciplineName);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
