/*
 * Base for the app's server models. ajax sends one request through AQuery and checks the answer's
 * status block. On success it calls OnMessageResponse, which hands the answer to every registered
 * BusinessResponse in the order they were added. Subclasses override OnMessageResponse to parse
 * the answer into their own fields and then call super, so listeners see the parsed state.
 */
package com.braneza.BeeFramework.model;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.garlavex.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the shop server, whose address is the server_url setting, and hands each succeeded
 * answer to its listeners.
 */
public class BaseModel implements BusinessResponse {
	protected Context mContext;
	private ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();

	public BaseModel(Context context) {
		mContext = context;
	}

	public void addResponseListener(BusinessResponse listener) {
		// Equality is by equals, so a listener added twice is still called only once per answer.
		if (!businessResponseArrayList.contains(listener)) {
			businessResponseArrayList.add(listener);
		}
	}

	/**
	 * Posts params to the path (a GET without params). An answer whose status has succeed 1 goes
	 * to OnMessageResponse; otherwise the server's error_desc, or the failure, is shown as a toast.
	 */
	public void ajax(String path, Map<String, Object> params) {
		// The path is appended to the server_url string as it stands, so every path carries its
		// own leading slash.
		new AQuery(mContext).ajax(mContext.getString(R.string.server_url) + path, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// jo is null when the request itself failed, so status.getMessage() is what the
				// toast shows then.
				JSONObject state = jo == null ? null : jo.optJSONObject("status");
				try {
					if (state != null && state.optInt("succeed") == 1) {
						OnMessageResponse(url, jo, status);
					} else {
						Toast.makeText(mContext, state == null ? status.getMessage() : state.optString("error_desc"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		for (BusinessResponse listener : businessResponseArrayList) {
			listener.OnMessageResponse(url, jo, status);
		}
	}
}
