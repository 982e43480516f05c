/*
 * Inflates the webview layout, takes its MyWebView and loads the address passed in the intent's
 * url string extra.
 */
package com.braneza.BeeFramework.activity;

import android.os.Bundle;

import com.garlavex.R;
import com.garlavex.activity.MyWebView;

/**
 * Shows the page given in the intent's "url" extra under a top bar that holds the share button.
 */
public class WebViewActivity extends BaseActivity {
	protected MyWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		// The cast needs the layout's webview id to be a MyWebView.
		webView = (MyWebView) findViewById(R.id.webview);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
