/*
 * Static helpers over a single private SharedPreferences file that holds the app's login data. One
 * writer stores the account and password. Another stores the third-party source, access token and
 * open id. Other helpers replace the password alone or clear the whole file. Each getter returns
 * "" when its key is missing or when reading throws, and each writer catches and prints any
 * exception instead of passing it to the caller.
 */
package com.cyrevel.wisdom.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AccountLoginPreferences {
	/**
	 * The file name and the account key are the same string. They live in separate namespaces, so
	 * they do not clash.
	 */
	public static final String preferencesName = "account";
	public static final String Account = "account";
	public static final String PASSWORD = "password";
	public static final String UserSource = "user_source";
	public static final String AccessToken = "access_token";
	public static final String OpenId = "openid";

	/**
	 * Both values are written in one editor and committed together, so a reader never sees only
	 * one of them updated.
	 */
	public static void catchAccount(Context mContext, String account, String passwrod) {
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString(Account, account);
			editor.putString(PASSWORD, passwrod);
			// commit writes synchronously and returns when the write ends, so a getter called
			// right afterwards sees the new values.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves any stored account and password in place. Both login forms can coexist in the file.
	 */
	public static void catchThirdAccount(Context mContext, String userSource, String accessToken, String openId) {
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString(UserSource, userSource);
			editor.putString(AccessToken, accessToken);
			editor.putString(OpenId, openId);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void catchPassword(Context mContext, String passwrod) {
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString(PASSWORD, passwrod);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * clear removes every key in the file: account, password, user source, access token and open
	 * id.
	 */
	public static void clearAccount(Context mContext) {
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getAccount(Context mContext) {
		String account = "";
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			account = preferences.getString(Account, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return account;
	}

	/**
	 * Returns "" when no password is stored, so callers cannot tell a missing password from an
	 * empty one.
	 */
	public static String getPassword(Context mContext) {
		String password = "";
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			password = preferences.getString(PASSWORD, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return password;
	}

	public static String getAccessToken(Context mContext) {
		String accessToken = "";
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			accessToken = preferences.getString(AccessToken, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}

	public static String getOpenId(Context mContext) {
		String openId = "";
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			openId = preferences.getString(OpenId, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return openId;
	}

	public static String getUserSource(Context mContext) {
		String userSource = "";
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			userSource = preferences.getString(UserSource, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userSource;
	}
}
