/*
 * Shows one product's related files as a web page, taking the id from the int extra "product", or
 * 0 when that extra is absent.
 */
package com.cynotia.activity;

import com.cynotia.api.ApiConf;

public class ProductFilesActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return ApiConf.URL_PFILES_WEB + "id=" + getIntent().getIntExtra("product", 0) + "&";
    }

    @Override
    protected String getMyTitle() {
        return "相关文件";
    }
}
