package com.cynotia.activity;

/**
 * Reuses WebActivity and only supplies this page's title.
 */
public class InviteFriendsActivity extends WebActivity {

	@Override
	protected String getMyTitle() {
		return "邀请好友";
	}

}
