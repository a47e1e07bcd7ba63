// Stand-in for the ShareSDK social sharing SDK: a platform that a share went to.
package cn.sharesdk.framework;

/**
 * Empty in this stub, unlike ShareSDK's Platform, which offers getName() and more.
 */
public class Platform {
}
