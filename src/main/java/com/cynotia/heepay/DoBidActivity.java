/*
 * Opens the bid web page in WebActivity. The page URL is built from the "money" text and "project"
 * id that BidActivity passes as extras.
 */
package com.cynotia.heepay;

import android.content.Intent;
import android.net.Uri;

import com.cynotia.activity.WebActivity;
import com.umeng.analytics.MobclickAgent;

public class DoBidActivity extends WebActivity {

    @Override
    protected String getUrl() {
        Intent intent=getIntent();
        String money=intent.getStringExtra("money");
        int project=intent.getIntExtra("project", 0);
        // Only money is URL-encoded; project is an int and needs none. A missing project extra
        // sends 0.
        return "http://api.lender.example/api/index.php/Home/bid/dobid?money="+Uri.encode(money) +"&project="+project+"&";
    }

    @Override
    protected String getMyTitle() {
        return "投资";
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
