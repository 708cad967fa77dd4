/*
 * Remembers, per user id, whether that user has chosen a school, as a boolean in a private
 * SharedPreferences file named by ChooseSchool.
 */
package com.cyrevel.wisdom.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * 学生注册
 */
public class StudentRegisterPreferences {

    public static final String ChooseSchool = "ChooseSchool";

    public static void catchNewStudentRegister(Context context, String userId, boolean hasChooseSchool) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(ChooseSchool, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();//获取编辑器
            // Each user id is its own key, so users on one device don't overwrite each other.
            editor.putBoolean(userId, hasChooseSchool);
            editor.commit();//提交修改
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both for an unknown user id and when reading throws, so the two cases can't be
     * told apart.
     */
    public static Boolean getNewStudentRegister(Context context, String userId) {
        Boolean hasChooseSchool = false;
        try {
            SharedPreferences preferences = context.getSharedPreferences(ChooseSchool, Context.MODE_PRIVATE);
            hasChooseSchool = preferences.getBoolean(userId, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasChooseSchool;
    }


}
