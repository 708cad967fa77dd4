/*
 * Holds a grade number and name with a subject code and name, read through getters only.
 */
package com.cyrevel.wisdom.bean;

/**
 * A grade with a subject for the self tests.
 */
public class STGradeDisciplineBean {
    private int grade;
    private String gradeName = "";
    private String disciplineCode = "";
    private String disciplineName = "";

    public STGradeDisciplineBean() {
    }

    /**
     * Sets only the grade; the subject code and name stay empty strings.
     */
    public STGradeDisciplineBean(int grade, String gradeName) {
        this.grade = grade;
        this.gradeName = gradeName;
    }

    public int getGrade() {
        return grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getDisciplineCode() {
        return disciplineCode;
    }

    public String getDisciplineName() {
        return disciplineName;
    }
}
