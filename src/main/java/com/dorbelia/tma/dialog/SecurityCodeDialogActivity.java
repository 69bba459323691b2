/*
 * Title-less Activity that asks the user for a one-time code. One button requests a code for the
 * phone number passed in the "phone" extra, another sends the typed code to the server for
 * checking, and a third closes the Activity without setting a result. On a successful check it
 * returns RESULT_OK with the extra "flag" set to "Y" and finishes, so the caller must start it for
 * a result to see the outcome. The request button is driven by a TimeCount of 60000 ms in 1000 ms
 * steps, which is started on each request click.
 */
package com.dorbelia.tma.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.BaseActivity;
import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class SecurityCodeDialogActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private EditText edSecurityCode;
    private Button btnGainCode;
    private Button btnAffirm;
    private Button btnCancel;
    private String myPhone;
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws when a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_security_code_dialog);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        edSecurityCode = (EditText) findViewById(R.id.ed_security_code);
        btnGainCode = (Button) findViewById(R.id.btn_gain_code);
        btnAffirm = (Button) findViewById(R.id.btn_affirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnAffirm.setOnClickListener(this);
        btnGainCode.setOnClickListener(this);
        // Null when the caller gave no such extra; the value is sent as is under loginName.
        myPhone = getIntent().getStringExtra("phone");
        timeCount = new TimeCount(60000, 1000, btnGainCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_affirm:

                // Trimmed, so input of only spaces counts as empty and no request is made.
                if (edSecurityCode.getText().toString().trim().equals("")) {
                    showResult("请输入动态验证码!");
                } else {
                    // Only the trimmed code is posted, wrapped as JSON under the postdata key.
                    HashMap postMap = new HashMap();
                    postMap.put("code", edSecurityCode.getText().toString().trim());
                    DewellRequestParams dewellRequestParams = new DewellRequestParams();
                    dewellRequestParams.put("postdata", JSON.toJSONString(postMap));
                    httpClient.verifyCode(dewellRequestParams, new HttpProcessor() {
                        @Override
                        public void onSuccess(Result rs) {
                            // Only the success callback sets a result and finishes.
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("flag", "Y");
                            SecurityCodeDialogActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                            SecurityCodeDialogActivity.this.finish();
                        }
                    });
                }
                break;

            case R.id.btn_gain_code:
                // The countdown starts before the request is sent, whatever the request's outcome.
                timeCount.start();
                HashMap map = new HashMap();
                map.put("loginName",myPhone);
                // Unlike verification, this call takes the plain map rather than JSON-wrapped
                // params.
                httpClient.gainVerifyCodeForResetPassword(map, new HttpProcessor() {
                    @Override
                    public void onSuccess(Result rs) {
                        SecurityCodeDialogActivity.this.sendSuccess();
                    }
                });
                break;

            case R.id.btn_cancel:
                finish();
                break;

            default:
                break;
        }
    }

    private void sendSuccess() {
        this.showResult("验证码已发送,请注意查收.");
    }

    void showResult(String result) {
        Toast.makeText(SecurityCodeDialogActivity.this, result, Toast.LENGTH_SHORT).show();
    }
}
