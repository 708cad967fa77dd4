/*
 * Keeps each user's last ten browsed product ids as a JSON list under the user id, with the oldest
 * entry first and the newest last. catchProductResourceId loads the list, moves or appends the id,
 * trims the list, and writes the whole list back.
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

public class BrowseHistorySharedPreferences {
	public static final String preferencesName = "browse_history";

	public static void catchProductResourceId(Context mContext, String productId) {
		List<String> historyList = getHistoryList(mContext);
		int index = hasSameResourceInList(mContext, productId, historyList);
		// An id that is already present moves to the end. For example, [a, b, c] with b becomes
		// [a, c, b], and the size does not change.
		if (index != -1) {
			historyList.remove(index);
			historyList.add(productId);
		} else {
			// When the id is new and ten entries are stored, the oldest entry at index 0 is
			// dropped first, so the list never grows beyond ten.
			if (historyList.size() >= 10) {
				historyList.remove(0);
			}
			historyList.add(productId);
		}
		UserModule userModule = WisDomApplication.getInstance().getUserModule();
		String userId = "" + userModule.getUserId();
		SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(historyList);
		editor.putString(userId, json);
		editor.commit();
	}

	/**
	 * An empty string or a parse error gives back a new empty list.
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

	/**
	 * Returns the index of the first equal entry, or -1 if there is none.
	 */
	public static int hasSameResourceInList(Context mContext, String productId, List<String> historyList) {
		for (int i = 0; i < historyList.size(); i++) {
			String temp = historyList.get(i);
			if (productId.equals(temp)) {
				return i;
			}
		}
		return -1;
	}
}
