/*
 * Asks /user/info with the session id that A0_SigninActivity saved, and keeps the parsed USER for
 * listeners to read.
 */
package com.garlavex.model;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.garlavex.protocol.USER;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user; null until the server has answered for the session that sign-in saved.
 */
public class UserInfoModel extends BaseModel {
	public USER user;

	public UserInfoModel(Context context) {
		super(context);
	}

	/** Without a saved session nothing is asked and there is no user. */
	public void getUserInfo() {
		String sid = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("sid", "");
		// The empty default means no sid was saved; then no request goes out and no listener is
		// called.
		if (sid.length() > 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("sid", sid);
			ajax("/user/info", params);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Set before super so that listeners can already read user.
		user = USER.fromJson(jo.getJSONObject("data"));
		super.OnMessageResponse(url, jo, status);
	}
}
