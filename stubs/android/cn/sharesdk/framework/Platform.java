/*
 * Stand-in for ShareSDK's platform: only its name.
 */
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;
	public final String name;

	public Platform(String name) {
		this.name = name;
	}
}
