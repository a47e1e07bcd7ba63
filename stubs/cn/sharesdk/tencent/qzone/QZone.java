// Stand-in for the ShareSDK social sharing SDK: the name of a platform the share menu may hide.
package cn.sharesdk.tencent.qzone;

/**
 * Only a holder of the name here, whereas ShareSDK's QZone is a Platform subclass.
 */
public class QZone {
	public static final String NAME = "QZone";
}
