package com.cyrevel.wisdom.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A grade in the class chooser, with the classes that can be picked in it.
 */
public class GradeBean {
    /**
     * How many classes each grade offers: (1)班 to (20)班.
     */
    private static final int CLASS_NUMBER = 20;

    private int grade;
    private String gradeName = "";
    private boolean isChecked = false;
    private List<ClassBean> classBeanList = new ArrayList<>();

    public GradeBean(int grade, String gradeName) {
        this.grade = grade;
        this.gradeName = gradeName;
    }

    public int getGrade() {
        return grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public List<ClassBean> getClassBeanList() {
        return classBeanList;
    }

    /**
     * Fills the list with classes 1 to CLASS_NUMBER of this grade, named "(n)班", each with the
     * subjects of its grade.
     */
    public void initClassBeanList() {
        classBeanList = new ArrayList<>();
        for (int i = 1; i <= CLASS_NUMBER; i++) {
            ClassBean classBean = new ClassBean(i, "(" + i + ")班");
            classBean.setGrade(grade);
            classBean.initDiscipliBeanList();
            classBeanList.add(classBean);
        }
    }
}
