/*
 * Stores one grade string per user name in the private "ChooseGrade" preferences file.
 */
package com.cyrevel.wisdom.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ChooseGradePreferences {
	public static final String ChooseGrade = "ChooseGrade";

	public static void catchGradeChosen(Context mContext, String userName, String grade) {
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(ChooseGrade, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString(userName, grade);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getGradeChosen(Context mContext, String userName) {
		String grade = "1";
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(ChooseGrade, Context.MODE_PRIVATE);
			// A user with no stored grade gets "". The initial "1" is returned only when reading
			// throws before this assignment.
			grade = preferences.getString(userName, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return grade;
	}
}
