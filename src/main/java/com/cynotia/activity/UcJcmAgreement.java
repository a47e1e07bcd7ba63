/*
 * Shows the service terms as a web page at a fixed address, under its own title.
 */
package com.cynotia.activity;

import com.cynotia.api.ApiConf;

public class UcJcmAgreement extends WebActivity {

    @Override
    protected String getUrl() {
        return ApiConf.URL_JCM_AGREEMENT_WEB;
    }

    @Override
    protected String getMyTitle() {
        return "服务条款";
    }
}
