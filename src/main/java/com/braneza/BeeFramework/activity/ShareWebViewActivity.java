/*
 * Web page activity that offers a share button once each page finishes loading. After every page
 * load, the button is shown unless none of the Sina, Weixin or Tencent credential sets is
 * complete. A tap does nothing without the global config, opens sign-in when no user is loaded,
 * and otherwise shares the site link tagged with the user id through CallShareSDK. When the
 * current URL is the game page, the shared title, link, text and image are swapped for that game's
 * values.
 */
package com.braneza.BeeFramework.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.CallShareSDK;

import com.garlavex.EcmobileManager;
import com.garlavex.R;
import com.garlavex.activity.A0_SigninActivity;
import com.garlavex.activity.MyWebView;
import com.garlavex.model.ConfigModel;
import com.garlavex.model.UserInfoModel;

public class ShareWebViewActivity extends WebViewActivity{
	MyWebView web;
	ListView list;
	private ImageView top_view_share;
	private UserInfoModel userInfoModel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(userInfoModel == null){
			userInfoModel = new UserInfoModel(this);
		}
		
		// Loads each clicked link inside this view, and re-runs the share-button setup after every
		// finished page.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setShareVisable();
			}
		});
		
		// Starts loading the user info; the click handler later reads userInfoModel.user, and a
		// null user there sends the tap to sign-in.
		userInfoModel.getUserInfo();
	}
	private void setShareVisable(){
		ImageView share=(ImageView) findViewById(R.id.top_view_share);
		// Starts visible and is hidden only when all three platforms lack a value; e.g. Sina with
		// no key, Weixin with no app id and Tencent with no callback hides it, but a Weixin app id
		// plus key keeps it shown.
		share.setVisibility(View.VISIBLE);
		// hide the share button when no share platform is fully configured
		if((EcmobileManager.getSinaKey(this)==null || EcmobileManager.getSinaSecret(this)==null || EcmobileManager.getSinaCallback(this)==null)
				&& (EcmobileManager.getWeixinAppId(this)==null || EcmobileManager.getWeixinAppKey(this)==null)
				&& (EcmobileManager.getTencentKey(this)==null || EcmobileManager.getTencentSecret(this)==null || EcmobileManager.getTencentCallback(this)==null)){
			share.setVisibility(View.GONE);
		}
		
		final Resources resource = getBaseContext().getResources();
		// Each page load attaches a new listener, replacing the one set before.
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ConfigModel.getInstance().config != null){
					if(userInfoModel.user == null){
						Intent intent = new Intent(ShareWebViewActivity.this, A0_SigninActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
					}else{
						String title = getString(R.string.share);
						String share = resource.getString(R.string.share_blog);
						String goods_url = ConfigModel.getInstance().config.site_url+"/?u="+userInfoModel.user.id;
						String image_url = ConfigModel.getInstance().config.site_url+"/themes/wjhg/images/uploads/userinfo/" + userInfoModel.user.id + ".png";
						String loadingUrl = webView.getUrl();
						// Matches the game path anywhere in the current URL; a null URL keeps the
						// default share values.
						if(loadingUrl != null && loadingUrl.indexOf("/mobile/games/feijidazhan")>-1){
							title = "一起来玩示例商城红酒大战吧，赢取积分大礼包！";
							goods_url = ConfigModel.getInstance().config.site_url + "/mobile/games/feijidazhan/index.php?u="+userInfoModel.user.id;
							share = "示例商城红酒大战真好玩，快来挑战吧！有神秘大礼哦！";
							image_url = ConfigModel.getInstance().config.site_url + "/mobile/games/feijidazhan/icon.png";
						}
						CallShareSDK shareSDK = new CallShareSDK(ShareWebViewActivity.this);
						// The shared text is the blurb followed by the link, and the four-argument
						// call also uses that text as the comment.
						shareSDK.showShare(title, goods_url, share + goods_url, image_url);
					}
				}
			}
		});
	}
	
}
