/*
 * Drives the driver app's order screens end to end under Robolectric against a local test server
 * run by Host, which each test starts fresh. Tests log in by password or through the SMS step,
 * then open the rob-order screen, the order list and the order detail. They drive dialogs, pushes
 * and pull-to-refresh, and check both the views and the server's answers. Another driver's actions
 * are simulated by direct HTTP calls on a separate session. Most steps wait with Host.waitFor,
 * because the activities load their data asynchronously.
 */
package com.dorbelia.tma.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.view.OrderItem;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.EncodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Each test needs a running Host and a last-known GPS fix, set in setUp; tearDown stops the server
 * and clears the seed-file property.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The distances the screens show, such as the 20.53 km to the next stop, are expected from
        // this fixed GPS position.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void tearDown() {
        Host.stop();
        // System properties outlive a test in the same JVM, so the seed path set by
        // orderListPagesAndRefreshes must not reach the next Host.start.
        System.clearProperty("standin.seed");
    }

    /** J12: new orders page with "n/m", rob one, it becomes the current order with its QR and next stop. */
    @Test
    public void robOrderBecomesCurrentOrder() throws Exception {
        Host.login("13800000001", "123456");
        RobOrderActivity rob = openRob();
        // The rob screen starts with three new-order cards from the seed data.
        Host.waitFor(() -> count(rob) == 3);
        ViewPager pager = rob.findViewById(R.id.view_pager);
        assertTrue(Host.texts(pager).containsAll(Arrays.asList("新运单[306]", "新运单[305]", "急单", " - 建材")));
        rob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pager.setCurrentItem(1);
        Host.settle();
        // The position text is 1-based: pager item 1 of 3 reads "2/3".
        assertEquals("2/3", text(rob, R.id.current_pos_text_view));
        // Moving to a card has the screen speak it; lastSpoken reads the speech engine through
        // reflection.
        assertTrue(lastSpoken(rob).startsWith("305号运单是从佛山市南海区物流中心到深圳市宝安区福永码头"));

        // Cards carry their order id as an Integer tag; the click opens a confirm dialog, which
        // confirm_ok accepts.
        tagged(pager, 305).performClick();
        Host.press(R.id.confirm_ok);
        // waitTicking advances the clock while waiting, because the switch to the current-order
        // panel runs through delayed work.
        waitTicking(() -> "305".equals(text(rob, R.id.current_order_id)));
        assertEquals(View.GONE, rob.findViewById(R.id.rob_order_layout).getVisibility());
        assertEquals(View.VISIBLE, rob.findViewById(R.id.current_order_layout).getVisibility());
        assertEquals("TGHU1234567", text(rob, R.id.current_order_box_num));
        assertEquals("  待发单", text(rob, R.id.order_status));
        Host.waitFor(() -> text(rob, R.id.current_order_next_step_dest).equals("广州市黄埔区宏达仓库(距离约20.53公里)"));
        ImageView qr = rob.findViewById(R.id.qr_image_view);
        // The QR bitmap on the panel encodes just the order id.
        assertEquals("305", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        qr.performClick();
        Intent enc = shadowOf(rob).getNextStartedActivity();
        assertEquals(EncodeActivity.class.getName(), enc.getComponent().getClassName());
        assertEquals("305", enc.getCharSequenceExtra("qr_content").toString());

        // A freshly opened rob screen must restore the current order from the server, not from the
        // previous activity.
        RobOrderActivity again = openRob();
        Host.waitFor(() -> "305".equals(text(again, R.id.current_order_id)));
    }

    /** J12 edges: a refused current-order request shows its message; started again, the screen listens once. */
    @Test
    public void robOrderShowsARefusalAndListensOnce() {
        // Opened without logging in, the current-order request is refused and the server's message
        // shows as a toast.
        ActivityController<RobOrderActivity> c = Robolectric.buildActivity(RobOrderActivity.class,
                new Intent(app(), RobOrderActivity.class)).setup();
        Host.waitFor(() -> "未登录或登录已超时".equals(Host.toast()));
        Intent change = new Intent("com.dorbelia.tma.CURRENT_ORDER_NEW_STATE");
        // The receiver count for the current-order state broadcast is taken before a stop and
        // restart; an unchanged count afterwards means the restart did not register the receiver a
        // second time.
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size();
        c.pause().stop().restart().resume();
        assertEquals(listening, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());
    }

    /** J13: the list opens a row's detail with its map; shipping and receiving move the status in the server and on screen. */
    @Test
    public void orderListDetailShipAndReceive() throws Exception {
        // This account needs the SMS second step.
        loginWithSms("13800000003");
        OrderListActivity host = hostList();
        ListView list = host.findViewById(R.id.content_view);
        // More than one row has to load, so row 0 is known to be order 303.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertTrue(Host.texts(list).containsAll(Arrays.asList("从佛山市南海区物流中心至长沙市雨花区物流园", "待发货", "303", "1800元")));

        OrderDetailActivity detail = openRow(host, list, 0);
        Host.waitFor(() -> "运单[303]".equals(text(detail, R.id.order_num)));
        assertEquals("待发货", text(detail, R.id.order_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.send_goods_layout).getVisibility());
        String route = "佛山市南海区物流中心 → 长沙市雨花区物流园  约564.9公里";
        // The route label, with its distance, shows inside the map container.
        Host.waitFor(() -> Host.texts(detail.findViewById(R.id.baidu_map_fragment_container)).toString().contains(route));
        // The page script reads the order through this bridge method as a JSON string; status 3
        // here pairs with the "待发货" label.
        JSONObject page = JSON.parseObject((String) bridge(detail, "getOrderDetailForHtml"));
        assertEquals(3, page.getIntValue("status"));
        assertEquals("CSNU7654321", page.getString("boxNum"));
        // Only the length is checked, so the result does not depend on the test machine's time
        // zone.
        assertEquals(16, ((String) bridge(detail, "formatDate", 0L)).length());

        detail.findViewById(R.id.full_baidu_map_button_layout).performClick();
        Activity full = Host.next(detail);
        assertEquals(FullScreenBaiduMapActivity.class, full.getClass());
        Host.waitFor(() -> Host.texts(full.getWindow().getDecorView()).contains("起点 → 终点  约564.9公里"));

        detail.findViewById(R.id.confirm_sd_button).performClick();
        Host.press(R.id.confirm_ok);
        Host.waitFor(detail::isFinishing);
        // Shipping finishes the detail screen with result code 20.
        assertEquals(20, shadowOf(detail).getResultCode());
        assertEquals("已确认发货!", Host.toast());
        // The list does not change by itself; a pull re-reads it and shows the new status.
        pull(host.findViewById(R.id.refresh_view));
        Host.waitFor(() -> Host.texts(list).contains("待收货"));

        OrderDetailActivity second = openRow(host, list, 0);
        Host.waitFor(() -> "待收货".equals(text(second, R.id.order_status)));
        assertEquals(View.VISIBLE, second.findViewById(R.id.signed_goods_layout).getVisibility());
        second.findViewById(R.id.confirm_receiver_button).performClick();
        Host.press(R.id.confirm_ok);
        Host.waitFor(second::isFinishing);
        pull(host.findViewById(R.id.refresh_view));
        Host.waitFor(() -> Host.texts(list).contains("已完成"));
    }

    /** Refused rob (robbed by another driver), pushes adding and removing cards, refresh from the server, the empty hint. */
    @Test
    public void robPanelFollowsServerAndPushes() throws Exception {
        Host.login("13800000001", "123456");
        RobOrderActivity rob = openRob();
        Host.waitFor(() -> count(rob) == 3);
        ViewPager pager = rob.findViewById(R.id.view_pager);
        // A second driver robs order 306 first, on a separate session; code 1 is success.
        assertEquals(1, call("13800000004", "rob_order.do", "orderId=306").getIntValue("code"));

        // departure and destination are JSON strings nested inside the order JSON, hence the
        // double escaping; %d takes the status.
        String pushed = "{\"status\":%d,\"price\":500,\"duration\":5,\"departure\":\"{\\\"address\\\":\\\"杭州\\\"}\",\"destination\":\"{\\\"address\\\":\\\"宁波\\\"}\"}";
        // A type-0 push for ids 401 and 402 adds two cards (3 to 5) and posts a notification.
        push(0, "[401,402]", String.format(pushed, 1));
        Host.waitFor(() -> pager.getAdapter().getCount() == 5);
        assertEquals("新货源信息", shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(71409).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(Host.texts(pager).containsAll(Arrays.asList("新运单[401]", "杭州", "宁波")));

        // The rob of 306 is refused because it is taken; the card is removed (5 to 4) and the
        // screen stays on the rob panel.
        tagged(pager, 306).performClick();
        Host.press(R.id.confirm_ok);
        Host.waitFor(() -> pager.getAdapter().getCount() == 4);
        assertEquals("领取失败 ,该订单已被其他司机抢走", Host.toast());
        assertNull(tagged(pager, 306));
        assertEquals(View.VISIBLE, rob.findViewById(R.id.rob_order_layout).getVisibility());

        // The refresh replaces the cards with the server's list, which has only two cards, so the
        // pushed 401 is gone.
        rob.findViewById(R.id.rob_order_list_refresh_layout).performClick();
        Host.waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getVisibility() == View.VISIBLE);
        assertNotNull(tagged(pager, 305));
        assertNull(tagged(pager, 401));

        // A type-2 push for 305 and 304 removes both remaining cards; with none left, the empty
        // hint shows.
        push(2, "[305,304]", String.format(pushed, 2));
        Host.waitFor(() -> pager.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, rob.findViewById(R.id.current_rob_order_empty).getVisibility());
        assertEquals("当前未接收到新运单，等待中...", text(rob, R.id.current_rob_order_empty_text));
    }

    /** The current order follows its status (next stop, panel) on pushes; a stale detail screen is refused by the server. */
    @Test
    public void currentOrderFollowsStatus() throws Exception {
        loginWithSms("13800000003");
        RobOrderActivity rob = openRob();
        // This account already holds order 303, so the screen opens on the current-order panel.
        Host.waitFor(() -> "303".equals(text(rob, R.id.current_order_id)));
        assertEquals("  待发货", text(rob, R.id.order_status));
        Host.waitFor(() -> text(rob, R.id.current_order_next_step_dest).startsWith("佛山市南海区物流中心(距离约"));

        // Two detail screens on the same order: after a ships, b's stale ship is refused and b
        // stays open.
        Intent i = new Intent(app(), OrderDetailActivity.class).putExtra("orderId", 303);
        OrderDetailActivity a = Host.open(OrderDetailActivity.class, i);
        OrderDetailActivity b = Host.open(OrderDetailActivity.class, i);
        Host.waitFor(() -> "待发货".equals(text(b, R.id.order_status)));
        a.findViewById(R.id.confirm_sd_button).performClick();
        Host.press(R.id.confirm_ok);
        Host.waitFor(a::isFinishing);
        b.findViewById(R.id.confirm_sd_button).performClick();
        Host.press(R.id.confirm_ok);
        Host.waitFor(() -> "订单状态已变化，请刷新".equals(Host.toast()));
        assertFalse(b.isFinishing());

        // A type-4 push with status 4 moves the panel to "待收货" and its next stop to the
        // destination.
        push(4, null, "{\"id\":303,\"status\":4}");
        Host.waitFor(() -> "  待收货".equals(text(rob, R.id.order_status)));
        assertEquals("长沙市雨花区物流园", text(rob, R.id.current_order_next_step_dest));

        // Confirming receipt on the server and then a type-5 push clear the current order, so the
        // rob panel returns with its three cards.
        assertEquals(1, call("13800000003", "confirm_goods.do", "orderId=303").getIntValue("code"));
        push(5, null, "{\"id\":303,\"status\":5}");
        Host.waitFor(() -> count(rob) == 3);
        assertEquals(View.GONE, rob.findViewById(R.id.current_order_layout).getVisibility());
        assertEquals(View.VISIBLE, rob.findViewById(R.id.rob_order_layout).getVisibility());
    }

    /** The order list pages by itemCount (20 a page) and a pull re-reads every shown row from the server. */
    @Test
    public void orderListPagesAndRefreshes() throws Exception {
        // The seed is copied with 23 clones of orders[4], ids 400 to 422, so the list spans more
        // than one page.
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        JSONArray orders = seed.getJSONArray("orders");
        for (int id = 400; id < 423; id++) {
            orders.add(JSON.parseObject(orders.getJSONObject(4).toJSONString()).fluentPut("id", id));
        }
        File f = File.createTempFile("seed", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), seed.toJSONString().getBytes(StandardCharsets.UTF_8));
        // Host.start reads the seed from this property, so the server is restarted to load the
        // enlarged file.
        System.setProperty("standin.seed", f.getAbsolutePath());
        Host.stop();
        Host.start();
        // One seeded row gets status 6, which has no label; the rebinding check below uses it.
        Host.seedRows("orders").getJSONObject(6).put("status", 6);

        Host.login("13800000001", "123456");
        // The server is stopped before the list opens, so its first page request fails.
        Host.stop();
        OrderListActivity host = hostList();
        ListView list = host.findViewById(R.id.content_view);
        Host.settle();
        Host.start();
        // a pull after the first page failed loads it; a load-more that fails ends
        pull(host.findViewById(R.id.refresh_view));
        // A pull once the server is back loads the first page of 20.
        Host.waitFor(() -> Host.rows(list) == 20);
        // order 400 (status 6 has no label) bound into the finished 302's row view keeps no label
        assertEquals(Host.texts(list.getAdapter().getView(2, null, list)), Host.texts(Host.rebound(list, 0, 2)));
        // With the server down, a load-more fails and must end rather than stay loading.
        Host.stop();
        scrollToEnd(list);
        Host.settle();
        assertFalse(Host.loadingMore(list));
        Host.start();
        scrollToEnd(list);
        // Once the server is back, the next load-more brings the last five rows, 20 + 5 = 25.
        Host.waitFor(() -> Host.rows(list) == 25);
        scrollToEnd(list);
        Host.settle();
        // Another scroll at the end adds nothing.
        assertEquals(25, Host.rows(list));

        // Robbing 306 raises it to the top of this driver's list with status 2; the pull must
        // re-read the rows while keeping all 25.
        assertEquals(1, call("13800000001", "rob_order.do", "orderId=306").getIntValue("code"));
        list.setSelection(0);
        pull(host.findViewById(R.id.refresh_view));
        Host.waitFor(() -> Host.rows(list) == 25 && "306".equals(((OrderItem) list.getAdapter().getItem(0)).getId().toString()));
        assertEquals(2, (int) ((OrderItem) list.getAdapter().getItem(0)).getStatus());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static RobOrderActivity openRob() {
        return Host.open(RobOrderActivity.class, new Intent(app(), RobOrderActivity.class));
    }

    /**
     * Returns "" when the view is not there yet, so a waitFor condition can call it before the
     * layout exists.
     */
    private static String text(Activity a, int id) {
        TextView t = a.findViewById(id);
        return t == null ? "" : t.getText().toString();
    }

    /**
     * Returns -1 while the pager or its adapter is missing, which keeps "not loaded" apart from an
     * empty pager (0).
     */
    private static int count(Activity rob) {
        ViewPager p = rob.findViewById(R.id.view_pager);
        return p == null || p.getAdapter() == null ? -1 : p.getAdapter().getCount();
    }

    /**
     * The speech engine is a private field named tts in the rob layout, read through reflection
     * and then read back through its Robolectric shadow.
     */
    private static String lastSpoken(Activity a) throws Exception {
        java.lang.reflect.Field f = com.dorbelia.tma.goods.ui.RobOrderLayout.class.getDeclaredField("tts");
        f.setAccessible(true);
        ShadowTextToSpeech s = shadowOf((android.speech.tts.TextToSpeech) f.get(((RobOrderActivity) a).getRobLayout()));
        return s.getLastSpokenText();
    }

    /** Logs in through the SMS second step (the server answers 160 for this account). */
    private static void loginWithSms(String phone) {
        LoginActivity login = Host.open(LoginActivity.class, new Intent());
        Host.type(login, R.id.uid, phone);
        Host.type(login, R.id.password, "123456");
        login.findViewById(R.id.sign_in_button).performClick();
        // The login screen starts the SMS screen for a result; the test opens that screen itself
        // from the recorded Intent.
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent sms = shadowOf(login).getNextStartedActivity();
        VerCodeLoginActivity vc = Host.open(VerCodeLoginActivity.class, sms);
        vc.findViewById(R.id.preregister_verify_code_button_r).performClick();
        Host.waitFor(() -> Host.server.lastSmsCode(phone) != null);
        Host.type(vc, R.id.preregister_verify_code_r, Host.server.lastSmsCode(phone));
        vc.findViewById(R.id.pre_register_button_r).performClick();
        // The two activities were opened separately, so the SMS screen's result is handed back to
        // the login screen by hand.
        shadowOf(login).receiveResult(sms, shadowOf(vc).getResultCode(), shadowOf(vc).getResultIntent());
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, Host.next(login).getClass());
    }

    /** The order list, started by its Intent. */
    private static OrderListActivity hostList() {
        return Host.open(OrderListActivity.class, new Intent(app(), OrderListActivity.class));
    }

    /** An order push as the server sends it: messageType, idList and the order's JSON. */
    private static void push(int type, String ids, String order) {
        // idList may be null; data is put in as a parsed object, so it nests as JSON rather than
        // as a quoted string.
        JSONObject msg = new JSONObject().fluentPut("messageType", type).fluentPut("idList", ids).fluentPut("data", JSON.parseObject(order));
        Host.push(msg.toJSONString().getBytes());
    }

    private static OrderDetailActivity openRow(Activity host, ListView list, int pos) {
        Host.later(20);
        // The row's child view is passed, with the position used both as position and as id.
        list.performItemClick(list.getChildAt(pos), pos, pos);
        return Host.next(host);
    }

    /** Scrolls until the last row shows, then lets the list's delayed load run. */
    private static void scrollToEnd(ListView list) {
        // Stops after 50 steps, so a list that never reaches its end cannot loop forever.
        for (int k = 0; k < 50 && list.getLastVisiblePosition() < list.getCount() - 1; k++) {
            list.scrollListBy(200);
            Host.later(20);
        }
        // The list starts its load-more after a delay, hence the wait after the last scroll.
        Host.later(1000);
    }

    private static void pull(PullToRefreshLayout pl) {
        // Advances the clock by 1100 ms before the pull and by 1000 ms after it.
        Host.later(1100);
        Host.pull(pl);
        Host.later(1000);
    }

    /** Calls a bridge method as the page does: the WebView exposes only @JavascriptInterface methods. */
    private static Object bridge(Object target, String name, Object... args) throws Exception {
        // Matches on name and parameter count only and takes the first match, so overloads with
        // the same arity are not told apart.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                assertNotNull(name + " not exposed to the page", m.getAnnotation(JavascriptInterface.class));
                return m.invoke(target, args);
            }
        }
        // No public method with that name and arity exists.
        throw new AssertionError(name);
    }

    /**
     * Depth-first search that returns the first view whose tag equals the given one, or null. The
     * int 305 boxes to an Integer, so it matches only Integer tags.
     */
    private static View tagged(View v, Object tag) {
        if (tag.equals(v.getTag())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = tagged(((ViewGroup) v).getChildAt(i), tag);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Waits while the app's delayed work (postDelayed) comes due. */
    private static void waitTicking(java.util.function.BooleanSupplier cond) {
        Host.waitFor(() -> {
            // Each poll advances the clock by 50 ms, so postDelayed work comes due while waiting.
            Host.later(50);
            return cond.getAsBoolean();
        });
    }

    private static String decode(Bitmap b) throws Exception {
        // Copies the bitmap's ARGB pixels row by row, then binarizes them for the QR reader;
        // decode throws if no code is found.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** Another session (e.g. another driver) logs in and calls the server directly. */
    private static JSONObject call(String phone, String name, String form) {
        // A one-slot array passed to both calls carries the session cookie from the login to the
        // request.
        String[] cookie = {null};
        Host.call("login", "{\"loginName\":\"" + phone + "\",\"password\":\"123456\"}", cookie);
        return JSON.parseObject(new String(Host.http("/tma/driver/" + name, form, cookie), StandardCharsets.UTF_8));
    }
}
