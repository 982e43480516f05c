/*
 * Sends the goods request as soon as the screen is created and fills the two text views when the
 * succeeded answer reaches OnMessageResponse.
 */
package com.garlavex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.garlavex.R;
import com.garlavex.protocol.SIMPLEGOODS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the name and price of the goods whose id comes in the "good_id" extra.
 */
public class B2_ProductDetailActivity extends BaseActivity implements BusinessResponse {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2_product_detail);
		BaseModel model = new BaseModel(this);
		model.addResponseListener(this);
		Map<String, Object> params = new HashMap<String, Object>();
		// The extra is named good_id, but the server parameter is goods_id. getStringExtra gives
		// null when the starter set no extra.
		params.put("goods_id", getIntent().getStringExtra("good_id"));
		model.ajax("/goods", params);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// fromJson turns missing fields into empty text, so the views show nothing rather than
		// failing. The price is shown as the server's text, for example 60.
		SIMPLEGOODS goods = SIMPLEGOODS.fromJson(jo.getJSONObject("data"));
		((TextView) findViewById(R.id.goods_name)).setText(goods.name);
		((TextView) findViewById(R.id.goods_price)).setText(goods.shop_price);
	}
}
