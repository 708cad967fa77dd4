/*
 * Describes a class that can be checked in a list: its grade, ids, display name, a check flag and
 * the subjects offered to it, all carried through a Parcel. The subject list is filled by
 * initDiscipliBeanList, which picks one of two fixed sets by asking isPrimaryGrade, so grade has
 * to be set before that call. The public constructor sets only classNum and className, leaving
 * grade and classId at 0.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ClassBean implements Parcelable
{
    private int grade;
    private int classId;
    private String className = "";
    private int classNum = -1;
    private boolean isChecked = false;
    private List<DisciplineBean> disciplineBeanList = new ArrayList<>();

    public ClassBean(int classNum, String className)
    {
        this.classNum = classNum;
        this.className = className;
    }

    /**
     * Reads fields in the order writeToParcel writes them; isChecked arrives as a byte, and any
     * non-zero value means true.
     */
    protected ClassBean(Parcel in)
    {
        grade = in.readInt();
        classId = in.readInt();
        className = in.readString();
        classNum = in.readInt();
        isChecked = in.readByte() != 0;
        disciplineBeanList = in.createTypedArrayList(DisciplineBean.CREATOR);
    }

    public static final Creator<ClassBean> CREATOR = new Creator<ClassBean>()
    {
        @Override
        public ClassBean createFromParcel(Parcel in)
        {
            return new ClassBean(in);
        }

        @Override
        public ClassBean[] newArray(int size)
        {
            return new ClassBean[size];
        }
    };

    public int getGrade()
    {
        return grade;
    }

    public int getClassNum()
    {
        return classNum;
    }

    public void setClassNum(int classNum)
    {
        this.classNum = classNum;
    }

    /**
     * True for grades 1 through 6 inclusive. The default grade 0, and grade 7 or higher, count as
     * not primary: grade 6 gives true, grade 7 gives false.
     */
    public boolean isPrimaryGrade()
    {
        return grade >= 1 && grade <= 6;
    }

    public void setGrade(int grade)
    {
        this.grade = grade;
    }

    public int getClassId()
    {
        return classId;
    }

    public void setClassId(int classId)
    {
        this.classId = classId;
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }


    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean checked)
    {
        isChecked = checked;
    }

    public List<DisciplineBean> getDisciplineBeanList()
    {
        return disciplineBeanList;
    }

    /**
     * Stores the given reference directly. A null here is written by writeTypedList as an absent
     * list and read back as null, and initDiscipliBeanList would then throw NullPointerException
     * on its first add.
     */
    public void setDisciplineBeanList(List<DisciplineBean> disciplineBeanList)
    {
        this.disciplineBeanList = disciplineBeanList;
    }


    /**
     * Appends to the existing list without clearing it, so a second call duplicates every entry.
     * Both branches start with the same six subjects and end with the disOther entry. A primary
     * grade adds two more, for 9 in total; any other grade adds six more, for 13. For example,
     * grade 3 yields 9 entries, and an unset grade 0 yields 13. In each entry the first argument
     * is the code and the second the display name.
     */
    public void initDiscipliBeanList()
    {
        boolean isPrimary = isPrimaryGrade();
        if (isPrimary)
        {
            DisciplineBean chinese = new DisciplineBean("Chinese", "语文");
            DisciplineBean maths = new DisciplineBean("Math", "数学");
            DisciplineBean english = new DisciplineBean("English", "英语");
            DisciplineBean art = new DisciplineBean("Art", "美术");
            DisciplineBean pe = new DisciplineBean("PE", "体育");
            DisciplineBean music = new DisciplineBean("Music", "音乐");

            DisciplineBean nature = new DisciplineBean("Nature", "自然");
            DisciplineBean laborTechnology = new DisciplineBean("LaborTechnology", "劳技");
            DisciplineBean other = new DisciplineBean("disOther", "其他");
            disciplineBeanList.add(chinese);
            disciplineBeanList.add(maths);
            disciplineBeanList.add(english);
            disciplineBeanList.add(art);
            disciplineBeanList.add(pe);
            disciplineBeanList.add(music);

            disciplineBeanList.add(nature);
            disciplineBeanList.add(laborTechnology);
            disciplineBeanList.add(other);
        } else
        {
            DisciplineBean chinese = new DisciplineBean("Chinese", "语文");
            DisciplineBean maths = new DisciplineBean("Math", "数学");
            DisciplineBean english = new DisciplineBean("English", "英语");
            DisciplineBean art = new DisciplineBean("Art", "美术");
            DisciplineBean pe = new DisciplineBean("PE", "体育");
            DisciplineBean music = new DisciplineBean("Music", "音乐");

            DisciplineBean physics = new DisciplineBean("Physics", "物理");
            DisciplineBean chemistry = new DisciplineBean("Chemistry", "化学");
            DisciplineBean biology = new DisciplineBean("Biology", "生物");
            DisciplineBean geography = new DisciplineBean("Geography", "地理");
            DisciplineBean history = new DisciplineBean("History", "历史");
            DisciplineBean political = new DisciplineBean("Political", "政治");
            DisciplineBean other = new DisciplineBean("disOther", "其他");
            disciplineBeanList.add(chinese);
            disciplineBeanList.add(maths);
            disciplineBeanList.add(english);
            disciplineBeanList.add(art);
            disciplineBeanList.add(pe);
            disciplineBeanList.add(music);

            disciplineBeanList.add(physics);
            disciplineBeanList.add(chemistry);
            disciplineBeanList.add(biology);
            disciplineBeanList.add(geography);
            disciplineBeanList.add(history);
            disciplineBeanList.add(political);
            disciplineBeanList.add(other);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(grade);
        dest.writeInt(classId);
        dest.writeString(className);
        dest.writeInt(classNum);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        // The subject list goes last, after the byte-encoded flag, and the Parcel constructor
        // rebuilds it with DisciplineBean.CREATOR.
        dest.writeTypedList(disciplineBeanList);
    }
}
