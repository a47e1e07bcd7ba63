// Stand-in for the Umeng update SDK, which no registry serves: the app's own version check
// (CynotiaApi.checkupdate) does the work, so this does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * Umeng's update asks its server for a newer release and may prompt the user.
	 */
	public static void update(Context context) {
	}
}
