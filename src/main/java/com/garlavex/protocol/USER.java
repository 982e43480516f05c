/*
 * The signed-in user, holding only its id, which is empty text when absent.
 */
package com.garlavex.protocol;

import org.json.JSONObject;

public class USER {
	public String id;

	public static USER fromJson(JSONObject jsonObject) {
		USER localItem = new USER();
		localItem.id = jsonObject.optString("id");
		return localItem;
	}
}
