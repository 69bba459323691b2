/*
 * Collects an SMS verification code for a login whose name and password arrive as intent extras,
 * and hands all three back to the activity that started it. onCreate first clears the saved
 * loginName and password in the driver_info preferences. It then wires the buttons: one starts a
 * countdown and asks the server to send a code, one closes the screen, and one returns the code.
 * An SMS receiver registered in onCreate and removed in onDestroy fills the code field from
 * matching messages. An SmsContent observer, given the same field, is unregistered in onDestroy.
 */
package com.dorbelia.tma.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.service.SmsContent;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class VerCodeLoginActivity extends BaseActivity {
	private Intent myIntent;
	// 登录的用户信息，暂存起来，以便短信认证过后使用。
	private String loginName;// 用户名，手机号
	private String password;// 密码
	// 输入框
    private EditText real_name;
    private EditText password_con;
    private EditText verify_code;// 验证码
    // 验证内容
    private Button getVerifyCode;
    // 验证控制器
    private TimeCount timeCount;    
    // 当前账号手机号码
    private TextView phone_num; 
    // 手机号码长度
    private int phoneLength = 11;
    // 下一步按钮
    private Button pre_register_button_r;
    // 返回按钮
    private FrameLayout register_back_button;
    private SmsReceiver myReceiver;
    private SmsContent smsContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vercode_login);
		
    	// Writing null with putString removes each key, so after the commit the preferences hold
    	// no login name or password.
    	SharedPreferences settings = getSharedPreferences("driver_info", MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
        //这里将字符串都清空
    	editor.putString("loginName", null);
    	editor.putString("password", null);
        editor.commit();
		
        // 输入框初始化
        real_name = (EditText) findViewById(R.id.user_name_r);
        phone_num  = (TextView) findViewById(R.id.phone_number_r);
        verify_code = (EditText) findViewById(R.id.preregister_verify_code_r);
        password_con = (EditText) findViewById(R.id.password_con);

        getVerifyCode = (Button)findViewById(R.id.preregister_verify_code_button_r);
        // 下一步按钮
        pre_register_button_r = (Button) findViewById(R.id.pre_register_button_r);
        // 返回按钮
        register_back_button = (FrameLayout) findViewById(R.id.register_back_button);

        //获取intent中传入的数据
		 Intent intent = getIntent();
		 // Extras are read without a null check, so this screen expects its starting intent to
		 // carry loginName and password.
		 Bundle bundle = intent.getExtras();
		  bundle.getString("result");
		  loginName = bundle.getString("loginName"); 
		  password = bundle.getString("password"); 
		 
		  phone_num.setText("当前账号:" + loginName); 
		  // 验证码处理
		  timeCount = new TimeCount(60000 , 1000, getVerifyCode);
		  getVerifyCode.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
                // The countdown starts on every click, before the request is sent and whatever its
                // outcome.
                timeCount.start();
        		verifyCodeProcess();
		    }
		  });
        // 返回按钮响应函数
        register_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				finish();				
			}
		});
        
        pre_register_button_r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitVerifyCode();
			}
		});
        
        // Listens for incoming SMS broadcasts. Delivery of this action also depends on the app
        // holding the SMS receive permission.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        myReceiver = new SmsReceiver();
        registerReceiver(myReceiver, intentFilter);
        
        smsContent = new SmsContent(VerCodeLoginActivity.this, new Handler(), verify_code);

    }

    /**
     * Asks the server to send a code for loginName. Only success is handled, and it shows a toast.
     */
    void verifyCodeProcess() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginName", loginName);
        httpClient.gainVerifyCodeForResetPassword(params, new HttpProcessor() {
			public void onSuccess(Result rs) {
				sendSuccess();
			}
		});
    }
         
    /**
     * The code is trimmed first. An empty code shows a toast and the screen stays open. Otherwise
     * loginName, password and the code go back under result code 0x1e (30), so the caller must
     * start this screen for a result and check for that code.
     */
    void submitVerifyCode() {
	    String verifyCode = verify_code.getText().toString().trim();
	    
	    if (verifyCode.equals("")) {
	        showResult("验证码不能为空，请检查。");
	    }       
        else{                
                Intent data_r = new Intent();   
                // 字符串信息暂存  
                data_r.putExtra("loginName", loginName); 
                data_r.putExtra("password", password); 
                data_r.putExtra("verifyCode", verifyCode); 
                setResult(0x1e,data_r);
                finish(); 

         }
	}
    
    //重写onResume方法
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume to the analytics agent; onPause sends the matching pause
		// report.
		MobclickAgent.onResume(this);
	}

	//重写onPause方法
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}				

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		getContentResolver().unregisterContentObserver(smsContent);
		super.onDestroy();
	}
	
    void showResult(String result) {
        Toast.makeText(VerCodeLoginActivity.this, result, Toast.LENGTH_SHORT).show();
    }
    
    private void sendSuccess() {
        showResult("验证码已发送,请注意查收.");
    }

    private void success() {
        showResult("登陆成功!");
        finish();
    }

    
    // 自定义短信接收器mybrodCastReceiver类
    public class SmsReceiver extends BroadcastReceiver 
    {        
    	public void onReceive(Context context, Intent intent) 
        {    		
    		 Bundle bundle = intent.getExtras();  					        
             if(bundle!=null)  		            	 
             {	            		  		    	 

                 // Each PDU is one part of an SMS and is parsed separately.
                 Object[] pdus = (Object[])bundle.get("pdus");  		                        
     		     for (Object pdu : pdus)  
     		     {  
     		      SmsMessage message = SmsMessage.createFromPdu((byte[])pdu);  		           
     		      // 获取短信信息发件地址
     		      String sendphonenumber = message.getOriginatingAddress();
     		      // 比较发送地址是否为验证码短信的发送号码
     		      if (sendphonenumber.equals("10657516081821") && message.getDisplayMessageBody().split("验证码是").length > 1){
     		        // 获得短信中的验证码
                    String msg = message.getDisplayMessageBody().split("验证码是")[1];
                    // Only messages from one fixed sender that contain the marker phrase qualify.
                    // The field gets the text after the first marker, up to any second marker. For
                    // example, a body ending in 验证码是123456 sets the field to 123456.
                    verify_code.setText(msg);	            		
     		      }
     		     }    		          
             }  
    	}     	
             
    } 

}
