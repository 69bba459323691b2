/*
 * Wraps RestClient.driverClientPost so that each endpoint is one method taking an HttpProcessor
 * callback. Each call goes through accessServer, which can show a progress dialog, sends the
 * request and passes the Result or error back to the processor. When the server answers with error
 * code 999 and retry is on, accessServer logs in again with the name and password that the public
 * login saved in the "driver_info" preferences. It then repeats the original request once. The
 * public login must succeed at least once before that retry path can work, because it is the only
 * code here that writes those credentials.
 */
package com.dorbelia.tma.goods.httpapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.dorbelia.tma.goods.application.DriverApplication;
import com.dorbelia.tma.goods.ui.DewellProgressDialog;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellHttpResponseHandler;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

/**
 * 客户端调用服务限接口
 */

public class HttpClientApi {

    /**
     * Activity used to read the "driver_info" preferences and to reach the Application for the
     * push client id. The callbacks also test it for null before they dismiss a dialog.
     */
    Activity pActivity;
    /**
     * One dialog per instance, reused by every call that asks for progress. If calls overlap, they
     * show and dismiss the same dialog, so the first call to finish hides it for all of them.
     */
    private DewellProgressDialog dewellProgressDialog;
    /**
     * Static and filled lazily by getDriverApplication, so all instances share the one reference
     * once it has been looked up.
     */
    private static DriverApplication driverApplication;

    /**
     * Looks up DriverApplication.getInstance() on first use only; later calls return the cached
     * value.
     */
    private static DriverApplication getDriverApplication() {
        if (driverApplication == null) {
            driverApplication = DriverApplication.getInstance();
        }
        return driverApplication;
    }

    /**
     * The dialog is built here, at construction, so a live Activity is needed when the API object
     * is created, not only when a request is sent.
     */
    public HttpClientApi(Activity pActivity) {
        this.pActivity = pActivity;
        dewellProgressDialog = DewellProgressDialog.createDialog(pActivity, DewellProgressDialog.DewellDialogType.PROGRESS_HINT);
    }

    /**
     * Internal login, also used by the 999 retry path. Callers pass retry=false, so a failed login
     * is reported as it is and never starts another relogin.
     */
    private void login(HashMap postMap,
                       boolean showProgress,
                       String message,
                       final HttpProcessor hp,
                       final boolean retry) {
        // ConfigUtil.gainPostdata turns the map into the single "postdata" parameter, the same
        // wrapping that insertRoute and updateGeTuiId use.
        String postdata = ConfigUtil.gainPostdata(postMap);
        DewellRequestParams drp = new DewellRequestParams().put("postdata", postdata);
        accessServer("login", drp, getDialog(showProgress, message), hp, retry);
    }

    /**
     * Returns the shared dialog, already shown, when showProgress is true; otherwise returns null,
     * which accessServer treats as "no dialog". That makes getDialog(false, null) the same as
     * passing null directly.
     */
    private DewellProgressDialog getDialog(boolean showProgress, String message) {
        DewellProgressDialog dewellProgressDialog = null;
        if (showProgress) {
            if (StringUtils.strIsNotBlank(message)) {
                this.dewellProgressDialog.setMessage(message);
            } else {
                // A blank or null message falls back to the default text, so calls can pass null
                // to get it.
                this.dewellProgressDialog.setMessage("正在处理...");
            }
            // The dialog is shown here, while the request is being prepared. accessServer calls
            // show() on it again, which has no extra effect on a dialog that is already visible.
            this.dewellProgressDialog.show();
            dewellProgressDialog = this.dewellProgressDialog;
        }
        return dewellProgressDialog;
    }

    /**
     * 使用RestClient访问服务器（若返回错误代码为999，则执行登录重试）
     */
    private void accessServer(final String url,
                              final DewellRequestParams drp,
                              final DewellProgressDialog dpd,
                              final HttpProcessor hp,
                              final boolean retry) {
        // A null dpd means the request runs silently. Each branch below guards dismiss() with the
        // same null check.
        if (dpd != null) {
            dpd.show();
        }
        // Gives the processor a reference to this instance before the request starts, so its
        // callbacks can issue further calls through the same object.
        if (hp != null) {
            hp.httpClientApi = this;
        }
        // The response comes back asynchronously through the handler. Exactly one of onSuccess or
        // onFailure below forwards to hp, and hp may be null for fire-and-forget calls.
        RestClient.driverClientPost(url, drp, new DewellHttpResponseHandler() {
            @Override
            public void onSuccess(Result result) {
                // The dialog is dismissed before hp.onSuccess runs, so a follow-up call made from
                // the callback can show the shared dialog again without it being hidden straight
                // afterwards.
                if (pActivity != null && dpd != null) {
                    dpd.dismiss();
                }
                if (hp != null) {
                    hp.onSuccess(result);
                }
            }

            @Override
            public void onFailure(final int errCode, final String message, final String data) {
                // Only code 999 with retry enabled tries a relogin; any other code, or a request
                // already retried, goes to the final else and reaches hp unchanged.
                if (retry && errCode == 999) {
                    // Reads the credentials written by the public login's success handler. If they
                    // were never saved, both are null and the blank check sends the call to the
                    // plain-failure branch.
                    SharedPreferences settings = pActivity.getSharedPreferences("driver_info", Context.MODE_PRIVATE);
                    final String loginName = settings.getString("loginName", null);
                    String password = settings.getString("password", null);
                    // Both values must be non-blank. If either is missing, no login is tried and
                    // the original 999 error goes to hp.
                    if (StringUtils.strIsNotBlank(loginName) && StringUtils.strIsNotBlank(password)) {
                        HashMap postMap = new HashMap();
                        postMap.put("loginName", loginName);
                        postMap.put("password", password);
                        // Relogin runs with no dialog of its own and retry=false. Its own
                        // processor decides whether the first request is repeated.
                        login(postMap, false, null, new HttpProcessor() {
                            @Override
                            public void onSuccess(Result rs) {
                                // Repeats the first request once with the same url and params, no
                                // dialog and retry=false. If it returns 999 again, that error goes
                                // straight to hp, which rules out a loop.
                                accessServer(url, drp, null, hp, false);
                                // The user is marked as logged in again in the Application after
                                // the relogin. The repeated request has only been started at this
                                // point, not finished.
                                getDriverApplication().userLogin(loginName);
                                // The first request's dialog is closed now, because the repeated
                                // request was started without one and will never dismiss it.
                                if (pActivity != null && dpd != null) {
                                    dpd.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(int innerErrCode, String innerMessage, String innerData) {
                                if (hp != null) {
                                    // When relogin fails, hp gets the first request's 999 error,
                                    // data and message, not the login error, so callers see the
                                    // failure of the call they made.
                                    hp.onFailure(errCode, message, data);
                                }
                                if (pActivity != null && dpd != null) {
                                    dpd.dismiss();
                                }
                            }
                        }, false);
                    } else {
                        if (pActivity != null && dpd != null) {
                            dpd.dismiss();
                        }
                        if (hp != null) {
                            hp.onFailure(errCode, message, data);
                        }
                    }
                } else {
                    // Plain failure path: the dialog is closed before the error is forwarded, in
                    // the same order as the success path.
                    if (pActivity != null && dpd != null) {
                        dpd.dismiss();
                    }
                    if (hp != null) {
                        hp.onFailure(errCode, message, data);
                    }
                }
            }
        });
    }

    /**
     * Public login. It wraps hp in chp so that saving the credentials and marking the user as
     * logged in happen before the caller's onSuccess runs.
     */
    public void login(final HashMap postMap,
                      boolean showProgress,
                      String message,
                      final HttpProcessor hp) {
        HttpProcessor chp = new HttpProcessor() {

            @Override
            public void onSuccess(Result rs) {
                HashMap map = JSON.parseObject(rs.getData(), HashMap.class);
                // Writes loginName and password into "driver_info" with commit(), which returns
                // only after the write is done. The 999 retry path reads these same keys later.
                SharedPreferences settings = pActivity.getSharedPreferences("driver_info", Context.MODE_PRIVATE);
                settings.edit()
                        .putString("loginName", (String) postMap.get("loginName"))
                        .putString("password", (String) postMap.get("password"))
                        .commit();
                // Records the logged-in name in the Application on every successful login, just as
                // the retry path does after a relogin.
                getDriverApplication().userLogin((String) postMap.get("loginName"));
                if (hp != null) {
                    hp.onSuccess(rs);
                }
            }

            @Override
            public void onFailure(int errCode, String message, String data) {
                // Login failures pass straight through, and no stored credentials are changed.
                if (hp != null) {
                    hp.onFailure(errCode, message, data);
                }
            }
        };
        // The caller's hp gets this instance here because the private login passes chp, not hp,
        // down to accessServer.
        if (hp != null) {
            hp.httpClientApi = this;
        }
        // retry=false, so a 999 answer to a login request reaches hp as a plain failure.
        login(postMap, showProgress, message, chp, false);
    }

    /**
     * 司机抢单接口
     */
    public void robOrder(Integer orderId, HttpProcessor hp) {
        // orderId is sent as a plain request parameter, not wrapped in "postdata".
        DewellRequestParams drp = new DewellRequestParams().put("orderId", orderId);
        accessServer("rob_order.do", drp, getDialog(true, null), hp, true);
    }

    /**
     * 获取当前正在执行的订单
     */
    public void getCurrentOrder(HttpProcessor hp) {
        // Both params and the dialog are null, so the request carries no parameters and shows no
        // progress.
        accessServer("current_order.get", null, null, hp, true);
    }

    /**
     * 更新司机的个推ID（clientId）
     */
    public void updateGeTuiId(HttpProcessor hp) {
        // Reads the push client id from the PushManager instance using the Activity's Application.
        String clientId = PushManager.getInstance().getClientid(pActivity.getApplication());
        // When the client id is blank, no request is sent and hp gets no callback at all, so
        // callers must not wait on hp in that case.
        if (!StringUtils.strIsBlank(clientId)) {
            HashMap postMap = new HashMap();
            postMap.put("clientId", clientId);
            String postdata = ConfigUtil.gainPostdata(postMap);
            DewellRequestParams drp = new DewellRequestParams().put("postdata", postdata);
            // The id travels inside "postdata" made by gainPostdata, and no dialog is shown.
            accessServer("getui_client_id.update", drp, null, hp, true);
        }
    }

    /**
     * 获取当前司机信息
     */
    public void getCurrentDriverInfo(HttpProcessor hp) {
        accessServer("myinfo.get", null, getDialog(true, "正在加载司机个人信息..."), hp, true);
    }

    public void setDriverInfo(String type, String name, String carNum, String idNum, String carFrameNum, String ocNum,String rfNum, Integer sltCatalogId, HttpProcessor hp) {
        DewellRequestParams drp = new DewellRequestParams();
        // Each argument becomes its own parameter. sltCatalogId is sent under the key "catalogId".
        drp.put("type", type).put("name", name).put("carNum", carNum).put("idNum", idNum).put("carFrameNum", carFrameNum).put("ocNum", ocNum).put("rfNum", rfNum).put("catalogId", sltCatalogId);
        accessServer("csgoods.set", drp, getDialog(true, "正在更新司机信息..."), hp, true);
    }

    public void insertRoute(String startPlace, String startCity, String endPlace, String endCity, HttpProcessor hp) {
        HashMap postMap = new HashMap();
        postMap.put("startPlace", startPlace);
        postMap.put("startCity", startCity);
        postMap.put("endPlace", endPlace);
        postMap.put("endCity", endCity);
        // The four route fields are wrapped into one "postdata" value. addRoute reaches the same
        // endpoint with params built by the caller.
        String postdata = ConfigUtil.gainPostdata(postMap);
        DewellRequestParams drp = new DewellRequestParams().put("postdata", postdata);
        accessServer("driverRoute.insert", drp, getDialog(true, "正在添加常用路线..."), hp, true);
    }

    public void getCatalogList(HttpProcessor hp) {
        accessServer("catalog.list", null, null, hp, true);
    }

    public void getNewWaitRobOrder(HttpProcessor hp) {
        accessServer("new_rob_order.get", null, null, hp, true);
    }

    public void gainVerifyCode(HashMap paramMap, HttpProcessor hp) {
        // The caller's map goes through ConfigUtil.escapeMap and is then turned into JSON by
        // fastjson, instead of using gainPostdata. The same steps are repeated in the verify-code,
        // password and register methods below.
        ConfigUtil.escapeMap(paramMap);
        String postdata = JSON.toJSONString(paramMap);
        DewellRequestParams drp = new DewellRequestParams().put("postdata", postdata);
        accessServer("gainVerifyCode", drp, getDialog(true, null), hp, true);
    }

    public void gainVerifyCodeForResetPassword(HashMap paramMap, HttpProcessor hp) {
        ConfigUtil.escapeMap(paramMap);
        String postdata = JSON.toJSONString(paramMap);
        DewellRequestParams drp = new DewellRequestParams().put("postdata", postdata);
        // Sends to the same endpoint as verifyCodeUpdate; that method takes ready-made params
        // instead of a map.
        accessServer("verifyCode.update", drp, getDialog(true, null), hp, true);
    }

    public void passwordReset2(HashMap paramMap, HttpProcessor hp) {
        ConfigUtil.escapeMap(paramMap);
        String postdata = JSON.toJSONString(paramMap);
        DewellRequestParams drp = new DewellRequestParams().put("postdata", postdata);
        // Sends to the same endpoint as passwordUpdate, but builds "postdata" from a map.
        accessServer("password.update", drp, getDialog(true, null), hp, true);
    }

    public void register(HashMap paramMap,HttpProcessor hp) {

        ConfigUtil.escapeMap(paramMap);
        String postdata = JSON.toJSONString(paramMap);
        DewellRequestParams drp = new DewellRequestParams().put("postdata", postdata);
        // Map form of register: all fields travel inside one JSON "postdata" value.
        accessServer("register", drp, getDialog(true, null), hp, true);

    }

    public void register(String phone, String verifyCode, String userName, String carNum, String idNum, String ocNum, String rfNum, Integer catalogId,Integer registerId, HttpProcessor hp) {
        // Field form of register: it hits the same "register" endpoint, but each value is its own
        // parameter and there is no "postdata" wrapper.
        DewellRequestParams drp = new DewellRequestParams()
                .put("phone", phone)
                .put("verifyCode", verifyCode)
                .put("userName", userName)
                .put("carNum", carNum)
                .put("idNum", idNum)
                .put("ocNum", ocNum)
                .put("rfNum", rfNum)
                .put("catalogId", catalogId)
                .put("registerId",registerId);
        accessServer("register", drp, getDialog(true, null), hp, true);
    }

    public void getCatalogSpinner(HttpProcessor hp) {
        // getDialog(false, null) returns null, so this differs from getCatalogList only in name.
        accessServer("catalog.list", null, getDialog(false, null), hp, true);
    }

    public void passwordReset(String phone, String password, String verifyCode, HttpProcessor hp) {
        DewellRequestParams drp = new DewellRequestParams().put("phone", phone).put("password", password).put("verifyCode", verifyCode);
        accessServer("password.reset", drp, getDialog(true, null), hp, true);
    }

    public void getCommentList(int offset, int size, HttpProcessor hp) {
        // offset and size page the list; the server reads them as given, with no check made here.
        DewellRequestParams drp = new DewellRequestParams().put("offset", offset).put("size", size);
        accessServer("comment.list", drp, getDialog(true, null), hp, true);
    }

    public void refreshCommentList(int offset, int size, HttpProcessor hp) {
        // Same request as getCommentList, but with no dialog, for pull-to-refresh use.
        DewellRequestParams drp = new DewellRequestParams().put("offset", offset).put("size", size);
        accessServer("comment.list", drp, getDialog(false, null), hp, true);
    }

    public void getOrderDetail(Integer orderId, HttpProcessor hp) {
        DewellRequestParams drp = new DewellRequestParams().put("orderId", orderId);
        accessServer("order_detail.get", drp, getDialog(true, null), hp, true);
    }

    public void getOrderCatalog(HttpProcessor hp) {
        accessServer("catalog_list.get", null, null, hp, true);
    }

    public void getOrderList(int offset, int size, Integer catalogId, HttpProcessor hp) {
        // catalogId may be null; it is passed to DewellRequestParams as it is.
        DewellRequestParams drp = new DewellRequestParams().put("offset", offset).put("size", size).put("catalogId", catalogId);
        accessServer("order_item.list", drp, getDialog(true, null), hp, true);
    }

    public void refreshOrderList(int offset, int size, Integer catalogId, HttpProcessor hp) {
        // Silent twin of getOrderList with the same endpoint and parameters.
        DewellRequestParams drp = new DewellRequestParams().put("offset", offset).put("size", size).put("catalogId", catalogId);
        accessServer("order_item.list", drp, getDialog(false, null), hp, true);
    }

    public void getIncomeDetailList(HttpProcessor hp) {
        accessServer("income_detail", null, getDialog(true, null), hp, true);
    }

    public void getWithdrawalDetailList(HttpProcessor hp) {
        accessServer("withdrawal_detail", null, getDialog(true, null), hp, true);
    }

    public void getMoneyAmountDetail(HttpProcessor hp) {
        accessServer("income_with_withdrawal_detail", null, getDialog(true, null), hp, true);
    }

    public void setWithdrawalAmount(float takeAmount, String payInfo, HttpProcessor hp) {
        // takeAmount is sent as a float parameter next to payInfo, with no progress dialog.
        DewellRequestParams drp = new DewellRequestParams().put("payInfo", payInfo).put("takeAmount", takeAmount);
        accessServer("withdrawal_amount.do", drp, getDialog(false, null), hp, true);
    }

    public void getWithdrawal(HttpProcessor hp) {
        // An empty params object is sent here, while other no-argument calls pass null.
        DewellRequestParams drp = new DewellRequestParams();
        accessServer("withdrawal.get", drp, getDialog(false, null), hp, true);
    }

    /**
     * From here on, most methods take params the caller has already built and differ only in
     * endpoint and whether a dialog is shown.
     */
    public void deliveryOrder(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("delivery_goods.do", drp, getDialog(true, null), hp, true);
    }

    public void confirmOrder(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("confirm_goods.do", drp, getDialog(true, null), hp, true);
    }

    public void refreshOrderList(DewellRequestParams drp, HttpProcessor hp) {
        // The overload that takes params uses "resource.list", not "order_item.list", and shows no
        // dialog; getOrderList(drp, hp) is its twin with a dialog.
        accessServer("resource.list", drp, null, hp, true);
    }

    public void getOrderList(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("resource.list", drp, getDialog(true, null), hp, true);
    }

    public void getTabMenu(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("getMenuTab.list", drp, getDialog(true, null), hp, true);
    }

    public void confirmResource(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("confirmResource.do", drp, getDialog(true, null), hp, true);
    }

    public void driverQuery(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("driver.query", drp, getDialog(true, null), hp, true);
    }

    public void blackDriverQuery(DewellRequestParams drp, HttpProcessor hp) {
        // Same endpoint as driverQuery, but with no dialog.
        accessServer("driver.query", drp, getDialog(false, null), hp, true);
    }

    public void versionQuery(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("version.query", drp, getDialog(true, null), hp, true);
    }

    public void driverQuerys(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("driver.querys", drp, getDialog(true, null), hp, true);
    }

    public void driverUpdate(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("driver.update", drp, getDialog(true, "正在上传..."), hp, true);
    }

    public void vehicleQuery(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("vehicle.query", drp, getDialog(true, null), hp, true);
    }

    public void vehicleUpdate(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("vehicle.update", drp, getDialog(true, null), hp, true);
    }

    public void refreshTransportList(DewellRequestParams drp, HttpProcessor hp) {
        // Refresh twin of getTransportList without a dialog; the delivery list below follows the
        // same pattern.
        accessServer("transport.list", drp, null, hp, true);
    }

    public void getTransportList(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("transport.list", drp, getDialog(true, null), hp, true);
    }

    public void refreshDeliveryList(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("delivery.list", drp, null, hp, true);
    }

    public void getDeliveryList(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("delivery.list", drp, getDialog(true, null), hp, true);
    }

    public void updateDeliveryStatus(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("delivery.updateStatus", drp, getDialog(true, null), hp, true);
    }

    public void gainDeliveryCount(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("delivery.count", drp, getDialog(true, null), hp, true);
    }

    public void verifyCodeUpdate(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("verifyCode.update", drp, getDialog(true, null), hp, true);
    }

    public void passwordUpdate(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("password.update", drp, getDialog(true, null), hp, true);
    }

    public void getVehicleTypeList(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("vehicleStyle.list", drp, getDialog(true, null), hp, true);
    }

    public void getPlateTypeList(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("PlateStyle.list", drp, getDialog(true, null), hp, true);
    }

    public void updateIfGetui(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("updateIfGetui", drp, getDialog(true, null), hp, true);
    }

    public void addRoute(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("driverRoute.insert", drp, getDialog(true, null), hp, true);
    }

    public void getMyRoute(DewellRequestParams drp, HttpProcessor hp) {
        // Route list loads silently, while adding and updating a route show the dialog.
        accessServer("driverRoute.list", drp, null, hp, true);
    }

    public void driverRouteUpdate(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("driverRoute.update", drp, getDialog(true, null), hp, true);
    }

    public void getNewsList(DewellRequestParams drp, HttpProcessor hp) {
        // Despite the names, getNewsList is the silent call and newsRefreshOrderList shows the
        // dialog, both on "getMessage.do".
        accessServer("getMessage.do", drp, null, hp, true);
    }

    public void newsRefreshOrderList(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("getMessage.do", drp, getDialog(true, null), hp, true);
    }

    public void getNewsGtData(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("GtData.add", drp, getDialog(true, null), hp, true);
    }

    public void processBankInfo(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("company.bankInfo", drp, getDialog(true, null), hp, true);
    }

    public void selectBankInfo(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("company.querybankInfo", drp, getDialog(true, null), hp, true);
    }

    public void queryBankInfo(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("queryBankInfo.list", drp, getDialog(true, null), hp, true);

    }

    public void queryPayBill(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("delivery.queryPayBill", drp, getDialog(true, null), hp, true);
    }

    public void gainVerifyCodeUpdate(HashMap paramMap, HttpProcessor hp) {
        // Same escape-then-JSON steps as gainVerifyCode, sent to the bank verify-code endpoint.
        ConfigUtil.escapeMap(paramMap);
        String postdata = JSON.toJSONString(paramMap);
        DewellRequestParams drp = new DewellRequestParams().put("postdata", postdata);
        accessServer("bankVerifyCode.update", drp, getDialog(true, null), hp, true);
    }

    public void getMySpecList(DewellRequestParams drp, HttpProcessor hp) {
        // Reaches the same endpoint as getTabMenu, with the same dialog setting.
        accessServer("getMenuTab.list", drp, getDialog(true, null), hp, true);
    }

    public void myCatalogList(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("myCatalog.list", drp, getDialog(true, null), hp, true);
    }

    public void myCatalogUpdate(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("myCatalog.update", drp, getDialog(true, null), hp, true);
    }

    public void getEvaluate(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("integralItem.list", drp, getDialog(true, null), hp, true);
    }

    public void upEvaluate(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("integral.save", drp, getDialog(true, null), hp, true);
    }

    public void getDeliveryplate(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("delivery.plate", drp, getDialog(true, null), hp, true);
    }

    public void wxPay(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("pay.way", drp, getDialog(true, null), hp, true);
    }

    public void wxpayPhp(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("wxpay.php", drp, getDialog(true, null), hp, true);
    }

    public void topUpRecord(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("trading.record", drp, getDialog(true, null), hp, true);
    }

    public void selectBalance(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("selectBalance.list", drp, getDialog(true, null), hp, true);
    }

    public void topUpRecords(DewellRequestParams drp, HttpProcessor hp) {
        // Silent form of topUpRecord on the same endpoint.
        accessServer("trading.record", drp, null, hp, true);
    }

    public void getOiztitle(DewellRequestParams drp, HttpProcessor hp) {
        // The oil-card lookups here run without a progress dialog.
        accessServer("oiztitle.value", drp, null, hp, true);
    }

    public void getOizldata(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("oiz.data", drp, null, hp, true);
    }

    public void getOizstation(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("Oizstation.list", drp, null, hp, true);
    }

    public void driverPayByOilCard(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("driver.payByOilCard", drp, getDialog(true, null), hp, true);
    }

    public void serviceQuery(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("service.query", drp, getDialog(true, null), hp, true);
    }

    public void checkVersion(DewellRequestParams drp, HttpProcessor hp) {
        // The version check runs silently; versionQuery uses a different endpoint and shows a
        // dialog.
        accessServer("version.get", drp, null, hp, true);
    }

    public void updateIfPassword(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("updateIfPassword", drp, getDialog(true, null), hp, true);
    }

    public void setPay(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("set.pay", drp, getDialog(true,null), hp, true);
    }

    public void resetPay(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("reset.pay", drp, getDialog(true,null), hp, true);
    }

    public void getPayPassword(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("query.pyaPassword", drp, getDialog(true,null), hp, true);
    }

    public void verifyCode(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("verify.code", drp, getDialog(true, null), hp, true);
    }

    public void getRevokeList(DewellRequestParams drp, HttpProcessor hp) {
        // Revoke list, revoke frequency and black state run silently, while applying for a revoke
        // shows the dialog.
        accessServer("revoke.list", drp, getDialog(false, null), hp, true);
    }

    public void applyForRevoke(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("applyfor.revoke", drp, getDialog(true, null), hp, true);
    }

    public void revokeFrequency(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("revoke.frequency", drp, getDialog(false, null), hp, true);
    }

    public void getMyBlackState(DewellRequestParams drp, HttpProcessor hp) {
        accessServer("black.state", drp, getDialog(false, null), hp, true);
    }

    public void uploadReceipt(DewellRequestParams drp, HttpProcessor hp) {
        // The receipt upload shows no dialog, so the caller gets no progress hint while it runs.
        accessServer("upload.receipt", drp, getDialog(false, null), hp, true);
    }
}
