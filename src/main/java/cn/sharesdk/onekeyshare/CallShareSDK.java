/*
 * Opens the ShareSDK one-key share screen for a title, link, text, image and comment, and reports
 * the result to the user. The shorter showShare overloads fill in defaults and pass through to the
 * five-argument version, which copies every value into an OnekeyShare, attaches a result callback
 * and shows the GUI on the held context. The static init registers the app key with ShareSDK and
 * needs no instance.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.garlavex.R;

import java.util.HashMap;

/**
 * Holds the context used for string and drawable resources, the share GUI and the result dialogs,
 * so an Activity context is needed for the AlertDialog calls.
 */
public class CallShareSDK {
	private Context context;
	public CallShareSDK(Context context){
		this.context = context;
	}
	public static void init(Context context) {
		ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
	}
	
	/**
	 * Shares only a title and link, passing empty text, no image and an empty comment.
	 */
	public void showShare(String title, String site) {
		this.showShare(title, site, "", null, "");
	}
	
	/**
	 * Reuses the text as the comment and shares no image.
	 */
	public void showShare(String title, String site, String text) {
		this.showShare(title, site, text, null, text);
	}
	
	public void showShare(String title, String site, String text, String image_url) {
		this.showShare(title, site, text, image_url, text);
	}

	/**
	 * The site argument becomes the title link, the shared URL and the site URL, while the app
	 * name is used for both the notification and the site name.
	 */
	public void showShare(String title, String site, String text, String image_url, String comment) {
		Resources resource = context.getResources();
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ecmobile_logo, resource.getString(R.string.app_name));
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(site);
		// text是分享文本
		oks.setText(text);
		// imageUrl是图片的网络路径
		oks.setImageUrl(image_url);
		// url是分享的链接
		oks.setUrl(site);
		// comment是我对这条分享的评论
		oks.setComment(comment);
		// site是分享此内容的网站名称
		oks.setSite(resource.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(site);
		oks.setCallback(new PlatformActionListener(){

			// Shows a toast and then a dialog whose message appends the exception's message to the
			// failure text.
			@Override
			public void onError(Platform platform, int action, Throwable e) {
				Toast.makeText(context, "", Toast.LENGTH_LONG).show();
		    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    	builder.setIcon(R.drawable.ecmobile_logo);
		    	builder.setTitle("分享结果");
		        builder.setMessage("分享失败："+e.getMessage());
		        builder.setPositiveButton("确定", null);
		        builder.show();
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    	builder.setIcon(R.drawable.ecmobile_logo);
		    	builder.setTitle("分享结果");
		        builder.setMessage("分享成功");
		        builder.setPositiveButton("确定", null);
		        builder.show();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
			}
		});
		// 启动分享GUI
		oks.show(context);
	}
}
