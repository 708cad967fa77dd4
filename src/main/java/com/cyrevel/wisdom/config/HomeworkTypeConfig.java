/*
 * Defines the three homework type names as lowercase string constants.
 */
package com.cyrevel.wisdom.config;

public class HomeworkTypeConfig {
    public static final String Oral = "oral";
    public static final String Written = "written";
    public static final String Objective = "objective";
}
