package com.dorbelia.tma.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.dorbelia.tma.goods.service.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs J9-J11 and J30: freight sources, one source, multi-leg sources, route map and places. */
@RunWith(RobolectricTestRunner.class)
public class FreightJobsTest {
    private final Map<Activity, Intent> asked = new HashMap<>();
    private final Map<Activity, ActivityController<?>> built = new HashMap<>();

    @Before
    public void setUp() {
        Host.start();
    }

    @After
    public void tearDown() {
        LocationService.clearLastLoc();
        Host.stop();
    }

    private static String row(ListView lv, int i) {
        return String.join("|", Host.texts(lv.getAdapter().getView(i, null, lv)));
    }

    private static List<String> ids(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < Host.rows(lv); i++) {
            out.add(row(lv, i).replaceAll("(?s).*?\\((\\d{3})\\).*", "$1"));
        }
        return out;
    }

    private static String dialog() {
        Dialog d = Host.dialog();
        return d == null ? "" : String.join("|", Host.texts(d.getWindow().getDecorView()));
    }

    /** Switches MainActivity's tab by its radio button and waits for the tab's list. */
    private static <T extends Activity> T tab(MainActivity main, int radio) {
        T a = Host.tab(main, radio);
        ListView lv = a.findViewById(R.id.content_view);
        Host.waitFor(() -> Host.rows(lv) > 0);
        Host.settle();
        return a;
    }

    /** Builds the activity of the given class that `from` started last, keeping its Intent to answer later. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && cls.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        Intent i = shadowOf(from).getNextStartedActivity();
        ActivityController<T> c = Robolectric.buildActivity(cls, i);
        T a = c.setup().get();
        asked.put(a, i);
        built.put(a, c);
        return a;
    }

    private void answer(Activity from, Activity done) {
        shadowOf(from).receiveResult(asked.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Host.settle();
    }

    /** Taps a source's row in a list tab and opens the detail the re-check leads to. */
    private ResourceDetailActivity open(Activity list, String publishId) {
        ListView lv = list.findViewById(R.id.content_view);
        lv.getAdapter().getView(ids(lv).indexOf(publishId), null, lv).findViewById(R.id.res_list).performClick();
        ResourceDetailActivity det = next(list, ResourceDetailActivity.class);
        Host.settle();
        return det;
    }

    /** Confirms a detail's submit and waits for the answer's result dialog. */
    private static void submit(Activity det, int button) {
        det.findViewById(button).performClick();
        Host.press(R.id.confirm_ok);
        Host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.result_button) != null);
    }

    @Test
    public void freightListPagesFiltersByCatalogAndSearches() {
        Host.seedRows("sources").getJSONObject(2).put("_quotes", new com.alibaba.fastjson.JSONObject().fluentPut("4", 1));
        MainActivity main = Host.login("13800000004", "123456");
        ResourceListActivity list = tab(main, R.id.radio_index);
        ListView lv = list.findViewById(R.id.content_view);
        assertEquals(20, Host.rows(lv));
        // the quoted 103's badge is gone once its row view, back in the grab list, shows 101
        list.findViewById(R.id.bj_button).performClick();
        Host.waitFor(() -> ids(lv).contains("103"));
        View quoted = lv.getAdapter().getView(ids(lv).indexOf("103"), null, lv);
        assertEquals(View.VISIBLE, quoted.findViewById(R.id.baojia_img).getVisibility());
        list.findViewById(R.id.qd_button).performClick();
        Host.waitFor(() -> Host.rows(lv) == 20 && ids(lv).get(0).equals("101"));
        assertEquals(View.GONE, lv.getAdapter().getView(0, quoted, lv).findViewById(R.id.baojia_img).getVisibility());
        assertTrue(row(lv, 0), row(lv, 0).contains("广州市| → |长沙市(101)|钢材(螺纹钢HR)|单价:120.0元/吨"));
        lv.setSelection(19);
        Host.later(100);
        Host.later(1000);
        Host.waitFor(() -> Host.rows(lv) == 21);
        assertEquals("126", ids(lv).get(20));

        // the catalog tabs come from getMenuTab.list and filter by catalog
        TextView coal = list.findViewById(R.id.catalog_two);
        assertEquals("煤炭", coal.getText().toString());
        coal.performClick();
        Host.waitFor(() -> Host.rows(lv) == 5);
        assertEquals(List.of("102", "112", "114", "119", "124"), ids(lv));

        // search: start place through the province and city pickers, goods from the variety list
        list.findViewById(R.id.resource_list_search_button).performClick();
        ResourceSearchActivity search = next(list, ResourceSearchActivity.class);
        search.findViewById(R.id.s_2).performClick();
        Activity provinces = Host.next(search);
        Host.pick(provinces.findViewById(R.id.list_page), 18);
        Activity city = Host.next(provinces);
        assertEquals("广东", Host.text(city, R.id.city_title));
        Host.pick(city.findViewById(R.id.city_list), 7);
        assertTrue(city.isFinishing());
        built.get(search).pause().stop().restart().start().resume();
        search.findViewById(R.id.s_4).performClick();
        Activity variety = Host.next(search);
        Host.pick(variety.findViewById(R.id.list_page), 2);
        built.get(search).pause().stop().restart().start().resume();
        assertEquals("广东湛江", ((EditText) search.findViewById(R.id.startPlate)).getText().toString());
        assertEquals("煤炭", ((EditText) search.findViewById(R.id.goodTypeDesc)).getText().toString());
        Host.type(search, R.id.kmNum, "415");
        search.findViewById(R.id.search_submit_button).performClick();
        answer(list, search);
        assertEquals(List.of("114"), ids(lv));

        list.findViewById(R.id.resource_list_search_button).performClick();
        ResourceSearchActivity again = next(list, ResourceSearchActivity.class);
        assertEquals("广东湛江", ((EditText) again.findViewById(R.id.startPlate)).getText().toString());
        Host.type(again, R.id.kmNum, "");
        again.findViewById(R.id.search_submit_button).performClick();
        answer(list, again);
        assertEquals(List.of("102", "114"), ids(lv));
    }

    @Test
    public void grabbingASourceMakesMyDeliveryCountsItAndRefreshes() {
        MainActivity main = Host.login("13800000001", "123456");
        ResourceListActivity list = tab(main, R.id.radio_index);
        ListView lv = list.findViewById(R.id.content_view);
        list.findViewById(R.id.catalog_one).performClick();
        Host.waitFor(() -> ids(lv).equals(List.of("101", "106", "111", "113", "118", "123")));
        ResourceDetailActivity det = open(list, "101");
        String shown = String.join("|", Host.texts(det.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("钢材(螺纹钢HRB400)|重量(吨)：|30.0|单价(元/吨)：|120.0"));
        assertTrue(shown, shown.contains("抢单保证金(元)：|200.0"));
        submit(det, R.id.rd_submit_button);
        assertEquals("抢单成功!", Host.toast());
        assertTrue(dialog(), dialog().contains("持卡人姓名：张师傅") && dialog().contains("中国工商银行"));
        Host.press(R.id.result_button);
        assertTrue(det.isFinishing());
        answer(list, det);
        assertEquals(List.of("106", "111", "113", "118", "123"), ids(lv));

        Activity deliveries = tab(main, R.id.radio_delivery_list);
        String first = row(deliveries.findViewById(R.id.content_view), 0);
        assertTrue(first, first.contains("从广州市至长沙市(101)|已接单") && first.contains("总价:3600.0元"));

        // a detachable source: one car's weight; a pull shows what is left; my unfinished delivery blocks a second grab
        list.findViewById(R.id.catalog_two).performClick();
        Host.waitFor(() -> Host.rows(lv) == 5 && ids(lv).contains("102"));
        det = open(list, "102");
        assertEquals("32.0", ((EditText) det.findViewById(R.id.rd_input_weight)).getText().toString());
        assertFalse(det.findViewById(R.id.rd_input_weight).isEnabled());
        submit(det, R.id.rd_submit_button);
        Host.press(R.id.result_button);
        answer(list, det);
        assertEquals(List.of("112", "114", "119", "124"), ids(lv));
        Host.pull(list.findViewById(R.id.refresh_view));
        Host.later(1000);
        Host.waitFor(() -> Host.rows(lv) == 5);
        assertTrue(row(lv, 0), row(lv, 0).contains("(102)") && row(lv, 0).contains("总重量:64.0吨"));
        det = open(list, "102");
        det.findViewById(R.id.rd_submit_button).performClick();
        assertTrue(dialog(), dialog().contains("你现在还有1张调度单未完成，不能再抢单。"));
    }

    @Test
    public void quotingAPriceMakesAQuotedDeliveryOnce() {
        MainActivity main = Host.login("13800000001", "123456");
        ResourceListActivity list = tab(main, R.id.radio_index);
        ListView lv = list.findViewById(R.id.content_view);
        list.findViewById(R.id.catalog_three).performClick();
        Host.waitFor(() -> ids(lv).contains("115"));
        list.findViewById(R.id.bj_button).performClick();
        Host.waitFor(() -> ids(lv).equals(List.of("103")));
        ResourceDetailActivity det = open(list, "103");
        assertEquals(View.VISIBLE, det.findViewById(R.id.bj_submit_ll).getVisibility());
        assertEquals(View.GONE, det.findViewById(R.id.rd_price_ll).getVisibility());
        det.findViewById(R.id.bj_submit_button).performClick();
        Host.press(R.id.confirm_ok);
        assertEquals("上报单价，请输入数字", Host.toast());
        Host.type(det, R.id.bj_input_price, "130");
        assertEquals("3250.0", Host.text(det, R.id.bj_input_amount));
        submit(det, R.id.bj_submit_button);
        assertEquals("您的报价已成功生成物流订单!", Host.toast());
        Host.press(R.id.result_button);

        Activity deliveries = tab(main, R.id.radio_delivery_list);
        String first = row(deliveries.findViewById(R.id.content_view), 0);
        assertTrue(first, first.contains("(103)|已报价") && first.contains("单价:130.0元/吨"));
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.res_list).performClick();
        Host.waitFor(() -> "你现在要操作货源已报过价，不能再次报价！".equals(Host.toast()));
        assertNull(shadowOf(list).peekNextStartedActivity());
    }

    @Test
    public void refusedGrabsLeadToThePersonTabOrCloseTheSource() {
        String[][] cases = {{"13800000002", "您的基础信息还未认证，请先完善个人信息"}, {"13800000004", "请先完善车辆信息和银行卡信息"}};
        for (String[] c : cases) {
            ResourceListActivity list = tab(Host.login(c[0], "123456"), R.id.radio_index);
            ResourceDetailActivity det = open(list, "114");
            submit(det, R.id.rd_submit_button);
            assertTrue(dialog(), dialog().contains(c[1]));
            Host.press(R.id.result_button);
            assertTrue(det.isFinishing());
            Intent to = shadowOf(det).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), to.getComponent().getClassName());
            assertEquals("person_tab", to.getStringExtra("JUMP_TO_PAGE"));
        }
        // a double tap opens the source twice: the first grab takes it, the second finds it closed (140)
        ResourceListActivity list = tab(Host.login("13800000001", "123456"), R.id.radio_index);
        ResourceDetailActivity stale = open(list, "111");
        ResourceDetailActivity det = open(list, "111");
        submit(det, R.id.rd_submit_button);
        Host.press(R.id.result_button);
        while (shadowOf(stale).getNextStartedActivity() != null) {
            // drops what was started before
        }
        submit(stale, R.id.rd_submit_button);
        assertTrue(dialog(), dialog().contains("该货源已被抢完或已关闭"));
        Host.press(R.id.result_button);
        assertTrue(stale.isFinishing());
        assertNull(shadowOf(stale).getNextStartedActivity());
    }

    // A load-more that fails (server down) ends; a pull on a list whose first page failed loads it.
    @Test
    public void failedLoadsEndAndPullsWithoutAListLoadIt() {
        MainActivity main = Host.login("13800000004", "123456");
        ListView lv = tab(main, R.id.radio_index).findViewById(R.id.content_view);
        Host.stop();
        lv.setSelection(19);
        Host.later(1100);
        Host.settle();
        assertFalse(Host.loadingMore(lv));
        Activity multi = Host.tab(main, R.id.radio_home);
        Activity list = Host.tab(main, R.id.radio_index);
        Host.settle();
        Host.start();
        for (Activity a : List.of(multi, list)) {
            Host.pull(a.findViewById(R.id.refresh_view));
            Host.later(1000);
            TextView head = (TextView) ((android.view.ViewGroup) a.findViewById(R.id.refresh_view)).getChildAt(0);
            Host.waitFor(() -> "刷新成功".equals(head.getText().toString()) && Host.rows(a.findViewById(R.id.content_view)) > 0);
        }
    }

    @Test
    public void multiLegSourcesShowTheirLegAndTakeTheForwardersGrab() {
        Host.seedRows("sources").getJSONObject(7).fluentRemove("goodTypeDesc").fluentRemove("price");
        MainActivity main = Host.login("13800000001", "123456");
        MultiWayActivity multi = tab(main, R.id.radio_home);
        ListView lv = multi.findViewById(R.id.content_view);
        assertEquals(List.of("106", "108"), ids(lv));
        assertEquals(row(lv, 1), String.join("|", Host.texts(Host.rebound(lv, 0, 1))));
        assertTrue(row(lv, 0), row(lv, 0).contains("广东广州| → |湖南长沙(106)|钢材"));
        assertTrue(row(lv, 0), row(lv, 0).contains("湖南长沙| → |湖北武汉|钢材|单价:|60.0元/吨"));
        ResourceDetailActivity det = open(multi, "106");
        assertEquals(View.VISIBLE, det.findViewById(R.id.back_detail).getVisibility());
        det.findViewById(R.id.back_detail).performClick();
        MultiWayDetailActivity leg = next(det, MultiWayDetailActivity.class);
        Host.settle();
        String shown = String.join("|", Host.texts(leg.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("单价(元/吨)：|60.0") && shown.contains("起始地：|长沙市|目的地：|武汉市"));
        submit(det, R.id.rd_submit_button);
        assertEquals("抢单成功!", Host.toast());
        Host.press(R.id.result_button);
        answer(multi, det);
        assertEquals(List.of("108"), ids(lv));
        Activity deliveries = tab(main, R.id.radio_delivery_list);
        String first = row(deliveries.findViewById(R.id.content_view), 0);
        assertTrue(first, first.contains("从广州市至长沙市(106)|已接单") && first.contains("总价:3300.0元"));
        // a forwarder source with no price yet opens with its weight
        det = open(multi, "108");
        assertEquals("32.0", ((EditText) det.findViewById(R.id.rd_input_weight)).getText().toString());
    }

    @Test
    public void routeMapBrowsesTheStepsBetweenNamedPlaces() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BaiduMapActivity.class)
                .putExtra("start", "杭州").putExtra("end", "上海市");
        BaiduMapActivity map = Host.open(BaiduMapActivity.class, i);
        Host.settle();
        BaiduMap bm = ((MapView) map.findViewById(R.id.baidu_map_View)).getMap();
        List<String> steps = new ArrayList<>();
        int[] clicks = {R.id.pre, R.id.next, R.id.next, R.id.pre, R.id.next, R.id.next, R.id.next, R.id.next};
        for (int c : clicks) {
            map.findViewById(c).performClick();
            steps.add(bm.getInfoWindow() == null ? "-" : ((TextView) bm.getInfoWindow().getView()).getText().toString());
        }
        assertEquals(List.of("-", "从起点出发，向东北行驶41.2公里", "继续向东北行驶41.2公里", "从起点出发，向东北行驶41.2公里",
                "继续向东北行驶41.2公里", "继续向东北行驶41.2公里", "继续向东北行驶41.2公里，到达终点",
                "继续向东北行驶41.2公里，到达终点"), steps);

        BaiduMapActivity lost = Host.open(BaiduMapActivity.class, i.putExtra("end", "火星基地"));
        Host.settle();
        assertEquals("路径规划失败。", Host.toast());
        assertEquals(View.INVISIBLE, lost.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void placesNearMeListDistancesFromTheLastFixAndRouteThere() {
        MainActivity main = Host.login("13800000001", "123456");
        Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LocationService.class, svc).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27412);
        fix.setLongitude(120.15510);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        Activity home = Host.currentTab(main);
        home.findViewById(R.id.serve_columns).performClick();
        Activity column = Host.next(home);
        GridView grid = column.findViewById(R.id.gridview);
        Host.pick(grid, 9);
        Activity poi = Host.next(column);
        Host.settle();
        assertEquals("附近的加油站", Host.text(poi, R.id.poi_seek_title));
        ListView lv = poi.findViewById(R.id.poi_seek_list);
        assertEquals(5, Host.rows(lv));
        assertEquals("加油站1|455m|杭州市|杭州市(30.27111, 120.15830)", row(lv, 0));
        assertTrue(row(lv, 2), row(lv, 2).startsWith("加油站3|1.36km|"));
        Host.pick(lv, 2);
        BaiduMapActivity map = Host.next(poi);
        Host.settle();
        map.findViewById(R.id.next).performClick();
        TextView step = (TextView) ((MapView) map.findViewById(R.id.baidu_map_View)).getMap().getInfoWindow().getView();
        assertEquals("从起点出发，向东北行驶0.3公里", step.getText().toString());
    }
}
