/*
 * Opens the charge web page with the string extra "number" as its money parameter. Uri.encode
 * escapes it, so characters such as & or spaces stay inside the value.
 */
package com.cynotia.heepay;

import android.net.Uri;

import com.cynotia.api.ApiConf;
import com.cynotia.activity.WebActivity;

public class DoChargeActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return ApiConf.URL_CHARGE + "money=" + Uri.encode(getIntent().getStringExtra("number")) + "&";
    }

    @Override
    protected String getMyTitle() {
        return "充值";
    }
}
