/*
 * Lets a user withdraw up to the balance passed in the float extra "money". The entered amount
 * must parse to more than 0 and must not exceed that balance. A valid amount opens
 * DoWithdrawActivity with the text under "number", and this screen closes. A missing extra makes
 * the balance 0, so every positive amount is rejected as too large.
 */
package com.cynotia.heepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynotia.R;
import com.umeng.analytics.MobclickAgent;

public class WithdrawActivity extends Activity {
    private Button btn_next;
    private EditText et_num;
    /**
     * Balance from the intent, kept so the click handler can compare against it.
     */
    private float money;
    private ImageView iv_fh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        et_num = (EditText)findViewById(R.id.edit_num);
        btn_next = (Button)findViewById(R.id.btn_next);
        money=getIntent().getFloatExtra("money", 0);
        TextView tv=(TextView)findViewById(R.id.tv_money_01);
        tv.setText(String.format("%.2f", money));
        iv_fh = (ImageView)findViewById(R.id.iv_fh);

        iv_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawActivity.this.finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String num = et_num.getText().toString().trim();
                float f_num = 0;
                try {
                    f_num = Float.parseFloat(num);
                }catch (NumberFormatException e){}
                // The upper bound is checked first: with a balance of 100, typing 150 gives the
                // over-limit message, and "abc" gives the invalid-amount one.
                if(f_num > money){

                    Toast.makeText(WithdrawActivity.this,"金额超出最大金额。", Toast.LENGTH_SHORT).show();
                }else if(f_num <= 0){
                    Toast.makeText(WithdrawActivity.this,
                            "请输入正确的金额。", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(WithdrawActivity.this,
                            DoWithdrawActivity.class);
                    // Sends the untrimmed text, not f_num, so surrounding spaces reach
                    // DoWithdrawActivity as typed.
                    intent.putExtra("number", et_num.getText().toString());
                    startActivity(intent);
                    // Closes this screen, so going back from the withdraw page skips the amount
                    // entry.
                    WithdrawActivity.this.finish();
                }
            }
        });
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
