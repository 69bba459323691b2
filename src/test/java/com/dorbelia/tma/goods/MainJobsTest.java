/*
 * Robolectric tests that drive the driver app's main screen, update prompts, home page,
 * pass-through pushes, order list and location service against the Host test server, which is
 * started before each test and stopped after it. Each test logs in through Host. It then checks
 * tabs, dialogs, started intents, notifications and broadcasts through Robolectric shadows. mainOf
 * keeps MainActivity as a controller so that deliver can route the intents it starts back into the
 * same running instance. Some tests stop and restart Host partway through to reach the failure
 * paths.
 */
package com.dorbelia.tma.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.baidu.location.BDLocation;
import com.dorbelia.tma.goods.application.DriverApplication;
import com.dorbelia.tma.goods.service.LocationService;
import com.dorbelia.tma.goods.ui.UpdateDialog;
import com.dorbelia.tma.goods.ui.UpdateDialogss;
import com.dorbelia.tma.view.OrderItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Application context, used to read colour resources and to reach the notification service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test begins with the server running. Tests that stop it partway must start it
        // again before they need replies.
        Host.start();
    }

    @After
    public void tearDown() {
        // Stops the server after each test so that its state does not carry into the next one.
        Host.stop();
    }

    /** Login kept as a controller, so the host can hand MainActivity (singleTask) its new Intents. */
    private static ActivityController<MainActivity> mainOf(String phone) {
        // Signs in with the fixed password and takes the activity the login screen started.
        // setup() then runs that activity through create, start and resume, so callers get a
        // visible MainActivity.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(Host.signIn(phone, "123456")).getNextStartedActivity()).setup();
    }

    private static void deliver(ActivityController<MainActivity> ctl, Intent intent) {
        // Rejects intents aimed at another activity. An implicit intent has no component, so
        // getComponent() returns null and the call fails at once.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing before newIntent and resuming after it follows the lifecycle Android uses to
        // re-deliver an intent to a running singleTask activity, so both onNewIntent and onResume
        // run.
        ctl.pause().newIntent(intent).resume();
    }

    private static String tab(MainActivity main) {
        return main.getTabHost().getCurrentTabTag();
    }

    private static String tabClass(MainActivity main) {
        // Reads the content intent of the current tab spec through two shadows. This gives the
        // activity class the tab launches, which a wrong tab-to-screen mapping would change even
        // if the tag is right.
        return shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
    }

    /** The audit prompt (a ResultDialog) if it is showing. */
    private static Dialog auditPrompt() {
        Dialog d = Host.dialog();
        // A showing dialog counts as the audit prompt only when it contains result_button, so an
        // update dialog showing at the same time is not mistaken for it.
        return d != null && d.findViewById(R.id.result_button) != null ? d : null;
    }

    @Test
    public void j7RadioButtonsSwitchTabsAndColour() {
        // This account gets no audit prompt and starts no other activity, and it opens on the
        // order_list tab.
        MainActivity main = mainOf("13800000001").get();
        assertEquals("order_list", tab(main));
        assertEquals(MainPageActivity.class, Host.currentTab(main).getClass());
        assertNull(auditPrompt());
        assertNull(shadowOf(main).peekNextStartedActivity());
        // The ids, tags and screens arrays are parallel: index i pairs a radio button with its tab
        // tag and with the activity shown in that tab.
        int[] ids = {R.id.radio_index, R.id.radio_home, R.id.radio_delivery_list, R.id.radio_person_info, R.id.radio_order_list};
        String[] tags = {"index_tab", "home_tab", "delivery_tab", "person_tab", "order_list"};
        Class<?>[] screens = {ResourceListActivity.class, MultiWayActivity.class, DeliveryListActivity.class,
                MyInfoNewActivity.class, MainPageActivity.class};
        int green = app.getResources().getColor(R.color.green);
        int black = app.getResources().getColor(R.color.black);
        // After each click exactly one button is checked and green while the rest are black. For
        // example, i = 2 clicks radio_delivery_list and expects delivery_tab with
        // DeliveryListActivity.
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(tags[i], tab(main));
            assertEquals(screens[i].getName(), tabClass(main));
            for (int id : ids) {
                RadioButton rb = main.findViewById(id);
                assertEquals(id == ids[i], rb.isChecked());
                assertEquals(id == ids[i] ? green : black, rb.getCurrentTextColor());
            }
        }
    }

    @Test
    public void j7UnauditedDriverIsSentToThePersonTab() {
        // This account gets the audit prompt on top of the default order_list tab, and the tab
        // must not change until the prompt is answered.
        MainActivity main = mainOf("13800000002").get();
        Dialog dialog = auditPrompt();
        assertTrue(Host.text(dialog, R.id.dialog_message).contains("还未认证"));
        assertEquals("order_list", tab(main));
        // The prompt's button both closes the dialog and moves to the person tab, checking its
        // radio button.
        dialog.findViewById(R.id.result_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("person_tab", tab(main));
        assertTrue(((RadioButton) main.findViewById(R.id.radio_person_info)).isChecked());
    }

    /**
     * Clicks the dialog's update button and waits until it either starts an installer or shows a
     * toast. It returns the downloaded file, or null when only a toast appeared.
     */
    private static File download(UpdateDialog dialog) {
        Host.settle();
        // Clearing old toasts and started activities first stops a result from an earlier download
        // from satisfying the wait.
        ShadowToast.reset();
        shadowOf(dialog).clearNextStartedActivities();
        dialog.findViewById(R.id.update_ok).performClick();
        Host.waitFor(() -> shadowOf(dialog).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Intent install = shadowOf(dialog).getNextStartedActivity();
        if (install == null) {
            return null;
        }
        // The install intent must be ACTION_VIEW with the APK MIME type, and the path of its data
        // URI is the local file.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        return new File(install.getData().getPath());
    }

    @Test
    public void j7UpdatePromptsDownloadTheServersApk() throws Exception {
        // With the third argument true, this account sees UpdateDialog instead of the audit
        // prompt.
        Host.server.setVersion(2, 0, true);
        MainActivity main = mainOf("13800000002").get();
        assertNull(auditPrompt());
        UpdateDialog forced = Host.next(main);
        assertEquals(UpdateDialog.class, forced.getClass());
        assertEquals("欢迎使用司机端", Host.text(forced, R.id.update_message));
        File apk = download(forced);
        assertEquals("driver.apk", apk.getName());
        byte[] bytes = Files.readAllBytes(apk.toPath());
        // APK files are zip archives, so a real download must start with the bytes 'P','K' and be
        // longer than a bare header.
        assertTrue(bytes.length > 20 && bytes[0] == 'P' && bytes[1] == 'K');
        // Deleting the file keeps the second download from passing just because an old copy
        // already exists.
        assertTrue(apk.delete());

        // With these version numbers the prompt appears on the login screen itself, as
        // UpdateDialogss, before MainActivity opens.
        Host.server.setVersion(3, 2, true);
        LoginActivity login = Host.signIn("13800000001", "123456");
        UpdateDialogss prompt = Host.next(login);
        assertEquals(UpdateDialogss.class, prompt.getClass());
        assertTrue(Host.text(prompt, R.id.update_message).endsWith("/app/update.txt"));
        // With the server stopped the download fails: download returns null and a non-empty toast
        // is shown. After a restart, the same dialog retries and succeeds.
        Host.stop();
        assertNull(download(prompt));
        assertTrue(Host.toast().length() > 0);
        Host.start();
        File again = download(prompt);
        assertTrue(again.getPath().endsWith("/driver.apk") && again.isFile());
    }

    @Test
    public void j7OptionalUpdateIsOfferedAfterLogin() {
        // With the third argument false, the offer after login is an UpdateDialogss.
        Host.server.setVersion(2, 0, false);
        MainActivity main = mainOf("13800000001").get();
        UpdateDialogss offer = Host.next(main);
        assertEquals(UpdateDialogss.class, offer.getClass());
        assertTrue(Host.text(offer, R.id.update_message).startsWith("发现新版本"));
    }

    @Test
    public void j8HomePageBannerShortcutsServicesAndHotline() {
        ActivityController<MainActivity> ctl = mainOf("13800000001");
        MainActivity main = ctl.get();
        // The first tab's activity is the home page; its banner view and first image are read from
        // it.
        MainPageActivity page = (MainPageActivity) Host.currentTab(main);
        ViewPager banner = page.findViewById(R.id.HomeAdvViewPager);
        ImageView first = page.findViewById(R.id.t1_image_view);
        assertNotNull(first.getDrawable());
        assertEquals(5, banner.getAdapter().getCount());
        // Five banner pages, and the current item reaches 1 without any input, so the banner turns
        // by itself.
        Host.waitFor(() -> banner.getCurrentItem() == 1);
        // after a pause the home page's banner still turns; started again, it listens once
        ActivityController<MainPageActivity> home = Robolectric.buildActivity(MainPageActivity.class, new Intent()).setup();
        ViewPager turning = home.get().findViewById(R.id.HomeAdvViewPager);
        Host.waitFor(() -> turning.getCurrentItem() == 1);
        home.pause().resume();
        Host.waitFor(() -> turning.getCurrentItem() == 2);
        Intent refresh = new Intent("jc_order_refresh");
        // The receiver count for jc_order_refresh is taken before a full stop and restart. An
        // equal count afterwards shows the restart did not register a second receiver.
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size();
        home.pause().stop().restart().resume();
        assertEquals(listening, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size());

        // The ids, tags and radios arrays are parallel: each home-page shortcut maps to a tab tag
        // and the radio button that must end up checked.
        int[] ids = {R.id.goodsListWithCarrierNatural, R.id.myOrderListWithCarrierNatural, R.id.myDeliveryListWithCarrierNatural};
        String[] tags = {"index_tab", "home_tab", "delivery_tab"};
        int[] radios = {R.id.radio_index, R.id.radio_home, R.id.radio_delivery_list};
        for (int i = 0; i < ids.length; i++) {
            page.findViewById(ids[i]).performClick();
            // Each shortcut starts an intent for MainActivity, which deliver passes into the
            // running controller as singleTask would.
            deliver(ctl, shadowOf(page).getNextStartedActivity());
            assertEquals(tags[i], tab(main));
            assertTrue(((RadioButton) main.findViewById(radios[i])).isChecked());
        }
        // the jump is done once: a later tap and resume keep the tab the driver chose
        main.findViewById(R.id.radio_order_list).performClick();
        // Resuming after a manual tab choice keeps order_list, so the jump extra is not acted on
        // twice.
        ctl.pause().resume();
        assertEquals("order_list", tab(main));
        // a jump home hands its places to the home tab as it switches there
        List<String> seen = new ArrayList<>();
        // The listener records the tag together with the dept extra of the tab's content intent at
        // the moment of the switch. This shows the extra is already set when the change fires.
        main.getTabHost().setOnTabChangedListener(t -> seen.add(t + ":" + shadowOf(shadowOf(main.getTabHost())
                .getCurrentTabSpec()).getContentAsIntent().getStringExtra("dept")));
        deliver(ctl, new Intent(app, MainActivity.class).putExtra("JUMP_TO_PAGE", "home_tab").putExtra("dept", "广州"));
        assertEquals("home_tab:广州", seen.get(0));

        page.findViewById(R.id.serve_columns).performClick();
        MyServeColumnActivity services = Host.next(page);
        GridView grid = services.findViewById(R.id.gridview);
        // The cells, opens and flags arrays are parallel. Cells 2 and 9 both open PoiSeekActivity
        // but carry different flag extras.
        Class<?>[] opens = {JiaYouActivity.class, PaymentActivity.class, PoiSeekActivity.class, PoiSeekActivity.class};
        int[] cells = {0, 1, 2, 9};
        String[] flags = {"我的卡券", "加油扫码", "物流园区", "加油站"};
        for (int i = 0; i < cells.length; i++) {
            Host.pick(grid, cells[i]);
            Intent intent = shadowOf(services).getNextStartedActivity();
            assertEquals(opens[i].getName(), intent.getComponent().getClassName());
            assertEquals(flags[i], intent.getStringExtra("flag"));
            // Building each target with the intent it was given shows that the screen can start
            // with that intent.
            assertNotNull(Robolectric.buildActivity(opens[i].asSubclass(Activity.class), intent).setup().get());
        }
        shadowOf(services).clearNextStartedActivities();
        // Cell 10 maps to no screen, so nothing is started.
        Host.pick(grid, 10);
        assertNull(shadowOf(services).getNextStartedActivity());

        // Each of the three views places an ACTION_CALL to the same fixed number.
        for (int id : new int[] {R.id.callCenter, R.id.phoneImage, R.id.phoneText}) {
            page.findViewById(id).performClick();
            Intent call = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:4000000000", call.getDataString());
        }

        // Tapping the first banner image opens HtmlActivity, which loads a page bundled in the
        // app's assets.
        first.performClick();
        HtmlActivity html = Host.next(page);
        assertEquals("file:///android_asset/cs_page.html",
                shadowOf((android.webkit.WebView) html.findViewById(R.id.html_web_view)).getLastLoadedUrl());
    }

    @Test
    public void j31PassThroughPushPostsTheNewSourceNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A pass-through payload posts a notification under id 71409. Its title is fixed and its
        // text is the payload itself.
        Host.push("杭州到上海 钢材30吨".getBytes());
        Notification n = shadowOf(nm).getNotification(71409);
        assertEquals("新货源信息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("杭州到上海 钢材30吨", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.contentIntent);
        // Cancelling everything first means the size check below only counts notifications posted
        // by the next two pushes.
        nm.cancelAll();
        // A blank payload and a null payload both post nothing.
        Host.push("  ".getBytes());
        Host.push(null);
        assertEquals(0, shadowOf(nm).size());
    }

    private static OrderItem order(int id, int status) {
        OrderItem oi = new OrderItem();
        oi.setId(id);
        oi.setStatus(status);
        return oi;
    }

    /**
     * Copies the application's current order list through getOrderItemList and returns the ids in
     * the list's order.
     */
    private static List<Integer> ids() {
        List<OrderItem> list = new ArrayList<>();
        DriverApplication.getOrderItemList(list);
        List<Integer> out = new ArrayList<>();
        for (OrderItem oi : list) {
            out.add(oi.getId());
        }
        return out;
    }

    @Test
    public void orderPushesKeepTheNewestPublishedOrdersAndNotifyOnlyWhenLoggedIn() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        DriverApplication da = DriverApplication.getInstance();
        // Before anyone logs in, updListNotify posts no notification.
        da.updListNotify(order(503, 2));
        assertEquals(0, shadowOf(nm).size());
        mainOf("13800000001");
        // Broadcasts sent during login are cleared so that the count below covers only list
        // changes.
        shadowOf((android.app.Application) app).clearBroadcastIntents();
        // putOrderToList returns 1 for a new id and 0 for an id already in the list.
        assertEquals(1, da.putOrderToList(order(501, 1)));
        assertEquals(0, da.putOrderToList(order(501, 1)));
        // The group call adds orders 502 and 503 and returns 2. Newest first gives 503, 502, 501.
        assertEquals(2, da.putOrderGroupToList(order(0, 1), Arrays.asList(502, 503)));
        assertEquals(Arrays.asList(503, 502, 501), ids().subList(0, 3));
        // Once 502 is marked robbed, putting 501 with status 3 returns -1 and removes it too,
        // leaving 503 at the head.
        da.notifyOrderRobbed(order(502, 2));
        assertEquals(-1, da.putOrderToList(order(501, 3)));
        assertFalse(ids().contains(502) || ids().contains(501));
        assertEquals(503, (int) ids().get(0));
        // Adding 21 more orders (600 to 620) caps the list at 20 and drops the oldest, 503 and
        // 600, so 620 leads.
        for (int id = 600; id < 621; id++) {
            da.putOrderToList(order(id, 1));
        }
        assertEquals(20, ids().size());
        assertEquals(620, (int) ids().get(0));
        assertFalse(ids().contains(503) || ids().contains(600));
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf((android.app.Application) app).getBroadcastIntents()) {
            sent.add(i.getAction());
        }
        // Every one of these list changes broadcasts the same action, 26 in total.
        assertEquals(26, sent.size());
        assertTrue(sent.stream().allMatch("com.dorbelia.tma.ROBORDER_LIST_CHANGE"::equals));

        da.updListNotify(order(503, 2));
        // After login, updListNotify posts a notification whose id is 71409 plus the order id, so
        // each order gets its own notification.
        Notification robbed = shadowOf(nm).getNotification(71409 + 503);
        assertEquals("503号运单已被抢。", robbed.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("点击查看运单详情", robbed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<Intent> last = shadowOf((android.app.Application) app).getBroadcastIntents();
        // The order-state broadcast comes just before the list-view broadcast, and the list-view
        // broadcast carries the order id.
        assertEquals("com.dorbelia.tma.CURRENT_ORDER_NEW_STATE", last.get(last.size() - 2).getAction());
        assertEquals("com.dorbelia.tma.ORDER_LISTVIEW_CHANGE", last.get(last.size() - 1).getAction());
        assertEquals(503, last.get(last.size() - 1).getIntExtra("orderId", 0));
        // each order's notification opens with its own order
        da.updListNotify(order(502, 2));
        // 503's notification still opens 503 after 502's was posted, so each pending intent keeps
        // its own extras.
        assertEquals(503, shadowOf(robbed.contentIntent).getSavedIntent().getIntExtra("orderId", 0));
        assertEquals(502, shadowOf(shadowOf(nm).getNotification(71409 + 502).contentIntent).getSavedIntent().getIntExtra("orderId", 0));
    }

    private static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Gives the simulated location the current time. settle() below lets the service handle
        // the update before the caller reads it.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(l);
        Host.settle();
    }

    @Test
    public void j32LocationServiceKeepsTheLastFix() {
        MainActivity main = Host.login("13800000001", "123456");
        // Login asks for LocationService. Robolectric only records service starts, so the test
        // creates the service and delivers the start command by hand.
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        fix(30.25, 120.17);
        // getLastLocation reflects the latest simulated position: 30.25, 120.17.
        BDLocation loc = LocationService.getLastLocation();
        assertEquals(30.25, loc.getLatitude(), 1e-9);
        assertEquals(120.17, loc.getLongitude(), 1e-9);

        // A boot-completed receiver is registered, and on boot it starts LocationService again.
        // The second position (31.23, 121.47) then replaces the first.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(shadowOf(main.getApplication()).hasReceiverForIntent(boot));
        app.sendBroadcast(boot);
        Host.settle();
        Intent again = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), again.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, again).create().startCommand(0, 1);
        fix(31.23, 121.47);
        assertEquals(31.23, LocationService.getLastLocation().getLatitude(), 1e-9);

        // Logging out through MyInfoActivity's confirm dialog leads to LoginActivity and clears
        // getLastLocation to null.
        MyInfoActivity info = Host.open(MyInfoActivity.class, new Intent());
        info.findViewById(R.id.driver_log_out_button).performClick();
        Host.press(R.id.confirm_ok);
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertNull(LocationService.getLastLocation());
        // After a new login, getLastLocation again returns the longitude from before logout.
        Host.login("13800000001", "123456");
        assertEquals(121.47, LocationService.getLastLocation().getLongitude(), 1e-9);
    }

    private static int dot(View v) {
        // Returns the resource id the view's background drawable was built from. This tells which
        // dot image is shown.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void j33OldHomePageTurnsAndItsDotsFollow() {
        MainPageOldActivity old = Host.open(MainPageOldActivity.class, new Intent());
        ViewPager pager = old.findViewById(R.id.vPager);
        assertEquals(3, pager.getAdapter().getCount());
        View[] dots = {old.findViewById(R.id.t1), old.findViewById(R.id.t2), old.findViewById(R.id.t3)};
        // The old home page's three-page pager turns to page 1 by itself. The dot for the current
        // page shows wy and the others show wz.
        Host.waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(Arrays.asList(R.drawable.wz, R.drawable.wy, R.drawable.wz),
                Arrays.asList(dot(dots[0]), dot(dots[1]), dot(dots[2])));
        // Setting page 2 by hand moves the wy dot to the third position.
        pager.setCurrentItem(2);
        assertEquals(Arrays.asList(R.drawable.wz, R.drawable.wz, R.drawable.wy),
                Arrays.asList(dot(dots[0]), dot(dots[1]), dot(dots[2])));
    }
}
