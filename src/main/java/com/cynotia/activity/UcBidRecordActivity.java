/*
 * Shows the user's bid record as a web page at a fixed address, under its own title.
 */
package com.cynotia.activity;

import com.cynotia.api.ApiConf;

public class UcBidRecordActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return ApiConf.URL_MY_BID;
    }

    @Override
    protected String getMyTitle() {
        return "投资记录";
    }
}
