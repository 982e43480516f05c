/*
 * Runs once at process start, before any activity: sets up the global image loader with its
 * default configuration, builds the shared memory-caching display options and initialises the
 * share SDK.
 */
package com.garlavex;

import android.app.Application;

import cn.sharesdk.onekeyshare.CallShareSDK;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class EcmobileApp extends Application {
	/**
	 * Null until onCreate has run.
	 */
	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		CallShareSDK.init(this);
	}
}
