/*
 * Fetches nearby shops page by page, or one store's goods. Each answer's data.list is parsed into
 * simplegoodsList1, and then the listeners are notified; they read that shared list. The append
 * flag set by the request method decides whether the list is cleared first.
 */
package com.garlavex.model;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.garlavex.protocol.SIMPLEGOODS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListModel extends BaseModel {
	public ArrayList<SIMPLEGOODS> simplegoodsList1 = new ArrayList<SIMPLEGOODS>();
	// Only a shop list page after the first appends to simplegoodsList1; other answers replace it.
	private boolean append;

	public GoodsListModel(Context context) {
		super(context);
	}

	/** Shops near the position, nearest first, one page at a time. */
	public void NearbyShops(String lng, String lat, int page) {
		// The flag is read when an answer arrives, so if two requests are in flight, both answers
		// follow the later call.
		append = page > 1;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("page", page);
		ajax("/outershop/shoplist", params);
	}

	/** The goods of one store. */
	public void Shopfordetails(String store_id) {
		append = false;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("store_id", store_id);
		ajax("/outershop/shopfordetails", params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (!append) {
			// In replace mode the list is cleared before parsing, so an answer lacking data.list
			// leaves it empty and no listener is called.
			simplegoodsList1.clear();
		}
		JSONArray list = jo.getJSONObject("data").getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			simplegoodsList1.add(SIMPLEGOODS.fromJson(list.getJSONObject(i)));
		}
		super.OnMessageResponse(url, jo, status);
	}
}
