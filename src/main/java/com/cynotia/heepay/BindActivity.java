/*
 * Reads a real name and an ID number and hands both on to DoBindActivity. The values are only
 * trimmed, not checked, so empty fields go on as empty strings.
 */
package com.cynotia.heepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.cynotia.R;

/**
 * 实名认证：the real name and ID number go on to the heepay bind page.
 */
public class BindActivity extends Activity implements View.OnClickListener {
    /**
     * Both fields are looked up once in onCreate and read only when the next button is tapped.
     */
    private EditText et_realname;
    private EditText et_idno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_verification);
        et_realname = (EditText) findViewById(R.id.et_realname);
        et_idno = (EditText) findViewById(R.id.et_idno);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.iv_fh).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The extras are keyed "real_name" and "idno", so the next screen has to read
                // those same keys.
                Intent intent = new Intent(this, DoBindActivity.class);
                intent.putExtra("real_name", et_realname.getText().toString().trim());
                intent.putExtra("idno", et_idno.getText().toString().trim());
                startActivity(intent);
                // Finishing here means that going back from the next screen skips this form.
                finish();
                break;
            case R.id.iv_fh:
                finish();
                break;
            default:
                break;
        }
    }
}
