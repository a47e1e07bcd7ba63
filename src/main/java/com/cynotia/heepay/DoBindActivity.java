/*
 * Opens the account-binding web page in WebActivity. The page URL is built from the "real_name"
 * and "idno" text extras, and the page title is supplied for the web view.
 */
package com.cynotia.heepay;

import android.content.Intent;
import android.net.Uri;

import com.cynotia.activity.WebActivity;
import com.umeng.analytics.MobclickAgent;

public class DoBindActivity extends WebActivity {

    @Override
    protected String getUrl() {
        Intent intent=getIntent();
        String real_name=intent.getStringExtra("real_name");
        String idno=intent.getStringExtra("idno");
       // Both values are passed through Uri.encode, so spaces and non-ASCII names in them are
       // encoded.
       return "http://api.lender.example/api/index.php/Home/bind/dobind?"+"real_name="+Uri.encode(real_name)+"&idno="+Uri.encode(idno)+"&";
    }

    @Override
    protected String getMyTitle() {
        return "绑定汇付宝";
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
