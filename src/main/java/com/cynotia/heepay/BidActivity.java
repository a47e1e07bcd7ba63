/*
 * Lets a user enter an investment amount for a product and sends it to DoBidActivity once it
 * passes the checks. onCreate shows a progress dialog and asks the API for the product. onProduct
 * stores it in p and closes the dialog; until then p is null, so the amount cap and the Next
 * button do nothing. The amount must not exceed balance plus coupon and must be a multiple of 100.
 * The charge row opens ChargeActivity for a result, and this screen closes unless that result is
 * RESULT_OK.
 */
package com.cynotia.heepay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.activity.UcAgreementActivity;
import com.cynotia.api.CynotiaApi;
import com.cynotia.model.Product;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class BidActivity extends Activity implements  View.OnClickListener,
        CynotiaApi.ProductListener, DialogInterface.OnCancelListener, CynotiaApi.ApiErrorListener {
  private CheckBox checkBox1;
  private TextView tv_date;
  private TextView tv_ticket_money;
  private TextView tv_heepay_money;
  private Button btn_next;
  private EditText et_money;
  /**
   * Today's date, captured once in onCreate and shown only as text; mMonth is Calendar's
   * zero-based month.
   */
  private int mYear, mMonth, mDay;
  private TextView tv_buy_agreement;
  private int project;
  private CynotiaApplication app;
  private RelativeLayout rl_bid_charge;

  /**
   * Product being bid on; null until onProduct runs, and every use checks for that.
   */
  private Product p;

  private ProgressDialog loading;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bid);
    project = getIntent().getIntExtra("project", 0);


    final Calendar c = Calendar.getInstance();
    mYear = c.get(Calendar.YEAR);
    mMonth = c.get(Calendar.MONTH);
    mDay = c.get(Calendar.DAY_OF_MONTH);
    checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
    tv_date = (TextView) findViewById(R.id.tv_date);
    et_money = (EditText) findViewById(R.id.edit_num);
    btn_next = (Button) findViewById(R.id.btn_next);
    tv_heepay_money = (TextView) findViewById(R.id.tv_heepay_money);
    tv_buy_agreement = (TextView) findViewById(R.id.tv_buy_agreement);
    rl_bid_charge = (RelativeLayout) findViewById(R.id.rl_bid_charge);
    btn_next.setOnClickListener(this);
    tv_buy_agreement.setOnClickListener(this);
    rl_bid_charge.setOnClickListener(this);
    app = (CynotiaApplication) getApplication();
    tv_ticket_money = (TextView) findViewById(R.id.tv_ticket);
    // Both amounts are formatted to two decimals, so a balance of 12.5 shows as 12.50.
    tv_ticket_money.setText(String.format("%.2f", app.getCurrentUser().getCoupon()));
    tv_heepay_money.setText(String.format("%.2f", app.getCurrentUser().getMoney()));
    // Adds 1 because Calendar.MONTH counts January as 0; parts are not zero-padded, so month 3 day
    // 5 prints as -3-5.
    tv_date.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1)
                              .append("-").append(mDay));

    et_money.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Reads the field rather than s; empty or unparseable text such as "." leaves f_num at 0,
        // so nothing is capped.
        String s_money = et_money.getText().toString().trim();
        float f_num = 0;
        try {
          f_num = Float.parseFloat(s_money);
        } catch (NumberFormatException e) {}
        // Cap the amount at what is still open on the product
        if (p != null && f_num > p.getBorrowAmount() - p.getLoadMoney()) {
          // Example: borrow amount 10000 and loaded 9500 leave 500 open, so typing 800 becomes
          // "500.0" because of float-to-string. setText fires this watcher again, and then 500.0
          // is no longer above the cap.
          f_num = p.getBorrowAmount() - p.getLoadMoney();
          String s_num = "" + f_num;
          et_money.setText(s_num);
          et_money.setSelection(et_money.getText().length());
        }
        // Removes one leading zero per pass; each setText re-enters the watcher, so "007" becomes
        // "07" and then "7", and a lone "0" becomes empty.
        if (s_money.startsWith("0")) {
          et_money.setText(s_money.substring(1, s_money.length()));
          et_money.setSelection(et_money.getText().length());
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    });
    // The dialog can be cancelled, with this activity as its cancel listener; cancelling it does
    // not stop the product request.
    loading = ProgressDialog.show(this, "提示", "正在加载中", true, true, this);
    app.updateUser();
    // This activity serves as both the product listener and the error listener, so exactly one of
    // onProduct or onNetworkError closes the dialog.
    app.getApi().loadProduct(this, project, this, this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // ChargeActivity sets RESULT_OK only after launching a charge; backing out of it without
    // charging also closes this bid screen.
    if (resultCode != RESULT_OK) {
      finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_bid_charge: {
        Intent intent = new Intent(getApplicationContext(), ChargeActivity.class);
        // ChargeActivity reads this with getFloatExtra and only displays it.
        intent.putExtra("money", app.getCurrentUser().getMoney());
        startActivityForResult(intent, 1);
        break;
      }
      case R.id.tv_buy_agreement: {
        Intent intent = new Intent(BidActivity.this, UcAgreementActivity.class);
        startActivity(intent);
        // Finishes here, so leaving the agreement page does not return to this bid screen.
        finish();
        break;
      }
      case R.id.btn_next:
        // Clicks before the product arrives are ignored without any message.
        if (p != null) {
          if (!checkBox1.isChecked()) {
            Toast.makeText(BidActivity.this, "请阅读协议，是否同意", Toast.LENGTH_SHORT).show();
            return;
          }

          if (et_money.getText().toString().isEmpty()) {
            Toast.makeText(BidActivity.this, "金额不能为空", Toast.LENGTH_SHORT).show();
            return;
          }
          // Text that will not parse stays 0 and is reported as a zero amount by the next check.
          float bid_money = 0;
          try {
            bid_money = Float.parseFloat(et_money.getText().toString());
          } catch (NumberFormatException e) {}
          if (bid_money <= 0) {
            Toast.makeText(BidActivity.this, "金额不能为0", Toast.LENGTH_SHORT).show();
            return;
          }
          // The coupon counts toward spending power: a balance of 250 with a coupon of 50 allows
          // bids up to 300.
          if (bid_money > app.getCurrentUser().getMoney() + app.getCurrentUser().getCoupon()) {
            Toast.makeText(BidActivity.this, "余额不足，请充值", Toast.LENGTH_SHORT).show();
            return;
          }
          String s_num = et_money.getText().toString();
          // Bids are accepted only in multiples of 100
          if (Double.valueOf(s_num) % 100 == 0) {
            btn_next.setEnabled(true);
            Intent intent = new Intent(this, DoBidActivity.class);
            // Sends the text as typed, not bid_money, so DoBidActivity receives "500.0" if the cap
            // wrote that.
            intent.putExtra("money", et_money.getText().toString());
            intent.putExtra("project", project);
            startActivity(intent);
            finish();
          } else {
            Toast.makeText(BidActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
            return;
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Umeng session tracking; each onResume call is paired with onPause below.
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  public void onProduct(Product p) {
    // Called by the API with the loaded product; from here on the cap and the Next checks apply.
    this.p = p;
    if (loading != null && loading.isShowing()) {
      loading.cancel();
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if (loading != null && loading.isShowing()) {
      loading.cancel();
    }
  }

  @Override
  public void onNetworkError() {
    if (loading != null && loading.isShowing()) {
      loading.cancel();
    }
    Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
  }
}
