/*
 * Stand-in for ShareSDK's one-key share screen, with no network: show() offers the platforms in a
 * dialog with the share's title and text. Picking one ends in onComplete with the share's fields,
 * dismissing it in onCancel, and a share with no text in onError.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
	private HashMap<String, Object> fields = new HashMap<String, Object>();
	private PlatformActionListener callback;

	/** There is no platform sign-in here. */
	public void disableSSOWhenAuthorize() {
	}

	/** There is no notification here. */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		fields.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		fields.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		fields.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		fields.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		fields.put("url", url);
	}

	public void setComment(String comment) {
		fields.put("comment", comment);
	}

	public void setSite(String site) {
		fields.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		fields.put("siteUrl", siteUrl);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		String text = (String) fields.get("text");
		if (text == null || text.length() == 0) {
			callback.onError(null, Platform.ACTION_SHARE, new Throwable("no text to share"));
			return;
		}
		DialogInterface.OnClickListener share = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = ((AlertDialog) dialog).getButton(which).getText().toString();
				callback.onComplete(new Platform(name), Platform.ACTION_SHARE, fields);
			}
		};
		new AlertDialog.Builder(context).setTitle((String) fields.get("title")).setMessage(text)
				.setPositiveButton("SinaWeibo", share).setNeutralButton("Wechat", share).setNegativeButton("TencentWeibo", share)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.onCancel(null, Platform.ACTION_SHARE);
					}
				}).show();
	}
}
