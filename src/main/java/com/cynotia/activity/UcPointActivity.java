/*
 * Shows the user's points page; AccountTest sees the user's token appended to this address when
 * the page opens.
 */
package com.cynotia.activity;

import com.cynotia.api.ApiConf;

public class UcPointActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return ApiConf.URL_POINT;
    }

    @Override
    protected String getMyTitle() {
        return "我的积分";
    }
}
