/*
 * Reads and writes strings in the private "config" preferences file, opening it afresh on every
 * call.
 */
package com.cynotia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps strings in the app's shared preferences.
 */
public class SharePreUtil {

	private static final String NAME = "config";

	public static void saveString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so a getString call right after this one sees the new
		// value.
		sp.edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
}
