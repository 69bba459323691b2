/*
 * Runs the login screen: on creation it reads app and device details, starts the update check, the
 * push and analytics SDKs and the location service, and prepares the entry animations. Each
 * onStart either auto-logs in with credentials saved under "driver_info" or, after a one-second
 * pause, reveals the input form through mHandler. Both login paths send the login name, password
 * and a JSON device-info string through httpClient. Success opens MainActivity with fields from
 * the response and finishes this screen. Error code 160 opens VerCodeLoginActivity, and a result
 * code of 30 from it resends the login with a verification code.
 */
package com.dorbelia.tma.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.shizhefei.guide.GuideHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.dorbelia.tma.goods.guide.DisplayUtils;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.service.LocationService;
import com.dorbelia.tma.goods.ui.DbManager;
import com.dorbelia.tma.util.BaseTools;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

/**
 * Relies on the inherited httpClient and forTheFirstTimeOpen members.
 */
public class LoginActivity extends BaseActivity {

    /**
     * 登陆界面元素
     */
    private EditText mUidView, mPasswordView;
    private TextView forgotPwdView;
    private Button mSignInButton;

    private RelativeLayout relative_layout;
    private LinearLayout uidLayout, pwdLayout, regFpwdLayout;

    /**
     * app信息元素
     */
    private String verName, sdkVersion, phoneModel, androidRelease;
    /**
     * verCode and the String fields above are filled once by getSoftwareInfo and sent with every
     * login request as deviceInfo.
     */
    private Integer verCode;

    private String loginName;
    private String password;
    /**
     * Set only in onActivityResult, from the extras returned with result code 30.
     */
    private String verifyCode;

    private TextView register;
    private TextView appVersionTextView;

    /**
     * 登陆动画控件
     */
    private final static int START_ANIMATION = 10001;
    /**
     * Message code for the first-run guide overlay, sent 2000 ms after initAnimation runs.
     */
    private final static int GUIDE_HINT = 2;
    private static final int STAY_MILLS = 1000;// 停顿时间
    /**
     * Starts true and is cleared by showLoginInterface. This keeps the form from being animated in
     * twice, and later onStart calls and failures then skip the delayed reveal.
     */
    private boolean needShowAnimation = true;
    private static final int LOGO_DOWN_DISTANCE = 150; // logo 移动距离
    /**
     * Built in initAnimation rather than here because its distance is converted from dip to
     * pixels, which needs a Context.
     */
    Animation upTranslateAnimation;
    Animation inpUpTranslateAnimation = new TranslateAnimation(0, 0, 30, 0);
    Animation showAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
    /**
     * The false argument means the sets do not share one interpolator, so each child keeps the
     * DecelerateInterpolator given in initAnimation.
     */
    AnimationSet logoAnimationSet = new AnimationSet(false);
    AnimationSet inpAnimationSet = new AnimationSet(false);

    private ImageView flyOrderLogoImageView;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {        // handle message
                case START_ANIMATION:
                    showLoginInterface();
                    Log.i("AnimationTest", "AnimationTest handleMessage");
                    break;
                case GUIDE_HINT:
                    // Only "1" shows the guide. onStart sets "2" before this 2000 ms message
                    // arrives when saved credentials trigger auto-login, so the hint is skipped
                    // then.
                    if (forTheFirstTimeOpen.equals("1")) {
                        GuideHelper guideHelper = new GuideHelper(LoginActivity.this);
                        GuideHelper.TipData tipData1 = new GuideHelper.TipData(R.drawable.hint_register, new View[]{register});
                        // Negative offsets move the hint image 5 dip left and 20 dip up relative
                        // to the register view.
                        tipData1.setLocation(-DisplayUtils.dipToPix(register.getContext(), 5), -DisplayUtils.dipToPix(register.getContext(), 20));
                        guideHelper.addPage(new GuideHelper.TipData[]{tipData1});
                        guideHelper.show(false);
                    }
                    break;
            }
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must run before the version text is set, because it fills verName.
        getSoftwareInfo();

        UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在任何网络情况下都进行更新
        UmengUpdateAgent.setDeltaUpdate(false); // 关闭增量更新
        UmengUpdateAgent.update(this);

        relative_layout = (RelativeLayout) findViewById(R.id.relative_layout);
        relative_layout.setBackgroundResource(R.drawable.bg_image);

        mUidView = (EditText) findViewById(R.id.uid);
		mPasswordView = (EditText) findViewById(R.id.password);
        forgotPwdView = (TextView) findViewById(R.id.forget_pwd);
        flyOrderLogoImageView = (ImageView)findViewById(R.id.fly_order_logo_image);
        uidLayout = (LinearLayout) findViewById(R.id.login_uid_inp_layout);
        pwdLayout = (LinearLayout) findViewById(R.id.login_pwd_inp_layout);
        regFpwdLayout = (LinearLayout) findViewById(R.id.register_fpwd_hint_layout);
        mSignInButton = (Button) findViewById(R.id.sign_in_button);
        // The input rows and button stay invisible until showLoginInterface reveals and animates
        // them.
        uidLayout.setVisibility(View.INVISIBLE);
        pwdLayout.setVisibility(View.INVISIBLE);
        regFpwdLayout.setVisibility(View.INVISIBLE);
        mSignInButton.setVisibility(View.INVISIBLE);

        appVersionTextView = (TextView) findViewById(R.id.driver_app_version);
        appVersionTextView.setText("版本号："+verName);

        forgotPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
            }
        });

		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(LoginActivity.this, PreRegisterActivity.class));
			}
		});

		mSignInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes true so a progress message is shown for a manual login, unlike the silent
				// auto-login in onStart.
				login(true);
			}
		});

		// 注册个推
        Log.d("GeTui", "initializing GeTui sdk...");
        // The push SDK is initialised with the application context so it is not tied to this
        // activity's lifetime.
        PushManager.getInstance().initialize(getApplicationContext());
        PushManager.getInstance().turnOnPush(getApplicationContext());
		// 注册友盟
        Log.d("UMeng", "initializing UMeng sdk...");
        MobclickAgent.updateOnlineConfig(getApplicationContext());

        Intent service = new Intent(this, LocationService.class);
        startService(service);

        // Also schedules the GUIDE_HINT message, so the 2000 ms timer counts from onCreate.
        initAnimation();
	}

    private void initAnimation() {
        upTranslateAnimation = new TranslateAnimation(0, 0, 0, -BaseTools.dip2px(getApplicationContext(), LOGO_DOWN_DISTANCE));
        upTranslateAnimation.setDuration(1000);
        upTranslateAnimation.setInterpolator(new DecelerateInterpolator(1.3f));
        upTranslateAnimation.setFillAfter(true);

        inpUpTranslateAnimation.setDuration(700);
        inpUpTranslateAnimation.setInterpolator(new DecelerateInterpolator());
        inpUpTranslateAnimation.setFillAfter(true);

        showAlphaAnimation.setDuration(700);
        showAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        showAlphaAnimation.setFillAfter(true);

        inpAnimationSet.addAnimation(inpUpTranslateAnimation);
        inpAnimationSet.addAnimation(showAlphaAnimation);
        inpAnimationSet.setFillAfter(true);

		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = GUIDE_HINT;
				mHandler.sendMessage(msg);
			}
		}, 2000);
    }
    

	@SuppressWarnings("unused")
	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Credentials and the first-open flag are read on every start, not only on creation, so
        // returning to this screen can trigger auto-login again.
        SharedPreferences settings = this.getSharedPreferences("driver_info", Activity.MODE_PRIVATE);
        String loginName = settings.getString("loginName", null);
        String password = settings.getString("password", null);
        String flag = settings.getString("firstOpen", null);

        if (flag != null) {
            forTheFirstTimeOpen = flag;
        }

        Log.i("SharedPreferences", "loginName: " + loginName);
        // Both values must be present for auto-login. A saved name without a password falls
        // through to the manual form.
        if(loginName != null && password != null){
            mUidView.setText(loginName);
            mPasswordView.setText(password);
            forTheFirstTimeOpen = "2";
            // No progress is shown, and the form stays hidden until onAfterFailure schedules the
            // reveal.
            login(false);
        }else if(needShowAnimation){
            // 获取手机号
            TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // May return null, which is checked below. Every "+86" occurrence is removed, not just
            // a leading one, so "+8612345678901" becomes "12345678901".
            String phoneNum = phoneMgr.getLine1Number();
            if(phoneNum != null) {
                if(phoneNum.contains("+86")){
                    phoneNum = phoneNum.replace("+86","");
                }
                mUidView.setText(phoneNum);
            }
            // Waits STAY_MILLS (1000 ms) so the logo is shown alone before the form slides in.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = START_ANIMATION;
                    mHandler.sendMessage(msg);
                    Log.i("AnimationTest","AnimationTest no userId password");
                }
            }, STAY_MILLS);
        }
        // Called on every start, after either branch has been taken.
        DbManager.init_db(this, true);
    }

    private void showLoginInterface() {
        // Cleared first so a failed login that arrives after the form is shown does not schedule a
        // second reveal.
        needShowAnimation = false;
        uidLayout.setVisibility(View.VISIBLE);
        pwdLayout.setVisibility(View.VISIBLE);
        regFpwdLayout.setVisibility(View.VISIBLE);
        mSignInButton.setVisibility(View.VISIBLE);

        // 控件动画
        uidLayout.setAnimation(inpAnimationSet);
        pwdLayout.setAnimation(inpAnimationSet);
        regFpwdLayout.setAnimation(inpAnimationSet);
        mSignInButton.setAnimation(inpAnimationSet);

        // Logo动画
        flyOrderLogoImageView.setAnimation(upTranslateAnimation);

        // A 300 ms offset plus the 700 ms children means the inputs finish at about 1000 ms,
        // together with the logo.
        inpAnimationSet.setStartOffset(300);
        inpAnimationSet.startNow();
    }

	private void updateClientId() {
		// Called from both success handlers after login, before MainActivity starts.
		httpClient.updateGeTuiId(null);
	}

	/**
	 * Reads the current text of both fields, so auto-login depends on onStart having filled them
	 * first.
	 */
	private void login(boolean showProgress) {
		loginName = mUidView.getText().toString();
		password = mPasswordView.getText().toString();
		HashMap<String, Object> deviceInfoMap = new HashMap<>();
		deviceInfoMap.put("verName", verName);
		deviceInfoMap.put("verCode", verCode);
		deviceInfoMap.put("phoneModel", phoneModel);
		deviceInfoMap.put("sdkVersion", sdkVersion);
		deviceInfoMap.put("androidRelease", androidRelease);
		// The device map is serialized to a JSON string and sent as one string value inside
		// postMap, not as nested fields.
		String deviceInfo = JSON.toJSONString(deviceInfoMap);
		HashMap<String, Object> postMap = new HashMap<>();
		postMap.put("loginName", loginName);
		postMap.put("password", password);
		postMap.put("deviceInfo", deviceInfo);
		httpClient.login(postMap, showProgress, "正在\t登录...", new HttpProcessor() {
			@Override
			public void onSuccess(Result rs) {
                updateClientId();
                HashMap<String, Object> resMap = JSON.parseObject(rs.getData(), HashMap.class);
                String auditStatus = (String) resMap.get("auditStatus");
                String versionUpdate = (String) resMap.get("versionUpdate");
                String versionTsUpdate = (String) resMap.get("versionTsUpdate");
                String versionUrl = (String) resMap.get("versionUrl");
                // Concatenation turns any value into text: a number 12 becomes "12" and a missing
                // key becomes "null".
                String versionCode = "" + resMap.get("app_ver_code");
                String versionLoginInfo = (String) resMap.get("loginInfo");
                Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                mainIntent.putExtra("auditStatus", auditStatus);
                mainIntent.putExtra("versionTsUpdate", versionTsUpdate);
                mainIntent.putExtra("versionUpdate", versionUpdate);
                mainIntent.putExtra("versionUrl", versionUrl);
                mainIntent.putExtra("versionCode", versionCode);
                mainIntent.putExtra("loginInfo", versionLoginInfo);
                startActivity(mainIntent);
                // Finishing removes the login screen, so pressing back in MainActivity does not
                // return here.
                finish();
            }

			@Override
            public void onAfterFailure(int errCode, String message, String data) {
				// Code 0 only clears the password field. Other codes apart from 160 change nothing
				// here except the possible reveal below.
				if (errCode == 0) {
					mPasswordView.setText("");
				} else if (errCode == 160) {
					Intent intent = new Intent(LoginActivity.this, VerCodeLoginActivity.class);
					// The failure payload supplies the loginName and password handed to the
					// verification-code screen, which is started with request code 200.
					HashMap<String, String> resMap = JSON.parseObject(data, HashMap.class);
					Bundle bundle = new Bundle();
					String loginName = resMap.get("loginName");
					String password = resMap.get("password");
					showResult(message);
					bundle.putString("loginName", loginName);
					bundle.putString("password", password);
					intent.putExtras(bundle);
					startActivityForResult(intent, 200);
				}
                // 登录失败且登陆界面尚未显示时，显示登陆界面
                if(needShowAnimation) {
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = START_ANIMATION;
                            mHandler.sendMessage(msg);
                            Log.i("AnimationTest", "Animation test : login failed.");
                        }
                    }, STAY_MILLS);
                }
            }
		});
		
	}

	/**
	 * Runs once from onCreate. A NameNotFoundException is only printed, leaving packInfo null
	 * before its fields are read.
	 */
	private void getSoftwareInfo() {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		verCode = packInfo.versionCode;
		verName = packInfo.versionName;
		// Build.VERSION.SDK is the API level as a string, while RELEASE is the user-visible
		// Android version.
		sdkVersion = Build.VERSION.SDK;
		phoneModel = Build.MODEL;
		androidRelease = Build.VERSION.RELEASE;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Result code 30 is the only case handled. It repeats the login request with the extra
		// verifyCode, ignoring requestCode.
		if(resultCode == 30){
			loginName = data.getStringExtra("loginName").toString();
			password = data.getStringExtra("password").toString();
			verifyCode = data.getStringExtra("verifyCode").toString();
			HashMap<String, Object> deviceInfoMap = new HashMap<>();
			deviceInfoMap.put("verName", verName);
			deviceInfoMap.put("verCode", verCode);
			deviceInfoMap.put("phoneModel", phoneModel);
			deviceInfoMap.put("sdkVersion", sdkVersion);
			deviceInfoMap.put("androidRelease", androidRelease);
			String deviceInfo = JSON.toJSONString(deviceInfoMap);
			HashMap<String, Object> postMap = new HashMap<>();
			postMap.put("loginName", loginName);
			postMap.put("password", password);
			postMap.put("deviceInfo", deviceInfo);
			// Besides showProgress always being true, verifyCode is the only difference from the
			// body of login(). Its callbacks mirror login's: success opens MainActivity and a 160
			// code opens the verification screen again.
			postMap.put("verifyCode", verifyCode);
			httpClient.login(postMap, true, "正在\t登录...", new HttpProcessor() {
				@Override
				public void onSuccess(Result rs) {
                    updateClientId();
                    HashMap<String, Object> resMap = JSON.parseObject(rs.getData(), HashMap.class);
                    String auditStatus = (String) resMap.get("auditStatus");
                    String versionUpdate = (String) resMap.get("versionUpdate");
                    String versionTsUpdate = (String) resMap.get("versionTsUpdate");
                    String versionUrl = (String) resMap.get("versionUrl");
                    String versionCode = "" + resMap.get("app_ver_code");
                    String versionLoginInfo = (String) resMap.get("loginInfo");
                    Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                    mainIntent.putExtra("auditStatus", auditStatus);
                    mainIntent.putExtra("versionTsUpdate", versionTsUpdate);
                    mainIntent.putExtra("versionUpdate", versionUpdate);
                    mainIntent.putExtra("versionUrl", versionUrl);
                    mainIntent.putExtra("versionCode", versionCode);
                    mainIntent.putExtra("loginInfo", versionLoginInfo);
                    startActivity(mainIntent);
                    finish();
                }

				@Override
                public void onAfterFailure(int errCode, String message, String data) {
					if (errCode == 0) {
						mPasswordView.setText("");
					} else if (errCode == 160) {
						Intent intent = new Intent(LoginActivity.this, VerCodeLoginActivity.class);
						HashMap<String, String> resMap = JSON.parseObject(data, HashMap.class);
						showResult(message);
						Bundle bundle = new Bundle();
						String loginName = resMap.get("loginName");
						String password = resMap.get("password");
						bundle.putString("loginName", loginName);
						bundle.putString("password", password);
						intent.putExtras(bundle);
						startActivityForResult(intent, 200);
					}
                    if(needShowAnimation) {
                        new Handler().postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = START_ANIMATION;
                                mHandler.sendMessage(msg);
                                Log.i("AnimationTest", "Animation test : login failed.");
                            }
                        }, STAY_MILLS);
                    }
                }
			});
		}
		// Reached for every result code, including 30 after its request has been sent.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
