/*
 * Stores a few strings in the private preferences file yhauth.properties, each mirrored in a
 * static field that caches it for the life of the process. A getter returns the cached field when
 * it is non-empty; otherwise it reads the file and fills the field. A saver sets the field first
 * and then writes the file. The app key and URL are stored encrypted through encrypt and decrypt,
 * both keyed by getAESKey, while the token and user name are stored as given.
 */
package com.pelronor.bcpcs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class SharedPreferenceUtil {

	private static String SHNAME = "yhauth.properties";
	private static String YHAUTH_EKY;
	private static String AESKEY;
	private static String YHAUTH_URL;
	private static String SITOKEN;
	private static String USERNAME;

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(SHNAME, Context.MODE_PRIVATE);
	}

	public static String getAPPKEY(Context context) {
		if (!TextUtils.isEmpty(YHAUTH_EKY)) {
			return YHAUTH_EKY;
		}
		SharedPreferences sp = getSharedPreferences(context);
		// An absent entry reads as an empty string, which is returned without decrypting. Because
		// an empty field never counts as cached, the next call reads the file again.
		YHAUTH_EKY = sp.getString("yhky", "");
		if(!TextUtils.isEmpty(YHAUTH_EKY)){
			YHAUTH_EKY = decrypt(context, YHAUTH_EKY);
		}
		return YHAUTH_EKY;
	}

	public static boolean saveAPPKEY(String ekyCode, Context context) {
		YHAUTH_EKY = ekyCode;
		SharedPreferences sp = getSharedPreferences(context);
		Editor t = sp.edit();
		t.putString("yhky", encrypt(context, ekyCode));
		return t.commit();
	}

	public static String getURL(Context context) {
		if (!TextUtils.isEmpty(YHAUTH_URL)) {
			return YHAUTH_URL;
		}
		SharedPreferences sp = getSharedPreferences(context);
		YHAUTH_URL = sp.getString("yhul", "");
		if(!TextUtils.isEmpty(YHAUTH_URL)){
			YHAUTH_URL = decrypt(context, YHAUTH_URL);
		}
		return YHAUTH_URL;
	}

	public static void saveURL(String URLPath, Context context) {
		// A trailing "/?" is added before caching and storing, so a path P is read back as P/?. A
		// value that already ends in "/?" gets it a second time.
		YHAUTH_URL = URLPath + "/?";
		SharedPreferences sp = getSharedPreferences(context);
		Editor op = sp.edit();
		op.putString("yhul", encrypt(context, YHAUTH_URL));
		op.commit();
	}
	
	private static String getAESKey(Context context){
		if(!TextUtils.isEmpty(AESKEY)){
			return AESKEY;
		}
		String uu = AppInfoUtil.getAppUnique(context);
		String value = HashUtils.getHash(uu, "MD5");
		// The key is the first 16 characters of that hash string. It depends only on the
		// app-unique value, so it is computed once and then reused for every encrypt and decrypt.
		AESKEY = value.substring(0, 16);
		return AESKEY;
	}
	
	private static String encrypt(Context context, String str){
		String key = getAESKey(context);
		return SafeAESTool.encrypt(key, str);
	}
	
	private static String decrypt(Context context, String str){
		String key = getAESKey(context);
		return SafeAESTool.decrypt(key, str);
	}

	public static String getSiToken(Context context) {
		if (!TextUtils.isEmpty(SITOKEN)) {
			return SITOKEN;
		}
		SharedPreferences sp = getSharedPreferences(context);
		// Unlike the app key and the URL, the token is read and written without encryption.
		SITOKEN = sp.getString("sitoken", "");
		return SITOKEN;
	}

	public static boolean saveSiToken(String token, Context context) {
		SITOKEN = token;
		SharedPreferences sp = getSharedPreferences(context);
		Editor t = sp.edit();
		t.putString("sitoken", token);
		return t.commit();
	}

	public static String getUserName(Context context) {
		if (!TextUtils.isEmpty(USERNAME)) {
			return USERNAME;
		}
		SharedPreferences sp = getSharedPreferences(context);
		USERNAME = sp.getString("username", "");
		return USERNAME;
	}

	public static void saveUserName(String userName, Context context) {
		USERNAME = userName;
		SharedPreferences sp = getSharedPreferences(context);
		Editor op = sp.edit();
		op.putString("username", userName);
		op.commit();
	}

}
