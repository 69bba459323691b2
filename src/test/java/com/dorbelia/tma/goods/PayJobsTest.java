/*
 * Robolectric tests that drive the pay screens as a logged-in driver would: top-up, scan-to-pay
 * with an oil card, setting and resetting the pay password, balance records and withdrawal, and
 * editing the bank card. setUp starts Host and logs in as PHONE, and tearDown stops it, so each
 * test begins at a new login. Each private helper wraps one user move, such as tapping a tab,
 * clicking a view, typing or picking a row, and calls Host.settle afterwards so queued work runs
 * before the next assertion. click and Host.next hand back the screen that a click started, so the
 * tests chain screens by return value.
 */
package com.dorbelia.tma.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dorbelia.tma.dialog.SecurityCodeDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Phone of the logged-in account; also the key for reading sent SMS codes through
     * Host.server.lastSmsCode, and the text the reset screen must show.
     */
    private static final String PHONE = "13800000001";
    /**
     * Main screen returned by the login; every tab helper switches tabs on this instance.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Started before the login below, which uses the started Host.
        Host.start();
        main = Host.login(PHONE, "123456");
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones too, so Host is stopped before the next setUp starts
        // it again.
        Host.stop();
    }

    // ---- helpers: the user's moves ----

    private Activity tab(int radio) {
        Activity a = Host.tab(main, radio);
        Host.settle();
        return a;
    }

    /**
     * Resetting toasts first means Host.toast after the click can only report a toast raised by
     * this click. Host.next gives the started screen, or null when none was started, which j23
     * relies on for the repeated set-password click.
     */
    private <T extends Activity> T click(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Host.settle();
        T next = Host.next(a);
        Host.settle();
        return next;
    }

    /**
     * No button is pressed after typing; screens that react to input, such as the password entry,
     * react to the text change itself.
     */
    private static void type(EditText e, String text) {
        e.setText(text);
        Host.settle();
    }

    private static void pick(AdapterView<?> list, int pos) {
        Host.pick(list, pos);
        Host.settle();
    }

    private static <T extends View> T find(View v, Class<T> cls, String text) {
        // Type is checked first, and the text check casts to TextView, so a text match only works
        // for TextView subclasses such as Button and EditText. With a null text the first view of
        // the type in depth-first order wins, e.g. the single EditText of the password dialog.
        // Null when nothing in the subtree matches.
        if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void popup(int id) {
        // Clicks an item in the most recently shown popup, such as the WeChat or Alipay choice;
        // with no popup shown, getLatestPopupWindow gives null and this throws.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** The list shown in a tall window and the finger lifted at its bottom: PullableListView asks for more. */
    private static void scrollToEnd(ListView lv) {
        // The list only creates child rows once measured and laid out; 20000 px of height lets
        // every loaded row fit, so the last row is on screen when the touch ends.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
        // A lone ACTION_UP at (10, 10) is sent with no DOWN before it; later then lets the delayed
        // load and its reply run.
        lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        later();
    }

    /** The screens' 1 s handler delays, then their replies. */
    private static void later() {
        // 1100 ms steps past the screens' 1000 ms delay with a margin.
        Host.later(1100);
        Host.settle();
    }

    private void setPayPassword(String pw) {
        SetPayPasswordActivity set = click(tab(R.id.radio_person_info), R.id.set_pay_password);
        // The first click opens SetPayPasswordActivity from the person tab; the second opens the
        // entry screen from it.
        AlterPayPasswordActivity alter = click(set, R.id.set_pay_password);
        EditText field = alter.findViewById(R.id.edtTxtVerify);
        // The same text typed twice, entry then confirmation; a different second entry gives
        // 两次密码不一致 instead, as the rules test shows.
        type(field, pw);
        type(field, pw);
        assertEquals("设置成功!", Host.toast());
        assertTrue(alter.isFinishing());
    }

    /** Home page, services column, scan-to-pay; the host hands in the scan result. */
    private PaymentActivity scan(int resultCode, Intent result) {
        // Grid item 1 of the services column is scan-to-pay; it starts PaymentActivity, which
        // starts the scanner for a result.
        MyServeColumnActivity column = click(tab(R.id.radio_order_list), R.id.serve_columns);
        pick(column.findViewById(R.id.gridview), 1);
        PaymentActivity pay = Host.next(column);
        Host.settle();
        // peek reads the intent without removing it from the started-activity queue, so Host.next
        // can still open the capture screen from it.
        Intent scanner = shadowOf(pay).peekNextStartedActivityForResult().intent;
        assertEquals(com.zxing.CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        Activity capture = Host.next(pay);
        // With a null result the capture screen's own code and intent are delivered; j21 uses this
        // as a cancelled scan, after which PaymentActivity finishes.
        if (result == null) {
            result = shadowOf(capture).getResultIntent();
            resultCode = shadowOf(capture).getResultCode();
        }
        shadowOf(pay).receiveResult(scanner, resultCode, result);
        Host.settle();
        return pay;
    }

    /** Pays the scanned amount, typing the password into the password dialog; returns the dialog or null. */
    private Dialog payWith(PaymentActivity pay, String pw) {
        ShadowToast.reset();
        // notarize is the pay button; it opens the password dialog, taken as the latest dialog.
        pay.findViewById(R.id.notarize).performClick();
        Host.settle();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(find(panel, EditText.class, null), pw);
        // A null password types an empty field (setText(null)) and presses 取消, giving the 交易已取消
        // toast; any other value presses 确定.
        find(panel, Button.class, pw == null ? "取消" : "确定").performClick();
        Host.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Non-null only when the latest dialog is a showing result dialog with a dialog_message
        // view; a wrong or cancelled password leaves none.
        return d.isShowing() && d.findViewById(R.id.dialog_message) != null ? d : null;
    }

    /**
     * Card number, bank name, province with city, and holder name, in the order the bank tests
     * compare them.
     */
    private String[] bankShown(MyBankActivity bank) {
        return new String[] {Host.text(bank, R.id.et_bankardnumber), Host.text(bank, R.id.et_bankname),
                Host.text(bank, R.id.et_provinceMarket), Host.text(bank, R.id.et_peoplename)};
    }

    // ---- jobs ----

    @Test
    public void j20TopUpAsksThePayAppsAndNothingIsPaid() {
        // myPayFundSum opens the records screen, whose surplus field shows the balance.
        MyTopUpRecordActivity records = click(tab(R.id.radio_person_info), R.id.myPayFundSum);
        assertEquals("1280.5", Host.text(records, R.id.surplus));
        PayActivity pay = click(records, R.id.pay);
        EditText amount = pay.findViewById(R.id.upPaysum);

        // With the amount empty and then 0, the request button only toasts, and no pay-app popup
        // appears.
        click(pay, R.id.btn_diaoyong);
        assertEquals("请输入要充值的金额数值!", Host.toast());
        type(amount, "0");
        click(pay, R.id.btn_diaoyong);
        assertEquals("请输入有效金额!", Host.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Grid item 1 brings up the pay-app choice; WeChat is not installed on the test device, so
        // that path stops at a toast.
        pick(pay.findViewById(R.id.record_context_grid), 1);
        popup(R.id.wx);
        Host.settle();
        assertEquals("未安装微信应用,请先下载微信!", Host.toast());

        type(amount, "25.5");
        click(pay, R.id.btn_diaoyong);
        // The Alipay path ends without a paid order; waitFor polls until the failure toast appears
        // instead of settling once.
        popup(R.id.zfb);
        Host.waitFor(() -> "支付失败".equals(Host.toast()));

        // Back on the records screen, the balance is unchanged and the newest row is still the
        // earlier +100.00, so the failed payment added nothing.
        records = click(pay, R.id.back);
        assertEquals("1280.5", Host.text(records, R.id.surplus));
        ListView lv = records.findViewById(R.id.content_view);
        assertEquals("+100.00", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.money)).getText());
    }

    @Test
    public void j21OilCardPaymentAfterAScan() {
        // A scan cancelled with result code 0 finishes the payment screen.
        PaymentActivity cancelled = scan(0, null);
        assertTrue(cancelled.isFinishing());

        // The pay password is set first so the dialog below has a password to check.
        setPayPassword("246810");
        PaymentActivity pay = scan(Activity.RESULT_OK, new Intent().putExtra("msg", "110000101255010001"));
        assertEquals("0号柴油", Host.text(pay, R.id.commodity));
        assertEquals("中石化广州黄埔加油站", Host.text(pay, R.id.operatorname));
        assertEquals("125.5", Host.text(pay, R.id.price));

        // A wrong password and a cancel each leave no result dialog; only the right one reaches
        // the oil-card charge, whose failure the dialog reports.
        assertNull(payWith(pay, "135790"));
        assertEquals("支付密码错误", Host.toast());
        assertNull(payWith(pay, null));
        assertEquals("交易已取消", Host.toast());
        Dialog result = payWith(pay, "246810");
        assertEquals("对不起，油卡支付失败，您的消费未能生效！",
                Host.text(result, R.id.dialog_message));
        // The result button opens the card's detail screen with card_id 1.
        result.findViewById(R.id.result_button).performClick();
        Intent detail = shadowOf(pay).getNextStartedActivity();
        assertEquals(OizdetitleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("card_id"));
    }

    @Test
    public void j22RecordsBalanceDetailAndWithdrawal() throws Exception {
        MyTopUpRecordActivity records = click(tab(R.id.radio_person_info), R.id.myPayFundSum);
        ListView lv = records.findViewById(R.id.content_view);
        // The first page holds 10 rows.
        assertEquals(10, Host.rows(lv));

        // The balance detail and withdrawal pages are opened directly, outside the tab flow, and
        // read through the methods their web pages call.
        BalanceDetailActivity detail = Host.open(BalanceDetailActivity.class, new Intent());
        Host.waitFor(() -> detail.getDataDetailForHtml() != null);
        JSONArray trades = JSON.parseArray(detail.getDataDetailForHtml());
        assertEquals(12, trades.size());
        assertEquals("微信充值", trades.getJSONObject(0).getString("operationName"));
        // formatDate renders the trade's long createDate as this date-time text.
        assertEquals("2026-12-12 10:00:00", detail.formatDate(trades.getJSONObject(0).getLongValue("createDate")));

        WithdrawalActivity w = Host.open(WithdrawalActivity.class, new Intent());
        // The balance reads 余额未知 until the reply arrives; the account fields then match the saved
        // bank card.
        Host.waitFor(() -> !"余额未知".equals(w.getViewDriverBalance()));
        Host.settle();
        assertEquals("1280.5", w.getViewDriverBalance());
        assertEquals("张师傅", w.getWithdrawalAccountName());
        assertEquals("中国工商银行", w.getWithdrawalDepositBank());
        assertEquals("6222020200001234567", w.getWithdrawalAccountNum());
        assertEquals(0, w.getWithdrawalPayType());
        // Arguments are pay type, amount, bank and account number. 1300 is over the 1280.5
        // balance, 0 is not a valid amount, and 100.5 is accepted and finishes the page.
        w.setWithdrawalAmount("0", "1300", "中国工商银行", "6222020200001234567");
        assertEquals("余额不足", Host.toast());
        w.setWithdrawalAmount("0", "0", "中国工商银行", "6222020200001234567");
        assertEquals("请输入有效的金额", Host.toast());
        w.setWithdrawalAmount("0", "100.5", "中国工商银行", "6222020200001234567");
        Host.settle();
        assertEquals("提现申请已提交", Host.toast());
        assertTrue(w.isFinishing());

        // Pull-to-refresh reloads the first page after the delay, and the new 100.50 withdrawal is
        // now the newest row.
        Host.pull(records.findViewById(R.id.refresh_view));
        later();
        View first = lv.getAdapter().getView(0, null, lv);
        assertTrue(Host.texts(first).containsAll(java.util.Arrays.asList("100.50", "提现")));
        scrollToEnd(lv);
        assertEquals(13, Host.rows(lv));
        records = click(tab(R.id.radio_person_info), R.id.myPayFundSum);
        // 1280.5 - 100.5 = 1180.0: the withdrawal is taken off the balance.
        assertEquals("1180.0", Host.text(records, R.id.surplus));

        // A WebView exposes only @JavascriptInterface methods to page scripts on API 17 and later,
        // so each method the pages call must carry it.
        for (Class<?> c : new Class<?>[] {BalanceDetailActivity.class, WithdrawalActivity.class}) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().matches("getDataDetailForHtml|formatDate|getWithdrawal.*|getViewDriverBalance|setWithdrawalAmount")) {
                    assertTrue(m.getName(), m.isAnnotationPresent(JavascriptInterface.class));
                }
            }
        }
    }

    @Test
    public void j23SetAndChangePayPassword() {
        setPayPassword("112233");
        SetPayPasswordActivity set = click(tab(R.id.radio_person_info), R.id.set_pay_password);
        // A second set attempt opens nothing and only toasts.
        assertNull(click(set, R.id.set_pay_password));
        assertEquals("您已设置过支付密码", Host.toast());

        AlterPayPasswordActivity reset = click(set, R.id.reset_pay_password);
        assertEquals(PHONE, Host.text(reset, R.id.tv_phone));
        // button_code asks for an SMS code; lastSmsCode reads back the code sent to PHONE.
        click(reset, R.id.button_code);
        String code = Host.server.lastSmsCode(PHONE);
        assertNotNull(code);
        type(reset.findViewById(R.id.resetTxtVerify), "445566");
        // A leading 0 makes the code wrong, so it is refused before the right code is accepted.
        type(reset.findViewById(R.id.verify_code), "0" + code);
        click(reset, R.id.btn);
        assertEquals("验证码错误或已失效", Host.toast());
        type(reset.findViewById(R.id.verify_code), code);
        click(reset, R.id.btn);
        assertEquals("设置成功!", Host.toast());
        assertTrue(reset.isFinishing());

        PaymentActivity pay = scan(Activity.RESULT_OK, new Intent().putExtra("msg", "110000101255010001"));
        // After the reset the old 112233 is refused and the new 445566 reaches the result dialog.
        assertNull(payWith(pay, "112233"));
        assertEquals("支付密码错误", Host.toast());
        assertNotNull(payWith(pay, "445566"));

        // Turning the password off needs the SMS check.
        MyInfoNewActivity person = (MyInfoNewActivity) tab(R.id.radio_person_info);
        // if_password shows 1 while a pay password is on and 0 after it is turned off.
        assertEquals("1", Host.text(person, R.id.if_password));
        SecurityCodeDialogActivity check = click(person, R.id.my_info4_img);
        click(check, R.id.btn_gain_code);
        assertEquals("验证码已发送,请注意查收.", Host.toast());
        type(check.findViewById(R.id.ed_security_code), "x" + Host.server.lastSmsCode(PHONE));
        click(check, R.id.btn_affirm);
        // A wrong code keeps the check screen open; only the right code finishes it with a result.
        assertFalse(check.isFinishing());
        type(check.findViewById(R.id.ed_security_code), Host.server.lastSmsCode(PHONE));
        click(check, R.id.btn_affirm);
        assertTrue(check.isFinishing());
        // The check screen's result is handed back to the person screen by hand, which then turns
        // the password off.
        shadowOf(person).receiveResult(new Intent(person, SecurityCodeDialogActivity.class),
                shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        Host.settle();
        assertEquals("支付密码关闭!", Host.toast());
        assertEquals("0", Host.text(tab(R.id.radio_person_info), R.id.if_password));
    }

    @Test
    public void j24BankCardSavedAfterSmsCheck() {
        Activity person = tab(R.id.radio_person_info);
        person.findViewById(R.id.my_bank).performClick();
        // Built through a controller so the test can later stop and resume the bank screen.
        ActivityController<MyBankActivity> ctl = Robolectric.buildActivity(MyBankActivity.class,
                shadowOf(person).getNextStartedActivity()).setup();
        MyBankActivity bank = ctl.get();
        Host.settle();
        assertArrayEquals(new String[] {"6222020200001234567", "中国工商银行", "广东省广州市", "张师傅"}, bankShown(bank));

        BanksActivity banks = click(bank, R.id.proMark_bank);
        ListView list = banks.findViewById(R.id.banks_list);
        assertEquals(8, list.getCount());
        // Row 5 is 招商银行, as the saved card at the end shows; the pick returns as the banks
        // screen's result.
        pick(list, 5);
        shadowOf(bank).receiveResult(new Intent(bank, BanksActivity.class), shadowOf(banks).getResultCode(),
                shadowOf(banks).getResultIntent());

        ProvincesActivity provinces = click(bank, R.id.proMark_but);
        // Province row 0 leads to its city list, and the city screen carries the province name as
        // the p_name extra.
        pick(provinces.findViewById(R.id.list_page), 0);
        CityActivity city = Host.next(provinces);
        ListView cities = city.findViewById(R.id.city_list);
        String cityName = ((com.dorbelia.tma.view.province) cities.getAdapter().getItem(1)).getName();
        pick(cities, 1);
        String province = city.getIntent().getCharSequenceExtra("p_name").toString();
        // The bank screen is stopped and resumed before the place is checked, shown as province
        // name then city name.
        ctl.pause().stop().restart().start().resume();
        assertEquals(province + cityName, Host.text(bank, R.id.et_provinceMarket));

        // A name of only a space counts as empty.
        type(bank.findViewById(R.id.et_peoplename), " ");
        click(bank, R.id.btn_save);
        assertEquals("开户人姓名不能为空", Host.toast());
        type(bank.findViewById(R.id.et_peoplename), "张三");
        type(bank.findViewById(R.id.et_bankardnumber), "6225880000009876");
        bank.findViewById(R.id.btn_save).performClick();
        // Saving goes on to the SMS verify screen, which shows the phone with its middle four
        // digits masked.
        ActivityController<BankSafetyVerifyActivity> verifyCtl = Robolectric.buildActivity(BankSafetyVerifyActivity.class,
                shadowOf(bank).getNextStartedActivity()).setup();
        BankSafetyVerifyActivity verify = verifyCtl.get();
        Host.settle();
        assertEquals("138****0001", Host.text(verify, R.id.ed_phone));
        click(verify, R.id.btn_verify);
        // The first SMS carries no code and leaves the field alone; the one with 验证码是 followed by
        // the code fills it in.
        Host.sms("10650000000000", "您正在修改银行卡信息");
        Host.sms("10650000000000", "验证码是" + Host.server.lastSmsCode(PHONE));
        assertEquals(Host.server.lastSmsCode(PHONE), Host.text(verify, R.id.ed_verify));
        // A wrong code shows an error dialog and keeps the screen open.
        type(verify.findViewById(R.id.ed_verify), "0" + Host.server.lastSmsCode(PHONE));
        click(verify, R.id.btn_affirm);
        assertEquals("验证码错误或已失效",
                Host.text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
        assertFalse(verify.isFinishing());
        type(verify.findViewById(R.id.ed_verify), Host.server.lastSmsCode(PHONE));
        click(verify, R.id.btn_affirm);
        assertEquals("银行卡信息保存成功", Host.toast());
        assertTrue(verify.isFinishing());
        // After the verify screen is destroyed no SMS receiver may remain registered.
        verifyCtl.pause().stop().destroy();
        assertEquals(0, Host.smsReceivers());

        bank = click(tab(R.id.radio_person_info), R.id.my_bank);
        assertArrayEquals(new String[] {"6225880000009876", "招商银行", province + cityName, "张三"}, bankShown(bank));
    }

    // ---- rules and error paths ----

    @Test
    public void topUpAmountsThePageLetThroughAndScansOfOtherCardsAreRefused() {
        PayActivity pay = click(click(tab(R.id.radio_person_info), R.id.myPayFundSum), R.id.pay);
        // 00 and . get past the request button, unlike 0, and are refused only after Alipay is
        // chosen, with a different toast.
        for (String typed : new String[] {"00", "."}) {
            type(pay.findViewById(R.id.upPaysum), typed);
            click(pay, R.id.btn_diaoyong);
            popup(R.id.zfb);
            Host.settle();
            assertEquals(typed, "请输入有效的充值金额", Host.toast());
        }

        SetPayPasswordActivity set = click(tab(R.id.radio_person_info), R.id.set_pay_password);
        AlterPayPasswordActivity alter = click(set, R.id.set_pay_password);
        type(alter.findViewById(R.id.edtTxtVerify), "123456");
        // A different second entry toasts and resets the hint to ask for the password again.
        type(alter.findViewById(R.id.edtTxtVerify), "123457");
        assertEquals("两次密码不一致", Host.toast());
        assertEquals("请输入密码", Host.text(alter, R.id.text_hint));
        assertNotNull(click(set, R.id.img_set_pay));

        // A code for another card, one the screen cannot resolve, one too short and one with a
        // letter each toast and leave the price empty.
        PaymentActivity other = scan(Activity.RESULT_OK, new Intent().putExtra("msg", "210000101255010001"));
        assertEquals("您没有这张油卡", Host.toast());
        assertEquals("", Host.text(other, R.id.price));
        scan(Activity.RESULT_OK, new Intent().putExtra("msg", "110000300100010001"));
        assertEquals("无效的收款二维码", Host.toast());
        for (String code : new String[] {"1100001012550", "11000010125501000A"}) {
            PaymentActivity bad = scan(Activity.RESULT_OK, new Intent().putExtra("msg", code));
            assertEquals(code, "无效的收款二维码", Host.toast());
            assertEquals("", Host.text(bad, R.id.price));
        }
        // No pay password was set in this test, so one press of pay reaches the failure dialog
        // without a password dialog.
        PaymentActivity free = scan(Activity.RESULT_OK, new Intent().putExtra("msg", "110000200100010001"));
        assertEquals("92号汽油", Host.text(free, R.id.commodity));
        free.findViewById(R.id.notarize).performClick();
        Host.settle();
        assertEquals("对不起，油卡支付失败，您的消费未能生效！",
                Host.text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
    }

    @Test
    public void withdrawalBalanceRuleAccountTypeRecordsEndAndBadCardNumber() {
        // Both pages show 1280.5; w1 withdraws 1000 to an account as type 1, then w2's 1000 is
        // refused, so the check uses the balance after w1 rather than the 1280.5 w2 showed.
        WithdrawalActivity w1 = Host.open(WithdrawalActivity.class, new Intent());
        WithdrawalActivity w2 = Host.open(WithdrawalActivity.class, new Intent());
        Host.waitFor(() -> "1280.5".equals(w1.getViewDriverBalance()) && "1280.5".equals(w2.getViewDriverBalance()));
        Host.settle();
        w1.setWithdrawalAmount("1", "1000", "中国工商银行", "zhang@pay.example");
        Host.settle();
        assertTrue(w1.isFinishing());
        ShadowToast.reset();
        w2.setWithdrawalAmount("0", "1000", "中国工商银行", "6222020200001234567");
        Host.settle();
        assertEquals("余额不足", Host.toast());
        assertFalse(w2.isFinishing());
        // A new page shows 1280.5 - 1000 = 280.5 and the last-used account: type 1, no bank.
        WithdrawalActivity w3 = Host.open(WithdrawalActivity.class, new Intent());
        Host.waitFor(() -> "280.5".equals(w3.getViewDriverBalance()));
        Host.settle();
        assertEquals(1, w3.getWithdrawalPayType());
        assertEquals("", w3.getWithdrawalDepositBank());
        assertEquals("zhang@pay.example", w3.getWithdrawalAccountNum());

        MyTopUpRecordActivity records = click(tab(R.id.radio_person_info), R.id.myPayFundSum);
        assertEquals("280.5", Host.text(records, R.id.surplus));
        ListView lv = records.findViewById(R.id.content_view);
        // A second scroll to the end keeps 13 rows and the footer says there is no more data.
        scrollToEnd(lv);
        assertEquals(13, Host.rows(lv));
        scrollToEnd(lv);
        assertEquals(13, Host.rows(lv));
        assertTrue(Host.texts(lv).contains("没有更多数据了"));

        MyBankActivity bank = click(tab(R.id.radio_person_info), R.id.my_bank);
        // A card number with a dash gets through saving and the SMS step and is refused only at
        // the end, so the old number stays saved.
        type(bank.findViewById(R.id.et_bankardnumber), "6222-0202");
        BankSafetyVerifyActivity verify = click(bank, R.id.btn_save);
        click(verify, R.id.btn_verify);
        type(verify.findViewById(R.id.ed_verify), Host.server.lastSmsCode(PHONE));
        click(verify, R.id.btn_affirm);
        assertEquals("银行卡号不正确",
                Host.text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
        bank = click(tab(R.id.radio_person_info), R.id.my_bank);
        assertEquals("6222020200001234567", bankShown(bank)[0]);
    }

    @Test
    public void recordsLoadMoreAndWithdrawalPageWithoutReplies() {
        MyTopUpRecordActivity records = click(tab(R.id.radio_person_info), R.id.myPayFundSum);
        ListView lv = records.findViewById(R.id.content_view);
        assertEquals(10, Host.rows(lv));
        // With Host stopped the load-more gets no reply, and the footer must not stay at 正在加载....
        Host.stop();
        scrollToEnd(lv);
        assertFalse(Host.texts(lv).contains("正在加载..."));

        // Without replies every field keeps its default: 余额未知, empty strings and pay type 0.
        WithdrawalActivity w = Host.open(WithdrawalActivity.class, new Intent());
        Host.settle();
        assertEquals("余额未知", w.getViewDriverBalance());
        assertEquals("", w.getWithdrawalAccountName());
        assertEquals("", w.getWithdrawalDepositBank());
        assertEquals("", w.getWithdrawalAccountNum());
        assertEquals(0, w.getWithdrawalPayType());
    }
}
