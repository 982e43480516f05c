/*
 * Main screen: inflates the main layout and starts the shared config request.
 */
package com.garlavex.activity;

import android.os.Bundle;

import com.braneza.BeeFramework.activity.BaseActivity;
import com.garlavex.R;
import com.garlavex.model.ConfigModel;

/**
 * The app's start: the tabs' fragments above the tab bar; loads the server's config.
 */
public class EcmobileMainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// getConfig keeps the application context, not this activity, for the request.
		ConfigModel.getInstance().getConfig(this);
	}
}
