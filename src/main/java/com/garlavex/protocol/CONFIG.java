/*
 * Parsed server config; site_url is empty text when the answer lacks it.
 */
package com.garlavex.protocol;

import org.json.JSONObject;

public class CONFIG {
	public String site_url;

	public static CONFIG fromJson(JSONObject jsonObject) {
		CONFIG localItem = new CONFIG();
		localItem.site_url = jsonObject.optString("site_url");
		return localItem;
	}
}
