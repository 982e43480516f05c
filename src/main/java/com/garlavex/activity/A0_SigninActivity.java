/*
 * Sign-in screen. Each tap on the login button sends the two fields' current text to /user/signin
 * through a BaseModel that reports back to this activity. BaseModel calls OnMessageResponse only
 * for a succeeded answer.
 */
package com.garlavex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.garlavex.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with name and password; the server's session is saved in "userInfo" and the screen
 * closes. The model shows the server's error otherwise.
 */
public class A0_SigninActivity extends BaseActivity implements BusinessResponse {
	private EditText name;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_signin);
		name = (EditText) findViewById(R.id.login_name);
		password = (EditText) findViewById(R.id.login_password);
		// One model per created screen, registered as a listener before any tap can send a
		// request.
		final BaseModel model = new BaseModel(this);
		model.addResponseListener(this);
		findViewById(R.id.login_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("name", name.getText().toString());
				params.put("password", password.getText().toString());
				model.ajax("/user/signin", params);
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// The sid goes to the same userInfo preferences that UserInfoModel.getUserInfo reads, and
		// commit writes it before finish closes the screen. An answer without data.sid throws here
		// instead; BaseModel prints the exception and the screen stays open.
		getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("sid", jo.getJSONObject("data").getString("sid")).commit();
		finish();
	}
}
