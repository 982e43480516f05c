/*
 * Tests ShareWebViewActivity, the sign-in screen, and the share dialog, all against the test shop
 * server and the ShareSDK classes under stubs. Every test first reloads the server's config,
 * because the URLs under test are built from siteUrl. Robolectric's WebView renders nothing, so
 * the tests drive the activity's WebViewClient by hand: finishPage calls onPageFinished and hands
 * back the share button. Sign-in goes through A0_SigninActivity, and its session is read from the
 * "userInfo" preferences. The signed-in share test also waits on the activity's userInfoModel
 * field.
 */
package com.garlavex;

import static com.garlavex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import cn.sharesdk.onekeyshare.CallShareSDK;

import com.braneza.BeeFramework.activity.ShareWebViewActivity;
import com.garlavex.activity.A0_SigninActivity;
import com.garlavex.model.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * open sets this and webView; finishPage and the share tests need open to run first.
	 */
	ShareWebViewActivity activity;
	WebView webView;

	@Before
	public void loadConfig() throws Exception {
		TestSupport.loadConfig();
	}

	void open(String path) {
		Intent intent = new Intent().putExtra("url", TestSupport.siteUrl() + path);
		activity = Robolectric.buildActivity(ShareWebViewActivity.class, intent).setup().get();
		webView = (WebView) activity.findViewById(R.id.webview);
	}

	/** The page finishes loading, as the WebView would tell its client. */
	View finishPage() {
		// The client is read back from the shadow, so this is the same client the activity
		// installed. Calling it again after the meta-data changes re-runs whatever check the
		// client makes when a page finishes.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
		return activity.findViewById(R.id.top_view_share);
	}

	A0_SigninActivity signIn(String name, String password) {
		// This returns at once after the click; callers wait for whatever outcome they expect.
		A0_SigninActivity signin = Robolectric.buildActivity(A0_SigninActivity.class).setup().get();
		((EditText) signin.findViewById(R.id.login_name)).setText(name);
		((EditText) signin.findViewById(R.id.login_password)).setText(password);
		signin.findViewById(R.id.login_login).performClick();
		return signin;
	}

	void signedIn() throws Exception {
		// These credentials must match a user row in the server's data. The sign-in screen
		// finishing is taken as the sign of a successful sign-in.
		A0_SigninActivity signin = signIn("alice", "secret1");
		waitFor(signin::isFinishing);
	}

	@Test
	public void loadsTheUrlAndFollowsLinksInPlace() {
		open("/index.html");
		assertEquals(TestSupport.siteUrl() + "/index.html", shadowOf(webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// true together with the new last-loaded URL shows that the client loads the link in this
		// same WebView rather than handing it on.
		assertTrue(client.shouldOverrideUrlLoading(webView, TestSupport.siteUrl() + "/next.html"));
		assertEquals(TestSupport.siteUrl() + "/next.html", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void shareButtonNeedsOnePlatformsKeys() throws Exception {
		open("/index.html");
		assertEquals(View.GONE, activity.findViewById(R.id.top_view_share).getVisibility());
		assertEquals(View.VISIBLE, finishPage().getVisibility());
		// The app's meta-data is edited through the package manager's shadow, and finishPage
		// re-checks it each time. With the Sina and Tencent keys gone the button stays visible
		// because the WeChat key remains. Removing that too hides the button.
		Bundle metaData = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		metaData.remove("sina_key");
		metaData.remove("tencent_callback");
		assertEquals(View.VISIBLE, finishPage().getVisibility());
		metaData.remove("weixin_app_key");
		assertEquals(View.GONE, finishPage().getVisibility());
	}

	@Test
	public void notSignedInShareOpensSignIn() {
		open("/index.html");
		finishPage().performClick();
		// Without a session, the share button starts the sign-in screen instead of showing a
		// dialog.
		assertEquals(A0_SigninActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signInSavesTheSession() throws Exception {
		signedIn();
		// The "" default means a sid that was never saved also fails the check.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("sid", "").isEmpty());
	}

	@Test
	public void signInShowsTheServersError() throws Exception {
		A0_SigninActivity signin = signIn("alice", "wrong");
		// The toast shows the server's error_desc text word for word. The sign-in screen must stay
		// open after a failed attempt.
		waitFor(() -> "wrong name or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(signin.isFinishing());
	}

	@Test
	public void signedInShareOffersThePage() throws Exception {
		signedIn();
		open("/index.html");
		UserInfoModel userInfo = (UserInfoModel) TestSupport.field(activity, "userInfoModel");
		// The activity loads the user in the background; the click must wait for it, or the
		// not-signed-in path would run.
		waitFor(() -> userInfo.user != null);
		finishPage().performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.share), shadowOf(dialog).getTitle().toString());
		// The message is the share_blog string followed by the site link carrying u=42.
		assertEquals(activity.getString(R.string.share_blog) + TestSupport.siteUrl() + "/?u=42", shadowOf(dialog).getMessage().toString());
		// On the game page the title and message are fixed texts, and the link points to index.php
		// with the same u parameter.
		webView.loadUrl(TestSupport.siteUrl() + "/mobile/games/feijidazhan/index.html");
		finishPage().performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("一起来玩示例商城红酒大战吧，赢取积分大礼包！", shadowOf(dialog).getTitle().toString());
		assertEquals("示例商城红酒大战真好玩，快来挑战吧！有神秘大礼哦！" + TestSupport.siteUrl() + "/mobile/games/feijidazhan/index.php?u=42",
				shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void shareDialogReportsTheOutcome() throws Exception {
		open("/index.html");
		// CallShareSDK is used here with the OnekeyShare class under stubs. Its positive button
		// stands for a platform, so clicking it reports success. The looper idle then runs the
		// posted work before the outcome dialog is read.
		CallShareSDK share = new CallShareSDK(activity);
		share.showShare("title", "http://localhost/", "text");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		share.showShare("title", "http://localhost/", "text");
		// Cancelling the dialog reports the outcome as a toast, not as a dialog.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
		// This call gives no text, so the OnekeyShare class under stubs calls onError at once,
		// without showing the platform dialog.
		share.showShare("title", "http://localhost/");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("分享失败："));
	}
}
