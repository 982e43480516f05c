/*
 * Single shared model, created lazily by the first getInstance call. It requests /config and keeps
 * the parsed CONFIG for any code to read.
 */
package com.garlavex.model;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.garlavex.protocol.CONFIG;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's config, loaded once the app starts; null until it has arrived.
 */
public class ConfigModel extends BaseModel {
	private static ConfigModel instance;
	public CONFIG config;

	private ConfigModel() {
		// There is no context yet; getConfig must set one before any request is sent.
		super(null);
	}

	public static ConfigModel getInstance() {
		if (instance == null) {
			instance = new ConfigModel();
		}
		return instance;
	}

	public void getConfig(Context context) {
		mContext = context.getApplicationContext();
		ajax("/config", null);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Set before super runs, so listeners can already read config.
		config = CONFIG.fromJson(jo.getJSONObject("data"));
		super.OnMessageResponse(url, jo, status);
	}
}
