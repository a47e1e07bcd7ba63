// Stand-in for the Umeng push SDK, which no registry serves: push is never delivered here.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	/**
	 * Returns a new object on each call, whereas Umeng's getInstance keeps one shared agent.
	 */
	public static PushAgent getInstance(Context context) {
		return new PushAgent();
	}

	public void enable() {
	}
}
