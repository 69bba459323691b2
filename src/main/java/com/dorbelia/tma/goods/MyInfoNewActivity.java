/*
 * Shows the driver's own profile screen. It loads the driver record, the blacklist state and the
 * server version through httpClient, copies the replies into views, and sends taps on its rows to
 * other activities. onCreate binds the views in initView before any request starts, because every
 * success callback writes into those views. Two on/off switches, push messages and pay password,
 * keep their current state as "0"/"1" text in TextViews; a tap sends the opposite value, and the
 * view flips only after the server call succeeds. Switching the pay password off first goes
 * through SecurityCodeDialogActivity and comes back through onActivityResult under request 101.
 */
package com.dorbelia.tma.goods;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.shizhefei.guide.GuideHelper;
import com.dorbelia.tma.dialog.SecurityCodeDialogActivity;
import com.dorbelia.tma.goods.guide.DisplayUtils;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.goods.ui.UpdateDialogss;
import com.dorbelia.tma.util.CheckV;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.MD5Util;
import com.dorbelia.tma.util.TimeUtils;
import com.dorbelia.tma.view.Result;
import com.zxing.EncodeActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

public class MyInfoNewActivity extends BaseActivity implements OnClickListener {
    private RelativeLayout RelMyBank, RelMyNews, RelMyserve , myMessage,myPayFundSum, mySpec;
    private Button btn, btnLoginOut;
    private ImageView my_info3_img,WeiXin, my_info4_img , blackDriver , blackVehicle , mainImg;
    private TextView tvName, tvPhone ,textInfo, textVehicle, tvAuditStatus, uncheck, if_getui, if_password , blackDriverTv , blackVehicleTv;
    private String name, phone ,platformId,md5,qrContent;
    private RelativeLayout editMyInfo, editMyInfo2, editCarInfo, RelMyRoute;
    /**
     * Time of the last Back press that showed the exit hint; a second press within 2000 ms of it
     * ends the process (see onKeyDown).
     */
    private long mExitTime;
    private Integer driverId,companyId;
    private LinearLayout layoutTesting, setPayPassword,remarks, linearBlacklist;
    /**
     * Raw driver record from the last driverQuery reply, stored even when that reply is null; the
     * single-login button does nothing until it is non-null.
     */
    @SuppressWarnings("rawtypes")
	private HashMap driverMap;
    private String vehicleNum , companyName;

    private String versionCode = "";
    private String versionUrl = "";
    /** 客户端版本信息 */
    private Integer verCode;
    private String verName;
    /**
     * Set to the newest instance in onCreate; each later creation replaces it.
     */
    private static MyInfoNewActivity mActivity;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_new);
        // initView runs before the requests below because their success callbacks write into the
        // views it binds.
        initView();
        getMyInfoFromServer();
        getMyBlackState();

        CheckV check = new CheckV(MyInfoNewActivity.this);
        verName = check.getSoftwareInfo();
        verCode = check.getVerCode();
        mActivity = this;
        // Sent only after verCode has been read, because this request's callback compares the
        // server version against verCode.
        getMyVersion();
    }

    /**
     * Posts an empty JSON object, then shows or hides the driver and vehicle blacklist marks. For
     * blackFlag and vehicleFlag alike, "Y" shows the icon plus the time from blackDriverTiem or
     * blackVehicleTiem, formatted and put in parentheses; any other value hides both views of that
     * pair.
     */
    private void getMyBlackState() {
        HashMap<String, String> map = new HashMap<String, String>();
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(map));
        httpClient.getMyBlackState(params, new HttpProcessor() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onSuccess(Result rs) {
                HashMap map = JSON.parseObject(rs.getData(), HashMap.class);
                if (!map.isEmpty()) {
                    // Any exception here, such as a missing flag key or a time that is not an
                    // Integer, ends the update silently; the driver check runs first, so a failure
                    // there also skips the vehicle check.
                    try {

                        if (map.get("blackFlag").equals("Y")) {
                            blackDriver.setVisibility(View.VISIBLE);
                            blackDriverTv.setVisibility(View.VISIBLE);
                            int driverTime = (Integer) map.get("blackDriverTiem");
                            String driverDate = TimeUtils.formatDateTime(driverTime);
                            blackDriverTv.setText("(" + driverDate + ")");
                        } else {
                            blackDriver.setVisibility(View.GONE);
                            blackDriverTv.setVisibility(View.GONE);
                        }

                        if (map.get("vehicleFlag").equals("Y")) {
                            blackVehicle.setVisibility(View.VISIBLE);
                            blackVehicleTv.setVisibility(View.VISIBLE);
                            int vehicleTime = (Integer) map.get("blackVehicleTiem");
                            String vehicleDate = TimeUtils.formatDateTime(vehicleTime);
                            blackVehicleTv.setText("(" + vehicleDate + ")");
                        } else {
                            blackVehicle.setVisibility(View.GONE);
                            blackVehicleTv.setVisibility(View.GONE);

                        }


                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the blacklist marks each time the screen returns to the foreground, for
        // instance after the page opened from linear_blacklist is closed.
        getMyBlackState();
    }

    /**
     * Binds every view, gives the two switch icons their own listeners, shows the first-run guide
     * when needed, and sends every other registered row to onClick.
     */
    public void initView() {
        blackDriver = findViewById(R.id.black_driver);
        blackVehicle = findViewById(R.id.black_vehicle);
        blackDriverTv = findViewById(R.id.black_driver_tv);
        blackVehicleTv = findViewById(R.id.black_vehicle_tv);
        linearBlacklist = findViewById(R.id.linear_blacklist);
        textVehicle = findViewById(R.id.text_vehicle);
        textInfo = findViewById(R.id.text_info);
        myPayFundSum = findViewById(R.id.myPayFundSum);
        RelMyserve = (RelativeLayout) findViewById(R.id.serve_column);
        remarks = findViewById(R.id.linear_cause_layyout);
        layoutTesting = findViewById(R.id.layout_testing);
        editMyInfo = (RelativeLayout) findViewById(R.id.my_info);
        editMyInfo2 = (RelativeLayout) findViewById(R.id.my_info2);
        editCarInfo = (RelativeLayout) findViewById(R.id.my_car);
        RelMyRoute = (RelativeLayout) findViewById(R.id.my_route);
        setPayPassword = findViewById(R.id.set_pay_password);
        btnLoginOut = (Button) findViewById(R.id.btn_login_out);
        RelMyNews = (RelativeLayout) findViewById(R.id.my_news);
        tvName = (TextView) findViewById(R.id.main_iwant);
        tvPhone = (TextView) findViewById(R.id.main_phone);
        tvAuditStatus = findViewById(R.id.audit_status);
        tvVersion = findViewById(R.id.tv_version);
        RelMyBank = (RelativeLayout) findViewById(R.id.my_bank);
        if_getui = findViewById(R.id.if_getui);
        if_password = findViewById(R.id.if_password);
        uncheck = findViewById(R.id.uncheck);
        myMessage = findViewById(R.id.myMessage);
        my_info3_img = findViewById(R.id.my_info3_img);
        my_info4_img = findViewById(R.id.my_info4_img);
        mySpec = findViewById(R.id.my_spec);
        WeiXin = findViewById(R.id.resource_list_search_button);
        mainImg = findViewById(R.id.main_img);

        my_info3_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyGeTuiMes();
            }
        });

        my_info4_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // if_password holds "0" while the pay password is off. Switching it on calls
                // modifyPassword directly; switching it off first needs a code check in
                // SecurityCodeDialogActivity, which is answered in onActivityResult under request
                // 101.
                if (!if_password.getText().toString().equals("0")){
                    Intent intent = new Intent(MyInfoNewActivity.this, SecurityCodeDialogActivity.class);
                    intent.putExtra("phone",tvPhone.getText().toString());
                    startActivityForResult(intent,101);
                }else {
                    modifyPassword();
                }
            }
        });

        // The stored firstOpen value replaces forTheFirstTimeOpen only when present; with no
        // stored value the field keeps what it already held.
        String flag = getSharedPreferences("driver_info", Context.MODE_PRIVATE).getString("firstOpen", null);
        if (flag != null) {
            forTheFirstTimeOpen = flag;
        }

        // With "1", two hint pages point at textVehicle and mainImg, followed by a closing page.
        // Its close button stores "2", which replaces "1" on later launches, so the guide does not
        // come back.
        if (forTheFirstTimeOpen.equals("1")) {

            final GuideHelper guideHelper = new GuideHelper(this);

            GuideHelper.TipData data1 = new GuideHelper.TipData(R.drawable.my_info_hint, Gravity.RIGHT | Gravity.BOTTOM, new View[]{textVehicle});
            data1.setLocation(-DisplayUtils.dipToPix(textVehicle.getContext(), 40), -DisplayUtils.dipToPix(textVehicle.getContext(), 25));
            guideHelper.addPage(data1);
            GuideHelper.TipData data2 = new GuideHelper.TipData(R.drawable.audit_hint, Gravity.LEFT | Gravity.BOTTOM, new View[]{ mainImg});
            data2.setLocation(DisplayUtils.dipToPix(textVehicle.getContext(), 40), 0);
            guideHelper.addPage(data2);
            View testView = guideHelper.inflate(R.layout.custom_view_with_close);
            testView.findViewById(R.id.guide_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideHelper.dismiss();
                    SharedPreferences settings = getSharedPreferences("driver_info", Context.MODE_PRIVATE);
                    settings.edit().putString("firstOpen", "2").commit();
                }
            });
            GuideHelper.TipData data = new GuideHelper.TipData(testView, Gravity.CENTER, new View[]{});
            guideHelper.addPage(false, data);
            guideHelper.show(false);
        }

        editMyInfo.setOnClickListener(this);
        editMyInfo2.setOnClickListener(this);
        editCarInfo.setOnClickListener(this);
        RelMyRoute.setOnClickListener(this);
        btnLoginOut.setOnClickListener(this);
        RelMyNews.setOnClickListener(this);
        RelMyBank.setOnClickListener(this);
        RelMyserve.setOnClickListener(this);
        myMessage.setOnClickListener(this);
        mySpec.setOnClickListener(this);
        myPayFundSum.setOnClickListener(this);
        WeiXin.setOnClickListener(this);
        setPayPassword.setOnClickListener(this);
        layoutTesting.setOnClickListener(this);
        linearBlacklist.setOnClickListener(this);


    }


    /**
     * Handles every row registered in initView by view id. Most cases open one activity; the
     * myMessage and layout_testing rows call the server first.
     */
    @Override
    public void onClick(View v) {
        Intent int_my_news, intent_serve;
        switch (v.getId()) {
            case R.id.resource_list_search_button:
                // driverMap is filled only after getMyInfoFromServer answers, so taps before that,
                // or after a null reply, are ignored.
                if (driverMap == null) {
                    break;
                }
                TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // Gathers the device id, the stored login name, the MD5 of the stored password,
                // the trimmed driver name and the local IP, then hands them to another app's
                // single-login activity named by an explicit component.
                String szImei = telephonyMgr.getDeviceId();
                SharedPreferences settings = getSharedPreferences("driver_info", MODE_PRIVATE);
                String loginName = settings.getString("loginName", null);
                String password = settings.getString("password", null);

                Intent singleLoginIntent = new Intent("android.intent.action.MAIN");
                singleLoginIntent.addCategory("android.intent.category.LAUNCHER");
                singleLoginIntent.setFlags(101);
                Bundle bundle = new Bundle();
                bundle.putString("loginName", loginName);
                bundle.putString("passWord", MD5Util.encrypt(password));
                bundle.putString("szImei", szImei);
                bundle.putString("buyerName", driverMap.get("name").toString().trim());
                bundle.putString("IP",getIPAddress(MyInfoNewActivity.this));
                singleLoginIntent.putExtras(bundle);

                ComponentName cn = new ComponentName("mvp.cool.master", "mvp.cool.master.mvp.ui.activity.SingleLoginActivity");
                singleLoginIntent.setComponent(cn);
                // This screen finishes only when the other activity started. When it cannot be
                // found, ActivityNotFoundException leads to a toast and the screen stays open.
                try {
                    startActivity(singleLoginIntent);
                    finish();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MyInfoNewActivity.this, "未安装单点登录应用", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.my_info:
                Intent userInfoIntent = new Intent();
                userInfoIntent.setClass(MyInfoNewActivity.this, EditUserInfoActivity.class);
                startActivity(userInfoIntent);
                break;


            case R.id.myMessage:
                HashMap<String, String> postMap = new HashMap<String, String>();
                DewellRequestParams params = new DewellRequestParams();
                params.put("postdata", JSON.toJSONString(postMap));
                // Passes the reply's data string unchanged to EncodeActivity as extra "s1";
                // qrContent keeps the last value sent.
                httpClient.driverQuerys(params, new HttpProcessor() {
                    @SuppressWarnings("rawtypes")
					@Override
                    public void onSuccess(Result rs) {
                        Intent intent_message = new Intent(MyInfoNewActivity.this,EncodeActivity.class);
                        qrContent=rs.getData();
                        intent_message.putExtra("s1",qrContent);
                        startActivity(intent_message);
                    }
                });
                break;

            case R.id.myPayFundSum:
                Intent intent3 = new Intent(MyInfoNewActivity.this,MyTopUpRecordActivity.class);
                startActivity(intent3);
                break;
            case R.id.my_car:
                Intent intent1 = new Intent(MyInfoNewActivity.this,EditMyCarActivity.class);
                startActivity(intent1);
                break;

            case R.id.my_info2:
                intent1 = new Intent(MyInfoNewActivity.this,EditUserInfoActivity.class);
                startActivity(intent1);
                break;
            case R.id.my_route:
                Intent int_my_route = new Intent(MyInfoNewActivity.this, MyRouteActivity.class);
                startActivity(int_my_route);
                break;
            case R.id.my_news:
                int_my_news = new Intent(MyInfoNewActivity.this, MyNewsActivity.class);
                startActivity(int_my_news);
                break;

            case R.id.linear_blacklist:
                Intent blacklistIntent = new Intent(MyInfoNewActivity.this , GoodsRevokeActivity.class);
                startActivity(blacklistIntent);
                break;

            // Manual update check with the same request and comparison as getMyVersion. A newer
            // server version opens UpdateDialogss with the apk and update URLs; otherwise a toast
            // is shown.
            case R.id.layout_testing:

                HashMap<String, String> versionPostMap = new HashMap<String, String>();
                DewellRequestParams versionParams = new DewellRequestParams();
                versionParams.put("postdata", JSON.toJSONString(versionPostMap));

                httpClient.versionQuery(versionParams, new HttpProcessor() {
                    @Override
                    public void onSuccess(Result rs) {
                        @SuppressWarnings("rawtypes")
						HashMap resultMap = JSON.parseObject(rs.getData(), HashMap.class);
                        Integer systemVersion = (Integer) resultMap.get("versionNum");
                        // This local versionUrl hides the field of the same name, which is left
                        // unchanged here.
                        String versionUrl = (String)resultMap.get("apkUrl");
                        String updateUrl = (String) resultMap.get("updateUrl");
                        // A verCode of 0 counts as up to date. Example: local 12 against server 13
                        // opens the dialog; 13 against 13, or a local 0, shows the toast. A
                        // missing versionNum makes the unboxed comparison throw.
                        if( verCode< systemVersion && verCode != 0){
                            Intent intent = new Intent();
                            intent.putExtra("versionUrl", versionUrl);
                            intent.putExtra("updateUrl" , updateUrl );
                            intent.setClass(MyInfoNewActivity.this, UpdateDialogss.class);
                            startActivity(intent);
                        }else {
                            Toast.makeText(MyInfoNewActivity.this, "您已是最高版本!", Toast.LENGTH_LONG).show();
                        }


                    }
                });
                break;
            case R.id.serve_column:
                intent_serve = new Intent(MyInfoNewActivity.this, MyServeColumnActivity.class);
                startActivity(intent_serve);
                break;

            case R.id.my_bank:
                Intent int_my_bank = new Intent(MyInfoNewActivity.this, MyBankActivity.class);
                startActivity(int_my_bank);
                break;

            case R.id.my_spec:
                Intent int_my_spec = new Intent(MyInfoNewActivity.this, MySpecDetailActivity.class);
                startActivity(int_my_spec);
                break;
            case R.id.set_pay_password:
                Intent payIntent = new Intent(MyInfoNewActivity.this, SetPayPasswordActivity.class);
                payIntent.putExtra("phone", tvPhone.getText().toString());
                startActivity(payIntent);
                break;
            case R.id.btn_login_out:
                SharedPreferences _settings = getSharedPreferences(
                        "driver_info", Context.MODE_PRIVATE);
                _settings.edit().putString("loginName", null).putString("password", null).commit();

                Intent intent2 = new Intent(MyInfoNewActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the whole existing task, this screen
                // included, so Back cannot return here once the stored credentials are cleared.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
                break;

        }
    }



    /**
     * Shows the result of the automatic version check that getMyVersion makes.
     */
    private TextView tvVersion;




    /**
     * 获取客户端和服务器的版本号，改变信息
     */
    private void getMyVersion() {
        // Runs once from onCreate and only changes the label text; the update dialog is left to
        // the layout_testing row.
        HashMap<String, String> postMap = new HashMap<String, String>();
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap));

        httpClient.versionQuery(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                @SuppressWarnings({"rawtypes", "unchecked"})

                // 从服务器获取版本号
                HashMap resultMap = JSON.parseObject(rs.getData(), HashMap.class);
                Integer systemVersion = (Integer) resultMap.get("versionNum");
                // Example: verCode 12 against versionNum 13 shows the new-version label; 13
                // against 13, or a verCode of 0, shows the latest-version label.
                if(verCode<systemVersion && verCode != 0){
                    tvVersion.setText("检测到新版本");
                }else{
                    tvVersion.setText("已是最新版");
                }
            }
        });
    }

    /**
     * 向服务器发送请求获取个人信息
     */
    @SuppressWarnings("rawtypes")
	private void getMyInfoFromServer() {
        // The reply's data field is parsed into a raw HashMap and handed whole to setValueToView,
        // which fills the header fields and sets both switches.
        HashMap<String, String> postMap = new HashMap<String, String>();
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap));
        httpClient.driverQuery(params, new HttpProcessor() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onSuccess(Result rs) {
                HashMap resultMap = JSON.parseObject(rs.getData(), HashMap.class);
                setValueToView(resultMap);
            }
        });
    }


    /**
     * Sends the opposite of the push-message flag that if_getui now holds: "0" sends "1", and
     * anything else sends "0". Text and icon change only in the success callback, so a failed
     * request leaves the old state showing.
     */
    private void modifyGeTuiMes() {

        final String ifGetui = if_getui.getText().toString();
        HashMap<String, String> postMap = new HashMap<String, String>();
        DewellRequestParams params = new DewellRequestParams();
        if ("0".equals(ifGetui)) {

            postMap.put("ifGetui", "1");
        } else {
            postMap.put("ifGetui", "0");
        }
        params.put("postdata", ConfigUtil.gainPostdata(postMap));

        httpClient.updateIfGetui(params, new HttpProcessor() {

            @Override
            public void onSuccess(Result rs) {

                // ifGetui is the value captured before sending, so the flip is relative to the
                // state at tap time, not to what the view holds when the reply arrives.
                if ("0".equals(ifGetui)) {
                    if_getui.setText("1");
                    my_info3_img.setImageResource(R.drawable.mes_status_on);
                } else {
                    if_getui.setText("0");
                    my_info3_img.setImageResource(R.drawable.mes_status_off);
                }

            }
        });
    }

    /**
     * Same toggle for the pay-password flag in if_password. It is called directly to switch on,
     * and from onActivityResult after a passed code check to switch off; only the switch-off
     * branch shows a toast.
     */
    private void modifyPassword() {

        final String ifPassword = if_password.getText().toString();
        HashMap<String, String> postMap = new HashMap<String, String>();
        DewellRequestParams params = new DewellRequestParams();
        if ("0".equals(ifPassword)) {

            postMap.put("ifPassword", "1");
        } else {
            postMap.put("ifPassword", "0");

        }
        params.put("postdata", ConfigUtil.gainPostdata(postMap));

        httpClient.updateIfPassword(params, new HttpProcessor() {


            @Override
            public void onSuccess(Result rs) {
                if ("0".equals(ifPassword)) {
                    if_password.setText("1");
                    my_info4_img.setImageResource(R.drawable.pay_password_on);

                } else {
                    if_password.setText("0");
                    my_info4_img.setImageResource(R.drawable.pay_password_off);
                    Toast.makeText(MyInfoNewActivity.this, "支付密码关闭!", Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Copies the driver record into the header views and fields and sets both switch states.
     * driverMap takes the map as received, before a null map is swapped for an empty one, so a
     * null reply blanks name and phone and keeps the single-login button inactive.
     */
    @SuppressWarnings("rawtypes")
	private void setValueToView(HashMap map) {
        driverMap = map;
        if (map == null) {
            map = new HashMap();
        }
        if (tvName != null) {
            tvName.setText((String) map.get("name"));
        }
        if (tvPhone != null) {
            tvPhone.setText((String) map.get("phone"));
        }
        platformId = (String) map.get("platformId");
        name = (String) map.get("name");
        phone = (String) map.get("phone");
        driverId = (Integer) map.get("driverId");
        vehicleNum = (String) map.get("vehicleNum");
        companyId = (Integer) map.get("companyId");
        companyName = (String) map.get("companyNema");
        // Only auditStatus "20", "30" and "10" change anything. "20" and "10" set mainImg to w3 or
        // w2; "30" writes the frozen label in dark red (179, 4, 3); "10" also shows uncheck when
        // it is present and non-empty. Other values leave these views as they were.
        if (tvAuditStatus != null && map.get("auditStatus") != null) {
            String auditStatus = (String) map.get("auditStatus");
            if ("20".equals(auditStatus)) {
                mainImg.setImageResource(R.drawable.w3);
            } else if ("30".equals(auditStatus)) {
                tvAuditStatus.setText("已冻结");
                tvAuditStatus.setTextColor(Color.rgb(179, 4, 3));
            } else if ("10".equals(auditStatus)) {
                mainImg.setImageResource(R.drawable.w2);
                if (map.get("uncheck") != null && !map.get("uncheck").equals("")) {
                    uncheck.setText(map.get("uncheck").toString());
                }
            }
        }
        // Any ifGetui other than "0" counts as on; the text set here is what modifyGeTuiMes later
        // reads and inverts.
        if (if_getui != null && map.get("ifGetui") != null) {
            String ifGetui = (String) map.get("ifGetui");
            if ("0".equals(ifGetui)) {
                if_getui.setText("0");
                my_info3_img.setImageResource(R.drawable.mes_status_off);

            } else {
                if_getui.setText("1");
                my_info3_img.setImageResource(R.drawable.mes_status_on);
            }
        }
        // Same rule for ifPassword: only "0" counts as off, and the text set here decides which
        // path a tap on my_info4_img takes.
        if (if_password != null && map.get("ifPassword") != null) {
            String ifPassword = (String) map.get("ifPassword");
            if ("0".equals(ifPassword)) {
                if_password.setText("0");
                my_info4_img.setImageResource(R.drawable.pay_password_off);
            } else {
                if_password.setText("1");
                my_info4_img.setImageResource(R.drawable.pay_password_on);
            }
        }


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 is handled. A "Y" flag from SecurityCodeDialogActivity means the code
        // check passed; that dialog is opened only while the pay password is on, so modifyPassword
        // here switches it off.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (data.getStringExtra("flag").equals("Y")) {
                        modifyPassword();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is swallowed. Back shows a hint on the first press and ends the whole process on a
        // second press within 2000 ms. Example: presses at 10000 and 11500 ms exit; presses at
        // 10000 and 12500 ms only show the hint again.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    /**
     * 获取本地ip
     */
    @SuppressWarnings("deprecation")
    public static String getIPAddress(Context context) { NetworkInfo info = ((ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Returns the device's IPv4 address as text. It returns null when no network is connected,
        // when the network is neither mobile nor Wi-Fi, when no address is found, or when
        // enumeration throws. On mobile it walks all interfaces and returns the first non-loopback
        // IPv4 address it meets.
        if (info != null && info.isConnected()) { if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

            try { for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {

                NetworkInterface intf = en.nextElement(); for (Enumeration<InetAddress> enumIpAddr = intf
                    .getInetAddresses(); enumIpAddr.hasMoreElements();) {

                    InetAddress inetAddress = enumIpAddr.nextElement(); if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {

                        return inetAddress.getHostAddress();
                    }
                }
            }
            }

            catch (SocketException e) { e.printStackTrace();
            }

        }

        else if (info.getType() == ConnectivityManager.TYPE_WIFI) { WifiManager wifiManager = (WifiManager) context
            .getSystemService(Context.WIFI_SERVICE);
            // On Wi-Fi the address comes from WifiInfo as a packed int, which intIP2StringIP turns
            // into text.
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return intIP2StringIP(ipAddress);

        }
        }

        return null;
    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }
}
