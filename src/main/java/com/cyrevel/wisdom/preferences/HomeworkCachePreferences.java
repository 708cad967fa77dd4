/*
 * Caches homework topic lists as JSON in a private preferences file, keyed by the user id joined
 * with the task id. The write, clear and read methods all build the key the same way, so callers
 * must pass the same pair for each.
 */
package com.cyrevel.wisdom.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class HomeworkCachePreferences {

	public static final String preferencesName = "HomeworkCachePreferences";

	public static void catchHomeworkList(Context mContext, String userId, String TaskId,
			ArrayList<TopicBean> dataBaseTopicBeanList) {
		SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// The key is joined with no separator. For example, user "12" and task "345" give the key
		// "12345".
		String key = userId + TaskId;
		Gson gson = new Gson();
		String json = gson.toJson(dataBaseTopicBeanList);
		editor.putString(key, json);
		editor.commit();
	}

	public static void clearCacheHomeworkList(Context mContext, String userId, String TaskId) {
		SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		String key = userId + TaskId;
		// Removes only this pair's cached list. All other cached lists stay in the file.
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Returns an empty list when no cache exists for the pair, or when the stored JSON fails to
	 * parse.
	 */
	public static synchronized ArrayList<TopicBean> getHomeworkTopicBeanList(Context mContext, String userId,
			String TaskId) {
		ArrayList<TopicBean> dataBaseTopicBeanList = new ArrayList<TopicBean>();
		SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		String key = userId + TaskId;
		String strJson = preferences.getString(key, "");
		if (strJson.equals("")) {
			return dataBaseTopicBeanList;
		}
		try {
			Gson gson = new Gson();
			// Gson builds an ArrayList for a List type, which is why the result can be assigned to
			// this ArrayList variable.
			dataBaseTopicBeanList = gson.fromJson(strJson, new TypeToken<List<TopicBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataBaseTopicBeanList;
	}
}
