/*
 * Shows the investment agreement as a web page at a fixed address, under its own title.
 */
package com.cynotia.activity;

import com.cynotia.api.ApiConf;

public class UcAgreementActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return ApiConf.URL_AGREEMENT_WEB;
    }

    @Override
    protected String getMyTitle() {
        return "投资协议";
    }
}
