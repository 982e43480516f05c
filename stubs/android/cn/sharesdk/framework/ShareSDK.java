/*
 * Stand-in for ShareSDK, the social-sharing service: it needs no app key and reaches no server.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context, String appKey) {
	}
}
