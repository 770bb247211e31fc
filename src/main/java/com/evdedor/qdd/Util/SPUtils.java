/*
 * Reads and writes single typed values in named private SharedPreferences files, with one file per
 * preference name, and reads a version name from the package manager. Each setter opens the file,
 * writes one key through an Editor and commits synchronously before returning. Each getter returns
 * the stored value, or the caller's default when the key is absent. Locking on the
 * SharedPreferences object serialises calls within the process that use the same file name.
 */
package com.evdedor.qdd.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class SPUtils {
	/**
	 * Besides storing the value, a non-empty "account" written to the "user" file is copied to
	 * "lastAccount" by a second call. That call cannot recurse again because its key is not
	 * "account". Writing an empty or null account leaves the previous lastAccount in place.
	 */
	public static void setStringPreferences(Context context, String preferenceName, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(
				preferenceName, Context.MODE_PRIVATE);
		
		synchronized (sp) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			// commit() writes to disk before returning, and its success flag is ignored.
			editor.commit();
		}

		if ("user".equals(preferenceName) && "account".equals(key) && !TextUtils.isEmpty(value)) {
			setStringPreferences(context, preferenceName, "lastAccount", value);
		}
	}

	public static String getStringPreference(Context context, String preferenceName, String key, String defVal) {
		SharedPreferences sp = context.getSharedPreferences(
				preferenceName, Context.MODE_PRIVATE);
		
		synchronized (sp) {
			return sp.getString(key, defVal);
		}
	}

	public static void setLongPreference(Context context, String preferenceName,
										 String key, long value) {
		SharedPreferences sp =
				context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		synchronized (sp) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}

	public static long getLongPreference(Context context, String preferenceName,
			String key, long defVal) {
		SharedPreferences sp =
			context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		synchronized (sp) {
			return sp.getLong(key, defVal);
		}
	}
	
	public static void setBooleanPreferences(Context context,
			String preferenceName, String key, boolean value) {
		SharedPreferences sp =
			context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		synchronized (sp) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	public static boolean getBooleanPreference(Context context,
			String preferenceName, String key, boolean defVal) {
		SharedPreferences sp =
			context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		synchronized (sp) {
			return sp.getBoolean(key, defVal);
		}
	}


	public static void setIntPreferences(Context context,
			String preferenceName, String key, int value) {
		SharedPreferences sp =
			context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

		synchronized (sp) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}
	
	public static int getIntPreference(Context context,
			String preferenceName, String key, int defVal) {
		SharedPreferences sp =
				context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

		synchronized (sp) {
			return sp.getInt(key, defVal);
		}
	}

	
	/**
	 * Removing an absent key changes nothing; after removal, the getters return their defaults for
	 * that key.
	 */
	public static void deletePrefereceKey(Context context, String preferenceName, String key) {
		SharedPreferences sp =
			context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		synchronized (sp) {
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	/**
	 * 获取版本号
	 *
	 * @param context
	 * @return
	 */
	public static String getVersionId(Context context) {
		// Stays empty when the lookup throws, so callers get "" instead of an exception.
		String versionId = "";
		try {
			// Looks up the package named by this literal with no extra flags. If that package is
			// not installed, the exception is caught below and the empty string is returned.
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.example.zyf.qidiandian", 0);
			versionId = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionId;
	}
}
