/*
 * Reads the share platforms' settings from the application's manifest meta-data. Each public
 * getter looks up one fixed key through getMetaData, which asks the package manager anew on every
 * call, so nothing is cached.
 */
package com.garlavex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The share platforms' keys, read from the manifest's meta-data; null where one is absent.
 */
public class EcmobileManager {

	private static String getMetaData(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares none, and Bundle.getString gives null
			// for an absent key or for a value that is not a string.
			return metaData == null ? null : metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getSinaKey(Context context) {
		return getMetaData(context, "sina_key");
	}

	public static String getSinaSecret(Context context) {
		return getMetaData(context, "sina_secret");
	}

	public static String getSinaCallback(Context context) {
		return getMetaData(context, "sina_callback");
	}

	public static String getWeixinAppId(Context context) {
		return getMetaData(context, "weixin_app_id");
	}

	public static String getWeixinAppKey(Context context) {
		return getMetaData(context, "weixin_app_key");
	}

	public static String getTencentKey(Context context) {
		return getMetaData(context, "tencent_key");
	}

	public static String getTencentSecret(Context context) {
		return getMetaData(context, "tencent_secret");
	}

	public static String getTencentCallback(Context context) {
		return getMetaData(context, "tencent_callback");
	}
}
