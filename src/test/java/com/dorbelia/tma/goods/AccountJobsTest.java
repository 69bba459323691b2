/*
 * Runs the driver app's account journeys under Robolectric: the first-run guide, password login
 * with auto-login and the new-device SMS check, password reset, sign-up, and full registration
 * with three ID photos. Each test drives real activities by typing into fields and clicking views,
 * then checks toasts, dialogs, started intents and server-side data read through Host. Helpers at
 * the end replay activity results by hand. smsStep and back carry the SMS step's request and
 * reply, and choose runs the photo source dialog.
 */
package com.dorbelia.tma.goods;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorbelia.tma.goods.application.DriverApplication;
import com.dorbelia.tma.util.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // Paired with Host.stop in tearDown, so each test runs between its own start and stop of
        // Host.
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Checks the first-run guide: four pages that advance on their own, a start button that leads
     * to login, and a later launch that skips the pager.
     */
    @Test
    public void j1GuideOncePerVersionThenLogin() {
        ActivityController<GuideActivity> shown = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = shown.get();
        ViewPager pager = guide.findViewById(R.id.HomeGuiViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Waits for pages 1, 2 and 3 in turn with no swipe, so the pager must advance by itself,
        // and each wait must see its page before the next wait begins.
        for (int page = 1; page <= 3; page++) {
            // A final copy is needed because the lambda cannot capture the changing loop variable.
            final int p = page;
            Host.waitFor(() -> pager.getCurrentItem() == p);
        }
        click(guide, R.id.start);
        assertEquals(LoginActivity.class.getName(), started(guide));
        assertTrue(guide.isFinishing());
        // Running the lifecycle down to destroy must shut down the activity's
        // scheduledExecutorService, which is read here by reflection.
        shown.pause().stop().destroy();
        assertTrue(((ExecutorService) ReflectionHelpers.getField(guide, "scheduledExecutorService")).isShutdown());

        // A second launch gets no pager adapter and goes straight to login and finishes, so the
        // guide is not shown again.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertNull(((ViewPager) again.findViewById(R.id.HomeGuiViewPager)).getAdapter());
        assertEquals(LoginActivity.class.getName(), started(again));
        assertTrue(again.isFinishing());
    }

    /**
     * Checks a refused password, a successful login into the main tabs, and auto-login on the next
     * launch.
     */
    @Test
    public void j2LoginWrongPasswordThenMainTabsThenAutoLogin() {
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        // The sign-in button must be visible once Host.later(1500) has run.
        Host.later(1500);
        assertEquals(View.VISIBLE, login.findViewById(R.id.sign_in_button).getVisibility());
        Host.type(login, R.id.uid, "13800000001");
        Host.type(login, R.id.password, "000000");
        click(login, R.id.sign_in_button);
        // A wrong password must show the error toast, clear the password field and start no
        // activity.
        Host.waitFor(() -> "手机号或密码错误".equals(Host.toast()));
        assertEquals("", Host.text(login, R.id.password));
        assertNull(shadowOf(login).peekNextStartedActivity());

        Host.type(login, R.id.password, "123456");
        // toMain clicks sign-in and returns the started MainActivity. Its extras must carry this
        // account's audit status, version code and welcome message, and the first tab must be
        // MainPageActivity.
        MainActivity main = toMain(login);
        assertEquals("20", main.getIntent().getStringExtra("auditStatus"));
        assertEquals("1", main.getIntent().getStringExtra("versionCode"));
        assertEquals("欢迎使用司机端", main.getIntent().getStringExtra("loginInfo"));
        assertEquals(MainPageActivity.class, Host.currentTab(main).getClass());

        // A fresh login screen must prefill the last phone number and start MainActivity with no
        // click, which is the auto-login this test names.
        LoginActivity next = Host.open(LoginActivity.class, new Intent());
        assertEquals("13800000001", Host.text(next, R.id.uid));
        Host.waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(next));
    }

    @Test
    public void j3SmsStepWithInboxCode() {
        // Registers Host.Store under the authority "sms", so the app's reads and the test's insert
        // below use the same provider.
        Robolectric.setupContentProvider(Host.Store.class, "sms");
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        Host.type(login, R.id.uid, "13800000003");
        Host.type(login, R.id.password, "123456");
        click(login, R.id.sign_in_button);
        // This account triggers the new-device check. Login starts VerCodeLoginActivity for a
        // result, and smsStep builds that screen from the request intent.
        VerCodeLoginActivity step = smsStep(login);
        assertEquals("当前账号:13800000003", Host.text(step, R.id.phone_number_r));
        assertEquals("您在新设备上登录，请先进行短信验证", Host.toast());

        // Submitting an empty code is refused with a toast, and the screen stays open.
        click(step, R.id.pre_register_button_r);
        assertEquals("验证码不能为空，请检查。", Host.toast());
        assertFalse(step.isFinishing());

        // Asking for a code makes the server record one for this phone, which the test reads back
        // with lastSmsCode.
        click(step, R.id.preregister_verify_code_button_r);
        Host.waitFor(() -> Host.server.lastSmsCode("13800000003") != null);
        String code = Host.server.lastSmsCode("13800000003");
        // The wrong code "000" ends the step. back returns its result to login, which opens the
        // step again and shows the wrong-code toast.
        Host.type(step, R.id.preregister_verify_code_r, "000");
        click(step, R.id.pre_register_button_r);
        back(login, step);
        VerCodeLoginActivity again = smsStep(login);
        assertEquals("验证码错误，请重新验证", Host.toast());

        // Inserting an inbox message that contains the code must make the open step fill its code
        // field without typing. Submitting then leads login on to MainActivity.
        ContentValues sms = new ContentValues();
        sms.put("body", "【司机端】验证码是" + code + "，请勿泄露。");
        sms.put("date", System.currentTimeMillis());
        again.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        Host.waitFor(() -> code.equals(Host.text(again, R.id.preregister_verify_code_r)));
        click(again, R.id.pre_register_button_r);
        back(login, again);
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(login));
    }

    /**
     * Checks that both SMS code screens pick codes out of incoming messages and stop listening
     * once destroyed.
     */
    @Test
    public void smsScreensSkipMessagesWithoutTheCodeAndLetGoWhenClosed() {
        ActivityController<VerCodeLoginActivity> step = Robolectric.buildActivity(VerCodeLoginActivity.class,
                new Intent().putExtra("loginName", "13800000003").putExtra("password", "123456")).setup();
        ActivityController<PreRegisterActivity> pre = Robolectric.buildActivity(PreRegisterActivity.class).setup();
        Host.sms("10657516081821", "您正在新设备上登录");
        Host.sms("10650000000001", "欢迎注册");
        // After these four messages the step screen must show 4321 and the sign-up screen 8765.
        // The two messages without digits must leave no code behind.
        Host.sms("10657516081821", "验证码是4321");
        Host.sms("10650000000001", "验证码是8765");
        assertEquals("4321", Host.text(step.get(), R.id.preregister_verify_code_r));
        assertEquals("8765", Host.text(pre.get(), R.id.preregister_verify_code));
        step.pause().stop().destroy();
        pre.pause().stop().destroy();
        // Destroying both screens must leave no SMS receiver and no observer on the sms content
        // Uri.
        assertEquals(0, Host.smsReceivers());
        assertTrue(shadowOf(step.get().getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
    }

    /**
     * Checks password reset by SMS code and that only the new password logs in afterwards.
     */
    @Test
    public void j4ResetPasswordWithSmsCode() {
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        click(login, R.id.forget_pwd);
        ResetPasswordActivity reset = Host.next(login);
        // A seven-digit number is refused as a phone number with a toast.
        Host.type(reset, R.id.phone_number_r, "1380000");
        click(reset, R.id.preregister_verify_code_button_r);
        assertEquals("请输入正确的手机号码", Host.toast());
        Host.type(reset, R.id.phone_number_r, "13800000001");
        click(reset, R.id.preregister_verify_code_button_r);
        Host.waitFor(() -> "验证码已发送,请注意查收.".equals(Host.toast()));
        // Once the code is sent, the code button must be disabled.
        assertFalse(reset.findViewById(R.id.preregister_verify_code_button_r).isEnabled());
        Host.type(reset, R.id.preregister_verify_code_r, Host.server.lastSmsCode("13800000001"));
        Host.type(reset, R.id.password_r, "654321");
        // A confirmation that differs by one digit must be caught with a toast.
        Host.type(reset, R.id.password_con, "654320");
        click(reset, R.id.pre_register_button_r);
        assertEquals("两次密码输入不一致，请检查。", Host.toast());
        Host.type(reset, R.id.password_con, "654321");
        click(reset, R.id.pre_register_button_r);
        Host.waitFor(reset::isFinishing);
        assertEquals("重置密码成功!", Host.toast());

        // After the reset, the old password fails and the new one leads to MainActivity.
        Host.type(login, R.id.uid, "13800000001");
        Host.type(login, R.id.password, "123456");
        click(login, R.id.sign_in_button);
        Host.waitFor(() -> "手机号或密码错误".equals(Host.toast()));
        Host.type(login, R.id.password, "654321");
        assertNotNull(toMain(login));
    }

    /**
     * Checks sign-up from the login screen through to an automatic login as the new account.
     */
    @Test
    public void j5SignUpThenLogsInWithNewAccount() {
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        click(login, R.id.register);
        PreRegisterActivity pre = Host.next(login);
        // The rules link opens HtmlActivity on a page bundled in the app's assets.
        click(pre, R.id.sale_rual);
        HtmlActivity rules = Host.next(pre);
        assertEquals("file:///android_asset/rual_page.html",
                shadowOf((WebView) rules.findViewById(R.id.html_web_view)).getLastLoadedUrl());

        Host.type(pre, R.id.user_name, "孙师傅");
        Host.type(pre, R.id.phone_number, "13800000001");
        click(pre, R.id.preregister_verify_code_button);
        // An already registered phone gets a dialog rather than a toast, and the server records no
        // code for it.
        Host.waitFor(() -> dialogShows("该手机号已注册，请直接登录"));
        assertNull(Host.server.lastSmsCode("13800000001"));

        Host.type(pre, R.id.phone_number, "13900000005");
        click(pre, R.id.preregister_verify_code_button);
        Host.waitFor(() -> "验证码已发送，请注意查收".equals(Host.toast()));
        Host.type(pre, R.id.preregister_verify_code, Host.server.lastSmsCode("13900000005"));
        Host.type(pre, R.id.password, "abc123");
        Host.type(pre, R.id.con_password, "abc123");
        // Valid input is still refused until the rules checkbox is ticked.
        click(pre, R.id.pre_register_button);
        assertEquals("请先同意交易规则。", Host.toast());
        ((CheckBox) pre.findViewById(R.id.checkBox)).setChecked(true);
        click(pre, R.id.pre_register_button);
        Host.waitFor(pre::isFinishing);
        assertEquals("注册成功", Host.toast());
        // After sign-up a LoginActivity is started that logs straight in. The new account's audit
        // status is "10", while the established account in j2 has "20".
        LoginActivity relogin = Host.next(pre);
        Host.waitFor(() -> shadowOf(relogin).peekNextStartedActivity() != null);
        MainActivity main = Host.next(relogin);
        assertEquals("10", main.getIntent().getStringExtra("auditStatus"));
    }

    /**
     * Checks full registration: category choice, two album photos cropped, one camera photo, ID
     * validation, then server-side data and stored photos.
     */
    @Test
    public void j6FullRegistrationWithThreePhotos() throws Exception {
        // External storage is marked as mounted, and a Host.Store under the authority "media"
        // serves the gallery files used below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.Store gallery = Robolectric.setupContentProvider(Host.Store.class, "media");
        String[] cookie = {null};
        // The registration code is requested through Host.call with a shared cookie array rather
        // than through the UI, and it is read back before the screen opens.
        Host.call("verifyCode.update", "{\"loginName\":\"13800000002\"}", cookie);
        String code = Host.server.lastSmsCode("13800000002");
        Intent start = new Intent().putExtra("telephone", "13800000002").putExtra("title", "13800000002")
                .putExtra("contactType", "GR").putExtra("registerId", 0);
        RegisterActivity reg = Host.open(RegisterActivity.class, start);
        Spinner spinner = reg.findViewById(R.id.register_catalog_spinner);
        Host.waitFor(() -> spinner.getAdapter() != null);
        // The category spinner must fill with seven entries: a placeholder at index 0 and names
        // after it. Index 2 is then selected.
        assertEquals(7, spinner.getAdapter().getCount());
        assertEquals("未选择分类", spinner.getAdapter().getItem(0).toString());
        assertEquals("煤炭", spinner.getAdapter().getItem(2).toString());
        spinner.setSelection(2);

        // The two crops have different widths, so each slot can be matched to its own bitmap.
        Bitmap[] crops = {Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)};
        int[] buttons = {R.id.id_card_xc, R.id.id_card2_xc};
        // For each album photo: write a PNG, have the provider scan it to a content Uri, choose
        // album, answer the GET_CONTENT pick with that Uri, then answer the crop request with the
        // prepared bitmap. The order matters because each result must answer the intent the
        // activity started last.
        for (int i = 0; i < 2; i++) {
            Uri uri = gallery.call("scan_file", image(reg, "album" + i + ".png", 60 + i * 10).getPath(), null).getParcelable(Intent.EXTRA_STREAM);
            choose(reg, buttons[i], R.id.album);
            IntentForResult pick = shadowOf(reg).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(reg).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
            IntentForResult crop = shadowOf(reg).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            shadowOf(reg).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", crops[i]));
        }
        // The third photo goes through the camera. The test writes a PNG into the file behind the
        // EXTRA_OUTPUT Uri, then returns RESULT_OK with no data.
        choose(reg, R.id.id_card3_xc, R.id.camera);
        IntentForResult shot = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(gallery.file(out).toPath(), bytes(image(reg, "shot.png", 90).getPath()));
        shadowOf(reg).receiveResult(shot.intent, Activity.RESULT_OK, null);

        // The cropped photos must be shown as the exact bitmaps returned, and the camera photo
        // only has to be shown. The three saved files are read now so they can be compared with
        // the server's copies later.
        assertEquals(crops[0], shown(reg, R.id.id_card_img));
        assertEquals(crops[1], shown(reg, R.id.id_card2_img));
        assertNotNull(shown(reg, R.id.id_card3_img));
        byte[][] local = {bytes(DriverApplication.shearImagePath), bytes(DriverApplication.shearImagePath2),
                bytes(DriverApplication.shearImagePath3)};

        Host.type(reg, R.id.verify_code, code);
        Host.type(reg, R.id.driver_name, "李师傅");
        Host.type(reg, R.id.car_num, "浙a12345");
        // A ten-digit ID number is refused for its format.
        Host.type(reg, R.id.id_num, "3301021980");
        click(reg, R.id.done_register_button);
        assertEquals("身份证格式填写不正确！", Host.toast());
        // A full number ending in a lowercase x is accepted. The server later holds it
        // upper-cased, as it does the plate.
        Host.type(reg, R.id.id_num, "33010219800101123x");
        click(reg, R.id.done_register_button);
        Host.waitFor(reg::isFinishing);
        assertEquals("注册成功！", Host.toast());
        // Registration finishes and starts a screen whose register_code extra is "0".
        assertEquals("0", shadowOf(reg).getNextStartedActivity().getStringExtra("register_code"));

        Host.call("login", "{\"loginName\":\"13800000002\",\"password\":\"123456\"}", cookie);
        JSONObject[] me = new JSONObject[1];
        // Polls myinfo until all three photo names are set, keeping the last reply in me[0] for
        // the checks below.
        Host.waitFor(() -> (me[0] = Host.call("myinfo.get", "{}", cookie).getJSONObject("data")).getString("taxName") != null
                && me[0].getString("idcardName") != null && me[0].getString("carName") != null);
        assertEquals("浙A12345", me[0].getString("carNum"));
        assertEquals("33010219800101123X", me[0].getString("idNum"));
        assertEquals("煤炭", me[0].getString("catalogName"));
        String[] names = {me[0].getString("idcardName"), me[0].getString("carName"), me[0].getString("taxName")};
        for (int i = 0; i < 3; i++) {
            // Each photo fetched from the server must match the bytes of its local file.
            assertArrayEquals(local[i], Host.http("/app/" + names[i], null, cookie));
        }
    }

    /**
     * Checks that wrong codes, a short password and a missing photo are each refused without
     * finishing the screen.
     */
    @Test
    public void wrongCodesAndMissingPhotosAreRefused() {
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        click(login, R.id.forget_pwd);
        ResetPasswordActivity reset = Host.next(login);
        Host.type(reset, R.id.phone_number_r, "13800000001");
        // A one-digit code is refused with the expired-code toast, and the reset screen stays
        // open.
        Host.type(reset, R.id.preregister_verify_code_r, "1");
        Host.type(reset, R.id.password_r, "654321");
        Host.type(reset, R.id.password_con, "654321");
        click(reset, R.id.pre_register_button_r);
        Host.waitFor(() -> "验证码错误或已失效".equals(Host.toast()));
        assertFalse(reset.isFinishing());

        click(login, R.id.register);
        PreRegisterActivity pre = Host.next(login);
        Host.type(pre, R.id.user_name, "孙师傅");
        Host.type(pre, R.id.phone_number, "13900000006");
        Host.type(pre, R.id.preregister_verify_code, "1");
        // A five-character password is refused with a toast before the code is checked.
        Host.type(pre, R.id.password, "abc12");
        Host.type(pre, R.id.con_password, "abc12");
        ((CheckBox) pre.findViewById(R.id.checkBox)).setChecked(true);
        click(pre, R.id.pre_register_button);
        assertEquals("密码长度不得少于6个字符。", Host.toast());
        Host.type(pre, R.id.password, "abc123");
        Host.type(pre, R.id.con_password, "abc123");
        click(pre, R.id.pre_register_button);
        Host.waitFor(() -> dialogShows("验证码错误或已失效"));
        assertFalse(pre.isFinishing());

        // Blanking the first saved photo path makes registration refuse with the
        // three-certificates toast.
        DriverApplication.shearImagePath = "";
        RegisterActivity reg = Host.open(RegisterActivity.class, new Intent().putExtra("title", "13800000002"));
        Host.type(reg, R.id.verify_code, "1234");
        Host.type(reg, R.id.driver_name, "李师傅");
        Host.type(reg, R.id.car_num, "浙A1");
        Host.type(reg, R.id.id_num, "330102198001011234");
        click(reg, R.id.done_register_button);
        assertEquals("上传的3证不能为空！", Host.toast());
    }

    /**
     * Walks every dialog Robolectric has shown and returns true only when one that is still
     * showing holds the text among its views.
     */
    private static boolean dialogShows(String text) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Takes the next started intent off the queue, so each call checks the start after the last
     * one taken.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Clicks sign-in, waits until an activity start is queued, then returns that activity through
     * Host.next.
     */
    private static MainActivity toMain(LoginActivity login) {
        click(login, R.id.sign_in_button);
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Host.next(login);
    }

    /**
     * Waits for login's start-for-result and takes it. It also drops the matching entry from the
     * plain started queue, so a later started or peek sees the next start rather than this one. It
     * then checks request code 200 and the phone extra and builds the step from the same intent.
     */
    private static VerCodeLoginActivity smsStep(LoginActivity login) {
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        IntentForResult f = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        assertEquals(200, f.requestCode);
        assertEquals("13800000003", f.intent.getStringExtra("loginName"));
        return Robolectric.buildActivity(VerCodeLoginActivity.class, f.intent).setup().get();
    }

    /**
     * Hands the finished step's result code and intent back to login as the reply to a
     * VerCodeLoginActivity request.
     */
    private static void back(LoginActivity login, Activity step) {
        assertTrue(step.isFinishing());
        Intent req = new Intent(login, VerCodeLoginActivity.class);
        shadowOf(login).receiveResult(req, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
    }

    /**
     * Clicks the photo box, runs the PhotoSelectDialog it starts, presses album or camera there,
     * and passes the dialog's result code back to the registration screen, which then starts the
     * pick or capture.
     */
    private static void choose(RegisterActivity reg, int box, int button) {
        reg.findViewById(box).performClick();
        IntentForResult f = shadowOf(reg).getNextStartedActivityForResult();
        PhotoSelectDialog dialog = Robolectric.buildActivity(PhotoSelectDialog.class, f.intent).setup().get();
        click(dialog, button);
        shadowOf(reg).receiveResult(f.intent, shadowOf(dialog).getResultCode(), null);
    }

    /**
     * Writes a w-by-50 PNG into the cache directory. The widths 60, 70 and 90 keep the three files
     * distinct.
     */
    private static File image(Activity a, String name, int w) throws IOException {
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Returns the bitmap behind an ImageView, or null when the view has no drawable.
     */
    private static Bitmap shown(Activity a, int id) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    private static byte[] bytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }
}
