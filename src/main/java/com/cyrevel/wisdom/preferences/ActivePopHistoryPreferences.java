/*
 * Keeps, for the current user, a list of active ids stored as one JSON string under the user id in
 * a private preferences file. catchActiveId loads the list, checks whether the id is already
 * present, and appends and saves it only if it is not. Entries are never removed here, and the
 * list has no size limit.
 */
package com.cyrevel.wisdom.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.UserModule;

import java.util.ArrayList;
import java.util.List;

public class ActivePopHistoryPreferences {
	public static final String preferencesName = "active_pop_history";

	public static void catchActiveId(Context mContext, String activeId) {
		List<String> activeList = getHistoryList(mContext);
		// This call reads and parses the stored list a second time, separately from the list
		// loaded on the line above.
		boolean hasExist = hasSameActiveInList(mContext, activeId);
		if (!hasExist) {
			activeList.add(activeId);
			UserModule userModule = WisDomApplication.getInstance().getUserModule();
			String userId = "" + userModule.getUserId();
			SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			Gson gson = new Gson();
			String json = gson.toJson(activeList);
			editor.putString(userId, json);
			editor.commit();
		}
	}

	/**
	 * Returns a new empty list when nothing is stored for this user. If the JSON fails to parse,
	 * the error is printed and the empty list is returned.
	 */
	public static synchronized List<String> getHistoryList(Context mContext) {
		List<String> historyList = new ArrayList<String>();
		SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		UserModule userModule = WisDomApplication.getInstance().getUserModule();
		String userId = "" + userModule.getUserId();
		String strJson = preferences.getString(userId, "");
		if (strJson.equals("")) {
			return historyList;
		}
		try {
			Gson gson = new Gson();
			historyList = gson.fromJson(strJson, new TypeToken<List<String>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return historyList;
	}

	public static boolean hasSameActiveInList(Context mContext, String activeId) {
		List<String> activeList = getHistoryList(mContext);
		for (int i = 0; i < activeList.size(); i++) {
			String temp = activeList.get(i);
			if (activeId.equals(temp)) {
				return true;
			}
		}
		return false;
	}

}
