// Stand-in for the ShareSDK social sharing SDK: the name of a platform the share menu may hide.
package cn.sharesdk.system.text;

/**
 * Only a holder of the name here, whereas ShareSDK's ShortMessage is a Platform subclass.
 */
public class ShortMessage {
	public static final String NAME = "ShortMessage";
}
