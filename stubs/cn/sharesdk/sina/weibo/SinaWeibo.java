// Stand-in for the ShareSDK social sharing SDK: the name of a platform the share menu may hide.
package cn.sharesdk.sina.weibo;

/**
 * Only a holder of the name here, whereas ShareSDK's SinaWeibo is a Platform subclass.
 */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
