package com.cynotia.activity;

import com.cynotia.api.ApiConf;

/**
 * Reuses WebActivity and supplies this page's title and address.
 */
public class InviteFriendsActivity extends WebActivity {

	@Override
	protected String getUrl() {
		return ApiConf.URL_INVITE_FRIENDS_WEB;
	}

	@Override
	protected String getMyTitle() {
		return "邀请好友";
	}

}
