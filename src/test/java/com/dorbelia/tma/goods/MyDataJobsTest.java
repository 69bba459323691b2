/*
 * Robolectric tests for the driver's own-data area: the person tab, profile and vehicle editing,
 * messages, usual routes, specialities and oil-card screens. Several of these are also run with
 * the Host server stopped to reach failure paths. meC logs in and opens the person tab, and goC/go
 * click a view and build whatever activity it started. request and result carry a child's result
 * back by hand, because Robolectric does not run onActivityResult itself. pick chains the province
 * and city pickers on top of those helpers. The server is started by meC when none exists, or by
 * the test itself, and is stopped after every test.
 */
package com.dorbelia.tma.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goods.ui.UpdateDialogss;
import com.dorbelia.tma.view.Message;
import com.zxing.EncodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class MyDataJobsTest {
    @After
    public void tearDown() {
        // Stops the server after each test, whether meC or the test itself started it.
        Host.stop();
    }

    // ---- helpers ----

    /** Logs in and opens the person tab through MainActivity's radio button. */
    private static ActivityController<MyInfoNewActivity> meC(String phone) {
        // Starts a server only while Host.server is null, so a test that already called Host.start
        // and set a version keeps that server.
        if (Host.server == null) {
            Host.start();
        }
        MainActivity main = Host.login(phone, "123456");
        main.findViewById(R.id.radio_person_info).performClick();
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(MyInfoNewActivity.class.getName(), tab.getComponent().getClassName());
        ActivityController<MyInfoNewActivity> c = Robolectric.buildActivity(MyInfoNewActivity.class, tab).setup();
        MyInfoNewActivity me = c.get();
        // Waits for both the name and the version text, so later checks see data loaded from the
        // server rather than empty views.
        Host.waitFor(() -> Host.text(me, R.id.main_iwant).length() > 0 && Host.text(me, R.id.tv_version).length() > 0);
        return c;
    }

    private static <T extends Activity> T go(Activity from, int id) {
        // Same as goC, but returns the built activity instead of its controller.
        return MyDataJobsTest.<T>goC(from, id).get();
    }

    /** Clicks the view and builds the activity it starts (after the replies it waits for). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> goC(Activity from, int id) {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // Robolectric keeps one queue of started activities: drop the earlier ones
        }
        from.findViewById(id).performClick();
        // The click may start its activity only after a server reply, so the test waits for it
        // instead of reading at once.
        Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            // Builds the activity class named by the started intent, passing that same intent, and
            // runs setup so it is resumed. An unknown class name is rethrown as
            // IllegalStateException.
            return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the finished child's result back to the activity that started it for a result. */
    private static void result(Activity parent, int request, Activity child) {
        // The child must already have called finish. Its result code and data are then passed to
        // the parent's onActivityResult through the shadow.
        assertTrue(child.isFinishing());
        shadowOf(parent).callOnActivityResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static int request(Activity a) {
        // Peeks without removing the started activity, so Host.next can still take it afterwards.
        return shadowOf(a).peekNextStartedActivityForResult().requestCode;
    }

    // ---- one test per job ----

    @Test
    public void j25MyInfoShowsDriverTipsQrAndLogsOut() {
        MyInfoNewActivity me = meC("13800000001").get();
        assertEquals("张师傅", Host.text(me, R.id.main_iwant));
        assertEquals("13800000001", Host.text(me, R.id.main_phone));
        assertEquals("已是最新版", Host.text(me, R.id.tv_version));
        // For this account the blacklist row is hidden and if_getui starts at "1".
        assertEquals(View.GONE, me.findViewById(R.id.black_driver).getVisibility());
        assertEquals("1", Host.text(me, R.id.if_getui));
        // first open: two tips, then the closing page
        ViewGroup decor = (ViewGroup) me.getWindow().getDecorView();
        // The guide overlay is the decor view's last child, and each tap on it moves on one tip.
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        decor.findViewById(R.id.guide_close).performClick();
        assertNull(decor.findViewById(R.id.guide_close));
        // Closing the guide removes it and stores "2" under firstOpen in driver_info.
        assertEquals("2", me.getSharedPreferences("driver_info", 0).getString("firstOpen", null));
        // Tapping this image flips if_getui to "0" once the server replies.
        me.findViewById(R.id.my_info3_img).performClick();
        Host.waitFor(() -> "0".equals(Host.text(me, R.id.if_getui)));
        // The QR screen's first text includes the driver's name.
        EncodeActivity qr = go(me, R.id.myMessage);
        assertTrue(Host.texts(qr.getWindow().getDecorView()).get(0).contains("张师傅"));
        // Log-out opens LoginActivity and clears the stored loginName. The login screen then
        // starts nothing on its own.
        LoginActivity login = go(me, R.id.btn_login_out);
        Host.settle();
        assertNull(login.getSharedPreferences("driver_info", 0).getString("loginName", null));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void j25EditMyDataAndMyCar() {
        MyInfoNewActivity me = meC("13800000001").get();
        EditUserInfoActivity edit = go(me, R.id.my_info);
        Host.waitFor(() -> Host.text(edit, R.id.edit_user_name).equals("张师傅"));
        assertEquals("440101198001011234", Host.text(edit, R.id.edit_user_id_num));
        // Saving a new name finishes the edit screen, and reopening it shows the saved name from
        // the server.
        Host.type(edit, R.id.edit_user_name, "张大勇");
        edit.findViewById(R.id.edit_user_save).performClick();
        Host.waitFor(edit::isFinishing);
        EditUserInfoActivity stored = go(me, R.id.my_info);
        Host.waitFor(() -> Host.text(stored, R.id.edit_user_name).equals("张大勇"));

        EditMyCarActivity car = go(me, R.id.my_car);
        Spinner types = car.findViewById(R.id.edit_car_type);
        Host.waitFor(() -> Host.text(car, R.id.edit_car_num).equals("粤A12345"));
        assertEquals("大型汽车号牌", Host.text(car, R.id.edit_car_plate_type));
        assertEquals("重型厢式货车", types.getSelectedItem());
        // Plate type is chosen in PlateTypeActivity for a result. Row 2 is passed back through
        // result and shown in the field.
        car.findViewById(R.id.edit_car_plate_type).performClick();
        int request = request(car);
        PlateTypeActivity plate = Host.next(car);
        Host.pick(plate.findViewById(R.id.list_view_car_type), 2);
        result(car, request, plate);
        assertEquals("挂车号牌", Host.text(car, R.id.edit_car_plate_type));
        // Spinner index 2, the new plate and the load weight are saved. Reopening the screen shows
        // all four values as stored.
        types.setSelection(2);
        Host.type(car, R.id.edit_car_num, "粤A54321");
        Host.type(car, R.id.edit_car_load_weight, "28");
        car.findViewById(R.id.edit_car_save).performClick();
        Host.waitFor(car::isFinishing);

        EditMyCarActivity again = go(me, R.id.my_car);
        Host.waitFor(() -> Host.text(again, R.id.edit_car_num).equals("粤A54321"));
        assertEquals("挂车号牌", Host.text(again, R.id.edit_car_plate_type));
        assertEquals("28", Host.text(again, R.id.edit_car_load_weight));
        assertEquals("重型自卸货车", ((Spinner) again.findViewById(R.id.edit_car_type)).getSelectedItem());
    }

    @Test
    public void j25OldMyInfoScreenShowsDataAndPictures() {
        // meC is used here only to log in; the old screen is opened directly.
        meC("13800000001");
        MyInfoActivity old = Host.open(MyInfoActivity.class, new Intent());
        Host.waitFor(() -> Host.text(old, R.id.my_info_name_edit_text).equals("张师傅"));
        Spinner catalog = old.findViewById(R.id.my_info_catalog_spinner);
        Host.waitFor(() -> catalog.getAdapter() != null);
        assertEquals("钢材", catalog.getSelectedItem().toString());
        // The ID card picture is loaded as a bitmap.
        assertTrue(((ImageView) old.findViewById(R.id.id_card_img)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void oldMyInfoCancelKeepsCompanyDataAndEditsWithoutCatalogs() {
        meC("13800000001");
        // A one-element array receives the session cookie from the login call so that
        // driver.update runs in the same session.
        String[] cookie = {null};
        Host.call("login", "{\"loginName\":\"13800000001\",\"password\":\"123456\"}", cookie);
        Host.call("driver.update", "{\"userType\":\"GS\",\"taxNum\":\"91440101MA5ABCDE1X\"}", cookie);
        MyInfoActivity company = Host.open(MyInfoActivity.class, new Intent());
        Host.waitFor(() -> "91440101MA5ABCDE1X".equals(Host.text(company, R.id.my_info_id_num_edit_text))
                && ((Spinner) company.findViewById(R.id.my_info_catalog_spinner)).getAdapter() != null);
        // Entering edit mode and then cancelling brings back the values shown before, including
        // the company tax number.
        company.findViewById(R.id.my_info_update_info_button).performClick();
        company.findViewById(R.id.my_info_update_cancel_button).performClick();
        assertEquals("张师傅", Host.text(company, R.id.my_info_name_edit_text));
        assertEquals("91440101MA5ABCDE1X", Host.text(company, R.id.my_info_id_num_edit_text));

        // With the server stopped, the screen loads no data, so submitting after edit, cancel and
        // edit again fails on the empty name.
        Host.stop();
        MyInfoActivity failed = Host.open(MyInfoActivity.class, new Intent());
        Host.settle();
        failed.findViewById(R.id.my_info_update_info_button).performClick();
        failed.findViewById(R.id.my_info_update_cancel_button).performClick();
        failed.findViewById(R.id.my_info_update_info_button).performClick();
        failed.findViewById(R.id.my_info_update_submit_button).performClick();
        assertEquals("未输入姓名。", Host.toast());
    }

    @Test
    public void singleLoginCarriesTheProfileOnceItHasLoaded() {
        MyInfoNewActivity me = meC("13800000001").get();
        while (shadowOf(me).getNextStartedActivity() != null) {
            // drop the activities started before
        }
        me.findViewById(R.id.resource_list_search_button).performClick();
        // The first click starts an activity that carries the loaded name as buyerName.
        assertEquals("张师傅", shadowOf(me).getNextStartedActivity().getStringExtra("buyerName"));
        // checkActivities(true) makes Robolectric throw when no activity can handle an intent. The
        // screen then shows a toast instead of starting anything.
        shadowOf(me.getApplication()).checkActivities(true);
        me.findViewById(R.id.resource_list_search_button).performClick();
        assertEquals("未安装单点登录应用", Host.toast());

        // With the server down the profile never loads, and the click starts nothing.
        Host.stop();
        MyInfoNewActivity failed = Host.open(MyInfoNewActivity.class, new Intent());
        Host.settle();
        failed.findViewById(R.id.resource_list_search_button).performClick();
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void j26MessagesPageRefreshAndRead() {
        MyInfoNewActivity me = meC("13800000001").get();
        ActivityController<MyNewsActivity> newsC = goC(me, R.id.my_news);
        MyNewsActivity news = newsC.get();
        PullableListView list = news.findViewById(R.id.content_view);
        // Ten messages plus one extra adapter entry.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1);
        // a load-more that fails (server down) ends
        Host.stop();
        // Scrolling near the end and releasing the touch asks for more rows. later(1100) advances
        // the clock past the delay so the failed load can finish.
        list.setSelection(9);
        Host.settle();
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        Host.later(1100);
        Host.settle();
        assertFalse(Host.loadingMore(list));
        list.setSelection(0);
        Host.start();
        // Calling onLoad directly once the server is back adds two rows, giving 12 + 1. A
        // pull-to-refresh then resets the list to 10 + 1.
        news.onLoad(list);
        Host.later(1000);
        Host.waitFor(() -> list.getAdapter().getCount() == 12 + 1);
        Host.pull(news.findViewById(R.id.refresh_view));
        Host.later(1000);
        Host.waitFor(() -> list.getAdapter().getCount() == 10 + 1);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("未读", Host.text(row, R.id.readflag));
        // Opening the first message while the list is stopped matches Android covering it with the
        // detail screen.
        row.findViewById(R.id.res_list).performClick();
        newsC.pause().stop();
        MyNewsContextActivity msg = Host.next(news);
        assertEquals("这是第1条消息：请及时查看新的货源和调度单。", Host.text(msg, R.id.tv_news_count));
        assertEquals("系统通知1", Host.text(msg, R.id.tv_news_name));
        Host.settle();
        msg.finish();
        newsC.restart().resume();
        // When the list comes back, the first message's read flag turns to "20", while the second
        // stays at "00".
        Host.waitFor(() -> "20".equals(((Message) list.getAdapter().getItem(0)).getReadFlag()));
        View again = list.getAdapter().getView(0, null, list);
        assertEquals("已读", Host.text(again, R.id.readflag));
        assertEquals("00", ((Message) list.getAdapter().getItem(1)).getReadFlag());
    }

    @Test
    public void j27UsualRoutesAddAndRemove() {
        MyInfoNewActivity me = meC("13800000001").get();
        MyRouteActivity routes = go(me, R.id.my_route);
        ListView list = routes.findViewById(R.id.my_route_list);
        // This account starts with two routes.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ActivityController<MyRouteSearchActivity> addC = goC(routes, R.id.add_my_route);
        // Opening the add screen finishes the route list, so the list is rebuilt after each
        // insert.
        assertTrue(routes.isFinishing());
        MyRouteSearchActivity add = addC.get();
        add.findViewById(R.id.insert_route_button).performClick();
        assertEquals("起始地不能为空", Host.toast());
        // Province row 18 and city row 0 fill the start. Saving still refuses while the end is
        // empty.
        pick(addC, R.id.start_but, 18, 0);
        assertEquals("广东广州", Host.text(add, R.id.starePlate));
        add.findViewById(R.id.insert_route_button).performClick();
        assertEquals("目的地不能为空", Host.toast());
        pick(addC, R.id.end_but, 2, 0);
        assertEquals("河北石家庄", Host.text(add, R.id.endPlate));
        add.findViewById(R.id.insert_route_button).performClick();
        Host.waitFor(add::isFinishing);

        // A successful insert starts a fresh route list, which shows three rows with the new route
        // last.
        MyRouteActivity shown = Host.next(add);
        ListView rows = shown.findViewById(R.id.my_route_list);
        Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        View last = rows.getAdapter().getView(2, null, rows);
        assertEquals("广东广州", Host.text(last, R.id.start_place));
        assertEquals("河北石家庄", Host.text(last, R.id.endPlate_place));
        // With three routes the add button is hidden. Deleting one brings it back.
        assertEquals(View.GONE, shown.findViewById(R.id.add_my_route).getVisibility());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete_route).performClick();
        Host.waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.add_my_route).getVisibility());
    }

    /** Start or end button -> ProvincesActivity -> CityActivity; a result comes back before onRestart, as on Android 9+. */
    private static void pick(ActivityController<? extends Activity> c, int button, int province, int city) {
        Activity a = c.get();
        a.findViewById(button).performClick();
        // The request code is read before the pickers are opened so that result can match it
        // later.
        int request = request(a);
        // Pausing and stopping the caller mirrors the picker covering it. Restarting at the end
        // then runs onRestart after the result, as on newer Android.
        c.pause().stop();
        ProvincesActivity prov = Host.next(a);
        Host.pick(prov.findViewById(R.id.list_page), province);
        CityActivity cities = Host.next(prov);
        Host.pick(cities.findViewById(R.id.city_list), city);
        assertTrue(cities.isFinishing());
        // A negative request code means the button started no result request, so nothing is passed
        // back. The result is read from the province screen, which holds the pick once the city
        // list finishes.
        if (request >= 0) {
            result(a, request, prov);
        }
        c.restart().resume();
    }

    private static ActivityController<MyRrouteSearchActivity> routeB() {
        // Route screen B, built with an empty intent.
        return Robolectric.buildActivity(MyRrouteSearchActivity.class, new Intent()).setup();
    }

    @Test
    public void j27RouteScreenBAddsThroughThePicker() {
        meC("13800000001");
        ActivityController<MyRrouteSearchActivity> c = routeB();
        MyRrouteSearchActivity add = c.get();
        // Picking only the end first shows that saving still needs a start.
        pick(c, R.id.end_but, 17, 1);
        add.findViewById(R.id.insert_route_button).performClick();
        assertEquals("起始地不能为空", Host.toast());
        pick(c, R.id.start_but, 18, 0);
        // Screen B shows places as province-dash-city. The route list shows the same place without
        // the dash.
        assertEquals("广东-广州", Host.text(add, R.id.starePlate));
        add.findViewById(R.id.insert_route_button).performClick();
        Host.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        MyRouteActivity routes = Host.next(add);
        ListView list = routes.findViewById(R.id.my_route_list);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertTrue(Host.text(add, R.id.endPlate).startsWith("湖南-"));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(Host.text(add, R.id.endPlate).replace("-", ""),
                Host.text(row, R.id.endPlate_place));
    }

    @Test
    public void j28SpecialitiesShowAndChange() {
        MyInfoNewActivity me = meC("13800000001").get();
        MySpecDetailActivity spec = go(me, R.id.my_spec);
        Host.waitFor(() -> Host.text(spec, R.id.my_spec_name).equals("钢材"));
        // The choose button opens the selection screen for a result. Row 2 replaces the shown
        // speciality.
        spec.findViewById(R.id.choose_button).performClick();
        int request = request(spec);
        MySpecSelectActivity select = Host.next(spec);
        ListView list = select.findViewById(R.id.my_spec_list_page);
        Host.pick(list, 2);
        result(spec, request, select);
        assertEquals("建材", Host.text(spec, R.id.my_spec_name));
        // Saving shows a confirmation toast, and reopening the screen shows the new value from the
        // server.
        spec.findViewById(R.id.my_spec_button).performClick();
        Host.waitFor(() -> "主营货物已修改为建材".equals(Host.toast()));
        MySpecDetailActivity again = go(me, R.id.my_spec);
        Host.waitFor(() -> Host.text(again, R.id.my_spec_name).equals("建材"));
    }

    @Test
    public void j29OilCardStationsAndRecords() {
        MyInfoNewActivity me = meC("13800000001").get();
        MyServeColumnActivity serve = go(me, R.id.serve_column);
        // Service cell 0 opens the oil screen, which shows the card balance once loaded.
        Host.pick(serve.findViewById(R.id.gridview), 0);
        JiaYouActivity jia = Host.next(serve);
        Host.waitFor(() -> Host.text(jia, R.id.button_you).equals("消费卡券:350.00"));
        assertEquals(1, ((com.baidu.mapapi.map.MapView) jia.findViewById(R.id.baidu_map_View)).getMap().getMapType());
        JiaYouListActivity stations = go(jia, R.id.button_jump);
        ListView list = stations.findViewById(R.id.jia_you_list);
        // Four stations. Each item is a string with the address on a second line.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("广东省佛山市\n南海区桂城海八路6号", list.getAdapter().getItem(2));
        OizMyActivity card = go(stations, R.id.jia_you_list_my_card);
        assertEquals("350.00点", Host.text(card, R.id.uncheck));
        Host.waitFor(() -> Host.text(card, R.id.main_iwant).equals("姓名:张师傅"));
        OizdetitleActivity bills = go(card, R.id.serve_column);
        PullableListView rows = bills.findViewById(R.id.content_view);
        // Four bill rows plus one extra adapter entry. A refresh keeps the same count.
        Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4 + 1);
        View r = rows.getAdapter().getView(2, null, rows);
        assertTrue(Host.texts(r).contains("消费金额:150.0"));
        Host.pull(bills.findViewById(R.id.refresh_view));
        Host.later(1000);
        Host.waitFor(() -> rows.getAdapter().getCount() == 4 + 1);
        bills.findViewById(R.id.img_back).performClick();
        assertTrue(bills.isFinishing());
        // Opened with a card_id extra, the back button goes to MainActivity's order_list tab
        // instead of only finishing.
        OizdetitleActivity paid = Host.open(OizdetitleActivity.class, new Intent().putExtra("card_id", "1"));
        paid.findViewById(R.id.img_back).performClick();
        Intent main = shadowOf(paid).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("order_list", main.getStringExtra("JUMP_TO_PAGE"));

        OiztitleActivity titles = Host.open(OiztitleActivity.class, new Intent());
        PullableListView cards = titles.findViewById(R.id.content_view);
        Host.waitFor(() -> Host.rows(cards) == 1);
        View refresh = titles.findViewById(R.id.refresh_view);
        Host.pull(refresh);
        Host.settle();
        Host.later(1000);
        assertTrue(Host.texts(refresh).contains("张师傅  消费卡券:350.00"));
        assertFalse(Host.texts(refresh).contains("正在刷新..."));
        // Tapping the only card row opens its records with the card's title id as an extra.
        cards.getAdapter().getView(0, null, cards).performClick();
        Intent records = shadowOf(titles).getNextStartedActivity();
        assertEquals(OizdetitleActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("2001", records.getStringExtra("oil_title_id"));
        titles.findViewById(R.id.img_back).performClick();
        assertTrue(titles.isFinishing());
    }

    // ---- rules, branches and error paths ----

    @Test
    public void blacklistedDriverWithoutCardOrSpecIsToldSo() {
        MyInfoNewActivity me = meC("13800000004").get();
        // Account 13800000004 shows the blacklist row but not the vehicle one, and its if_getui is
        // "0".
        Host.waitFor(() -> me.findViewById(R.id.black_driver).getVisibility() == View.VISIBLE);
        assertTrue(Host.text(me, R.id.black_driver_tv).startsWith("("));
        assertEquals(View.GONE, me.findViewById(R.id.black_vehicle).getVisibility());
        assertEquals("0", Host.text(me, R.id.if_getui));
        // With if_password at "0", this image shows a toast asking for a payment password first.
        me.findViewById(R.id.my_info4_img).performClick();
        Host.waitFor(() -> "请先设置支付密码".equals(Host.toast()));
        assertEquals("0", Host.text(me, R.id.if_password));
        MySpecDetailActivity spec = go(me, R.id.my_spec);
        Host.settle();
        // Saving with no speciality loaded is refused with a toast.
        spec.findViewById(R.id.my_spec_button).performClick();
        assertEquals("货物类型不能为空", Host.toast());
        // An empty value extra leads to a no-records toast and no new screen. The card title list
        // is empty.
        OizMyActivity card = Host.open(OizMyActivity.class, new Intent().putExtra("value", ""));
        Host.settle();
        card.findViewById(R.id.serve_column).performClick();
        assertEquals("你暂无消费记录!", Host.toast());
        assertNull(shadowOf(card).peekNextStartedActivity());
        OiztitleActivity titles = Host.open(OiztitleActivity.class, new Intent());
        Host.settle();
        assertEquals(0, Host.rows(titles.findViewById(R.id.content_view)));
    }

    @Test
    public void oilCardScreensWhenRepliesFail() {
        Host.start();
        Host.login("13800000001", "123456");
        OizdetitleActivity bills = Host.open(OizdetitleActivity.class, new Intent().putExtra("card_id", "1"));
        PullableListView rows = bills.findViewById(R.id.content_view);
        // Four rows load. A pull-to-refresh with the server down then shows the refresh-failed
        // text.
        Host.waitFor(() -> Host.rows(rows) == 4);
        Host.stop();
        Host.pull(bills.findViewById(R.id.refresh_view));
        Host.settle();
        assertTrue(Host.texts(bills.findViewById(R.id.refresh_view)).contains("刷新失败"));

        // Even with a balance value, the card screen shows the no-records toast while the server
        // is down.
        OizMyActivity card = Host.open(OizMyActivity.class, new Intent().putExtra("value", "350.00"));
        Host.settle();
        card.findViewById(R.id.serve_column).performClick();
        assertEquals("你暂无消费记录!", Host.toast());
        assertNull(shadowOf(card).peekNextStartedActivity());
    }

    @Test
    public void unauditedDriverNewVersionAndEditMistakes() {
        Host.start();
        // Version 99 on the server makes the person tab report a new version. layout_testing opens
        // UpdateDialogss with the APK URL.
        Host.server.setVersion(99, 1, true);
        MyInfoNewActivity me = meC("13800000002").get();
        assertEquals("检测到新版本", Host.text(me, R.id.tv_version));
        assertEquals("基础信息还未认证，请上传证件照片", Host.text(me, R.id.uncheck));
        UpdateDialogss update = go(me, R.id.layout_testing);
        assertTrue(update.getIntent().getStringExtra("versionUrl").endsWith("/app/driver.apk"));
        EditUserInfoActivity edit = go(me, R.id.my_info2);
        Host.settle();
        // A name of one space is refused.
        Host.type(edit, R.id.edit_user_name, " ");
        edit.findViewById(R.id.edit_user_save).performClick();
        assertEquals("请输入姓名", Host.toast());
        EditMyCarActivity car = go(me, R.id.my_car);
        Host.settle();
        // An empty plate number is refused, and neither edit screen finishes.
        Host.type(car, R.id.edit_car_num, "");
        car.findViewById(R.id.edit_car_save).performClick();
        assertEquals("请输入车牌号", Host.toast());
        assertTrue(!edit.isFinishing() && !car.isFinishing());
    }

    @Test
    public void routeRulesTypedPlacesAndDuplicateRefused() {
        MyInfoNewActivity me = meC("13800000001").get();
        MyRouteActivity routes = go(me, R.id.my_route);
        MyRouteSearchActivity typed = go(routes, R.id.add_my_route);
        // Key presses in the place fields do not count as a pick, so saving still fails on the
        // empty start.
        for (int id : new int[] {R.id.starePlate, R.id.endPlate}) {
            typed.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        }
        typed.findViewById(R.id.insert_route_button).performClick();
        assertEquals("起始地不能为空", Host.toast());
        assertTrue(!typed.isFinishing());
        // Saving the same route twice through screen B finishes only the first time. The second
        // attempt gets the route-exists toast and stays open.
        for (int i = 0; i < 2; i++) {
            ActivityController<MyRrouteSearchActivity> c = routeB();
            pick(c, R.id.start_but, 18, 0);
            pick(c, R.id.end_but, 17, 0);
            c.get().findViewById(R.id.insert_route_button).performClick();
            Host.waitFor(() -> c.get().isFinishing() || "该路线已存在".equals(Host.toast()));
            assertEquals(i == 0, c.get().isFinishing());
        }
    }
}
