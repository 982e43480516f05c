/*
 * The two image addresses of a goods, thumb and small; either is empty text when absent.
 */
package com.garlavex.protocol;

import org.json.JSONObject;

public class PHOTO {
	public String thumb;
	public String small;

	public static PHOTO fromJson(JSONObject jsonObject) {
		PHOTO localItem = new PHOTO();
		localItem.thumb = jsonObject.optString("thumb");
		localItem.small = jsonObject.optString("small");
		return localItem;
	}
}
