// Stand-in for the ShareSDK social sharing SDK: the name of a platform the share menu may hide.
package cn.sharesdk.tencent.qq;

/**
 * Only a holder of the name here, whereas ShareSDK's QQ is a Platform subclass.
 */
public class QQ {
	public static final String NAME = "QQ";
}
