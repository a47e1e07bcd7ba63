/*
 * Shows the about page in the shared web screen; getUrl gives its fixed address and getMyTitle its
 * heading.
 */
package com.cynotia.activity;

import com.cynotia.api.ApiConf;

public class AboutActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return ApiConf.URL_ABOUT;
    }

    @Override
    protected String getMyTitle() {
        return "关于我们";
    }
}
