/*
 * One flat type for every list entry: goods fields, shop fields and store-goods fields sit side by
 * side, and each server list fills only the ones it sends.
 */
package com.garlavex.protocol;

import org.json.JSONObject;

/**
 * A goods or a shop of the server's lists; text the server leaves out is "".
 */
public class SIMPLEGOODS {
	public String goods_id;
	public String name;
	public String shop_price;
	public String market_price;
	public String promote_price;
	public String countdown;
	public String promote_end_date;
	public PHOTO img;

	public String store_id;
	public String store_name;
	public String store_desc;
	public String store_logo;
	public String address;
	public String distance;
	public String tel;
	public String mobile;
	public String images;
	public String open_time;
	public String close_time;

	public String goods_name;
	public String goods_dec;
	public String image;

	public static SIMPLEGOODS fromJson(JSONObject jsonObject) {
		SIMPLEGOODS localItem = new SIMPLEGOODS();
		localItem.goods_id = jsonObject.optString("goods_id");
		localItem.name = jsonObject.optString("name");
		localItem.shop_price = jsonObject.optString("shop_price");
		localItem.market_price = jsonObject.optString("market_price");
		localItem.promote_price = jsonObject.optString("promote_price");
		localItem.countdown = jsonObject.optString("countdown");
		localItem.promote_end_date = jsonObject.optString("promote_end_date");
		// Unlike the text fields, img stays null when the answer has no img object.
		JSONObject img = jsonObject.optJSONObject("img");
		if (img != null) {
			localItem.img = PHOTO.fromJson(img);
		}
		localItem.store_id = jsonObject.optString("store_id");
		localItem.store_name = jsonObject.optString("store_name");
		localItem.store_desc = jsonObject.optString("store_desc");
		localItem.store_logo = jsonObject.optString("store_logo");
		localItem.address = jsonObject.optString("address");
		// distance is metres as text; a shop row shows "2340" as <2.34km.
		localItem.distance = jsonObject.optString("distance");
		localItem.tel = jsonObject.optString("tel");
		localItem.mobile = jsonObject.optString("mobile");
		// a JSON array of image paths, kept as its text
		localItem.images = jsonObject.optString("images");
		localItem.open_time = jsonObject.optString("open_time");
		localItem.close_time = jsonObject.optString("close_time");
		localItem.goods_name = jsonObject.optString("goods_name");
		localItem.goods_dec = jsonObject.optString("goods_dec");
		localItem.image = jsonObject.optString("image");
		return localItem;
	}
}
