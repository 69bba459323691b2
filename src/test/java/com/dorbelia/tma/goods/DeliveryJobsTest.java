/*
 * Drives the delivery, waybill, revoke, rating and comment screens through their real activities
 * against the server Host starts before each test and stops after. Tests reshape the server's data
 * by reaching into its private st object by reflection (state, find, copies) before logging in,
 * then read rows through freshly bound adapter views and check what the server stored. Results of
 * screens started for a result are handed to their caller by hand with receiveResult, and waits go
 * through Host.waitFor, settle and later. The data helpers need Host.start to have run, since they
 * read Host.server.
 */
package com.dorbelia.tma.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest {
    /**
     * Provider registered under the authority "media" in setUp; the camera test maps its output
     * Uri to a file and the album test scans files into it.
     */
    private Host.Store media;

    @Before
    public void setUp() {
        Host.start();
        // Registers Host.Store for the authority "media", so Uris the app gets from it resolve
        // during the test.
        media = Robolectric.setupContentProvider(Host.Store.class, "media");
        // Reports external storage as mounted; userFile writes under its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a phone, data that is not a picture decodes to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    @After
    public void tearDown() {
        // Runs after failed tests too, so the server never outlives a test.
        Host.stop();
    }

    // J14: the deliveries tab lists every status; a grab shows up after the broadcast; a status
    // change in the detail is stored and shown in the list on return.
    @Test
    public void j14_deliveriesGrabAndStatusChange() {
        MainActivity main = Host.login("13800000001", "123456");
        DeliveryListActivity list = deliveries(main);
        ListView lv = list.findViewById(R.id.content_view);
        // The starting data yields six delivery rows; row 0's last text is its revoke button with
        // a running countdown.
        assertEquals(6, Host.rows(lv));
        assertTrue(row(lv, 0).contains("已接单") && last(row(lv, 0)).startsWith("撤     销(00:"));
        assertTrue(row(lv, 1).contains("已提货") && row(lv, 2).contains("运输中") && row(lv, 5).contains("已撤销"));
        assertTrue(row(lv, 3).contains("评价") && row(lv, 4).contains("已评价"));

        Activity res = Host.tab(main, R.id.radio_index);
        ListView rl = res.findViewById(R.id.content_view);
        // The resources list loads asynchronously, so its first row is awaited before the click.
        Host.waitFor(() -> Host.rows(rl) > 0);
        assertTrue(row(rl, 0).contains("长沙市(101)"));
        click(rl, 0, R.id.res_list);
        // The click starts the detail screen; waiting until Robolectric has recorded that start
        // lets Host.next take it.
        Host.waitFor(() -> shadowOf(res).peekNextStartedActivity() != null);
        Activity detail = Host.next(res);
        Host.settle();
        detail.findViewById(R.id.rd_submit_button).performClick();
        Host.press(R.id.confirm_ok);
        // The grab reaches the deliveries list later, so the list is polled until it grows from 6
        // to 7 rows.
        Host.waitFor(() -> Host.rows(lv) == 7);
        assertTrue(row(lv, 0).contains("从广州市至长沙市(101)") && row(lv, 0).contains("已接单"));

        Activity dd = openRow(list, lv, 0);
        assertEquals("确认提货", Host.text(dd, R.id.delivery_detail_action));
        dd.findViewById(R.id.delivery_detail_action).performClick();
        Host.press(R.id.confirm_ok);
        Host.waitFor(() -> "确认送达".equals(Host.text(dd, R.id.delivery_detail_action)));
        assertEquals("已提货", Host.text(dd, R.id.delivery_detail_status));
        // goBack returns the detail's result to the list, which is what refreshes row 0's status.
        goBack(list, dd);
        assertTrue(row(lv, 0).contains("从广州市至长沙市(101)") && row(lv, 0).contains("已提货"));
        assertFalse(last(row(lv, 0)).startsWith("撤"));
        // Reading the server's state checks that the change was stored, not only shown.
        assertEquals("已提货", state("deliveries").getJSONObject(0).get("statusDis"));
    }

    // J14: more than a page: load more at the end of the list, pull to refresh keeps all rows.
    @Test
    public void j14_pagingAndRefresh() {
        // Twenty copies with ids from 9100 give 26 rows, more than the first page of 20, so a
        // second load is needed: 20 + 6 = 26.
        copies("deliveries", "deliveryId", 9100, 20);
        // fromType JK_U8 on 9002 and no price on 9003 reach the two row branches the assertions
        // below check.
        find("deliveries", "deliveryId", 9002).put("fromType", "JK_U8");
        find("deliveries", "deliveryId", 9003).remove("price");
        MainActivity main = Host.login("13800000001", "123456");
        DeliveryListActivity list = deliveries(main);
        ListView lv = list.findViewById(R.id.content_view);
        assertEquals(20, Host.rows(lv));
        // a U8 row shows its settled weight; a row without a price, bound into that row's view, shows only its own
        assertTrue(row(lv, 3).contains("实提量:9.96吨"));
        assertEquals(row(lv, 2), Host.texts(Host.rebound(lv, 3, 2)));
        toEnd(lv);
        Host.waitFor(() -> Host.rows(lv) == 26);
        // A second toEnd after the last page checks that no further load adds rows.
        toEnd(lv);
        assertEquals(26, Host.rows(lv));
        shownAsBound(lv);
        // After the pull the list still holds all 26 rows, not only the first page.
        refresh(list, lv);
        assertEquals(26, Host.rows(lv));

        // a finished delivery's "找回程货" keeps its route and opens the home tab
        click(lv, 3, R.id.res_list_backs);
        Host.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the recorded start that peekNextStartedActivity only
        // looked at.
        assertEquals("home_tab", shadowOf(list).getNextStartedActivity().getStringExtra("JUMP_TO_PAGE"));
        android.content.SharedPreferences p = list.getSharedPreferences("destDept", 0);
        // The route is stored as separate dept and dest keys; joining them checks both in one
        // assertion.
        assertEquals("茂名市>东莞市", p.getString("dept", null) + ">" + p.getString("dest", null));
    }

    // J15: receipt by camera: the photo is uploaded, recorded on the delivery and shown downloaded from /app/.
    @Test
    public void j15_receiptByCamera() throws Exception {
        MainActivity main = Host.login("13800000001", "123456");
        DeliveryListActivity list = deliveries(main);
        ListView lv = list.findViewById(R.id.content_view);
        Activity dd = openRow(list, lv, 2);
        assertEquals("上传回单", Host.text(dd, R.id.delivery_detail_action));
        assertEquals(View.GONE, dd.findViewById(R.id.delivery_detail_view_receipt).getVisibility());
        dd.findViewById(R.id.delivery_detail_action).performClick();
        choose(dd, R.id.camera);
        // Taking the started intent checks it is a camera request and gives the exact intent
        // receiveResult has to match.
        Intent cam = shadowOf(dd).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        File shot = media.file(cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A 64x48 JPEG is written where the EXTRA_OUTPUT Uri leads, as a camera would, before the
        // result comes back.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // With null data, the photo exists only at the output Uri the app itself passed.
        shadowOf(dd).receiveResult(cam, Activity.RESULT_OK, null);
        Host.waitFor(() -> "确认完成".equals(Host.text(dd, R.id.delivery_detail_action)));
        assertEquals("回单已上传", Host.toast());
        assertEquals(View.VISIBLE, dd.findViewById(R.id.delivery_detail_view_receipt).getVisibility());
        JSONObject d = find("deliveries", "deliveryId", 9003);
        assertTrue(d.getString("comfirmPicLocal").startsWith("up"));
        // the phone's copy is gone: the big picture comes from the server
        new File(d.getString("comfirmPicRemote")).delete();
        dd.findViewById(R.id.delivery_detail_view_receipt).performClick();
        ImagDisplayActivity img = Host.next(dd);
        ImageView iv = img.findViewById(R.id.iv_the_receipt);
        Host.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
        // Width 64 matches the picture written above, so the shown bitmap is that upload.
        assertEquals(64, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
    }

    // J15 branches: an unreadable album pick is refused, a picture from the album is uploaded; the
    // delivery then runs 20 -> 30 -> 90 and its waybill completes.
    @Test
    public void j15_receiptFromAlbumAndFinish() throws Exception {
        MainActivity main = Host.login("13800000001", "123456");
        DeliveryListActivity list = deliveries(main);
        ListView lv = list.findViewById(R.id.content_view);
        // Row 1 first takes one confirmed step, after which its action offers the receipt upload.
        Activity dd = openRow(list, lv, 1);
        dd.findViewById(R.id.delivery_detail_action).performClick();
        Host.press(R.id.confirm_ok);
        Host.waitFor(() -> "上传回单".equals(Host.text(dd, R.id.delivery_detail_action)));

        File notes = userFile("notes.txt");
        // Because setUp refuses invalid image data, this text file decodes to nothing when picked.
        Files.write(notes.toPath(), "not a picture".getBytes());
        pick(dd, notes);
        assertEquals("回单上传失败", Host.toast());
        // The label is unchanged, so the failed pick leaves the delivery where it was.
        assertEquals("上传回单", Host.text(dd, R.id.delivery_detail_action));

        File pic = userFile("receipt.jpg");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", pic);
        pick(dd, pic);
        Host.waitFor(() -> "确认完成".equals(Host.text(dd, R.id.delivery_detail_action)));
        dd.findViewById(R.id.delivery_detail_action).performClick();
        Host.press(R.id.confirm_ok);
        Host.waitFor(() -> "已完成".equals(Host.text(dd, R.id.delivery_detail_status)));
        assertEquals(View.GONE, dd.findViewById(R.id.delivery_detail_action).getVisibility());
        goBack(list, dd);
        assertTrue(row(lv, 1).contains("已完成") && row(lv, 1).contains("评价"));
        // Finishing the delivery also moves its waybill 8004 to status 30 on the server.
        assertEquals("30", find("transports", "transId", 8004).get("status"));

        Activity paid = openRow(list, lv, 4);
        paid.findViewById(R.id.delivery_detail_query_bill).performClick();
        Host.waitFor(() -> Host.text(paid, R.id.delivery_detail_pay_bill).length() > 0);
        // The bill query fills status, amount and time, one per line.
        assertEquals("结算状态：已结算\n结算金额：1500.0元\n结算时间：2026-12-07 10:00", Host.text(paid, R.id.delivery_detail_pay_bill));
    }

    // J16: waybills page, a row's detail shows that waybill, the shipper's chip dials.
    @Test
    public void j16_waybills() {
        // Twenty copies from id 8100 give 26 waybills, shown as a page of 20 and then 6.
        copies("transports", "transId", 8100, 20);
        // Waybill 8003 loses price and status text, so binding it into row 0's view shows whether
        // leftovers from a fuller row remain.
        find("transports", "transId", 8003).remove("price");
        find("transports", "transId", 8003).remove("statusDis");
        Host.login("13800000001", "123456");
        TransportListActivity tl = Host.open(TransportListActivity.class, new Intent());
        ListView lv = tl.findViewById(R.id.content_view);
        Host.waitFor(() -> Host.rows(lv) == 20);
        assertEquals(row(lv, 2), Host.texts(Host.rebound(lv, 0, 2)));
        assertTrue(row(lv, 0).contains("已接单") && row(lv, 3).contains("已完成"));
        assertTrue(row(lv, 3).toString().contains("完成时间:2026-12-05 16:30"));
        toEnd(lv);
        Host.waitFor(() -> Host.rows(lv) == 26);
        refresh(tl, lv);
        assertEquals(26, Host.rows(lv));

        click(lv, 1, R.id.res_list);
        Activity td = Host.next(tl);
        // The detail gets the row's transId as an int extra; row 1 is waybill 8004.
        assertEquals(8004, td.getIntent().getIntExtra("transId", 0));
        Host.waitFor(() -> "已提货".equals(Host.text(td, R.id.rd_detachable)));
        assertEquals("陈经理", Host.text(td, R.id.rd_bill_sender));
        assertEquals("化工(纯碱)", Host.text(td, R.id.rd_good_type_desc));
        assertEquals("茂名石化码头", Host.text(td, R.id.rd_get_order_plate));
        assertEquals("10.0", Host.text(td, R.id.rd_weight));

        // The contact chip on row 0 starts ACTION_CALL straight to the shipper's number.
        click(lv, 0, R.id.res_list_lx);
        Intent call = shadowOf(tl).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    // J17: the revoke button asks with the remaining count, the revoke is stored, listed with its
    // state, and the count goes down.
    @Test
    public void j17_revoke() {
        // Twenty copies give the revoke list 22 rows: a page of 20, then 2.
        copies("revokes", "deliveryCancelId", 800, 20);
        find("revokes", "deliveryCancelId", 701).remove("auditDate");
        MainActivity main = Host.login("13800000001", "123456");
        DeliveryListActivity list = deliveries(main);
        ListView lv = list.findViewById(R.id.content_view);
        click(lv, 0, R.id.btn_revocation);
        // The confirm text carries the remaining count, 3 here and 2 in the toast after the
        // revoke.
        assertTrue(dialogTexts().contains("是否确认撤销!(车辆撤销次数剩余3)"));
        Host.press(R.id.confirm_ok);
        Host.waitFor(() -> "撤销成功，剩余撤销次数2".equals(Host.toast()));
        assertFalse(last(row(lv, 0)).startsWith("撤"));
        // Row 0 is delivery 9005, now stored as revoked.
        assertEquals("已撤销", find("deliveries", "deliveryId", 9005).get("statusDis"));

        Activity me = Host.tab(main, R.id.radio_person_info);
        Host.settle();
        me.findViewById(R.id.linear_blacklist).performClick();
        GoodsRevokeActivity rv = Host.next(me);
        ListView rlv = rv.findViewById(R.id.content_view);
        Host.waitFor(() -> Host.rows(rlv) == 20);
        List<String> r0 = row(rlv, 0);
        // r0.toString() is the failure message, so a mismatch prints the row's texts.
        assertTrue(r0.toString(), r0.contains("9005") && r0.contains("审核通过") && r0.contains("司机") && r0.contains("(张师傅)"));
        assertTrue(row(rlv, 1).contains("备注:车辆故障"));
        assertEquals(row(rlv, 1), Host.texts(Host.rebound(rlv, 0, 1)));
        toEnd(rlv);
        Host.waitFor(() -> Host.rows(rlv) == 22);
        refresh(rv, rlv);
        assertEquals(22, Host.rows(rlv));
    }

    // J17 branch: a driver with no revokes left is told 0 and the server refuses; the row stays.
    @Test
    public void j17_noRevokesLeft() {
        // copies returns the row it added to the server's live array, so later edits to d reach
        // the server.
        JSONObject d = copies("deliveries", "deliveryId", 9200, 1);
        // Driver 4 gets one delivery in status 10 whose endDate is ten minutes (600000 ms) ahead,
        // so its revoke button shows.
        d.putAll(Map.of("_driverId", 4, "driverId", 4, "status", "10", "statusDis", "已接单",
                "endDate", System.currentTimeMillis() + 600000));
        MainActivity main = Host.login("13800000004", "123456");
        DeliveryListActivity list = deliveries(main);
        ListView lv = list.findViewById(R.id.content_view);
        assertEquals(1, Host.rows(lv));
        click(lv, 0, R.id.btn_revocation);
        assertTrue(dialogTexts().contains("是否确认撤销!(车辆撤销次数剩余0)"));
        Host.press(R.id.confirm_ok);
        Host.waitFor(() -> "您的撤销次数已用完".equals(Host.toast()));
        assertTrue(last(row(lv, 0)).startsWith("撤"));
        // The refusal leaves the stored status at 10.
        assertEquals("10", d.get("status"));

        // once its time is over the revoke button is gone
        d.put("endDate", System.currentTimeMillis() + 3000);
        refresh(list, lv);
        Host.later(5000);
        assertFalse(last(row(lv, 0)).startsWith("撤"));
    }

    // A load-more that fails (server down) ends, the waybills' pull after a failed first page shows
    // the rows, and the lists' receivers end when the screen stops.
    @Test
    public void failedLoadsEndAndReceiversEndWithTheScreen() {
        // Each list gets 20 extra rows so it has a second page to load.
        copies("deliveries", "deliveryId", 9100, 20);
        copies("transports", "transId", 8100, 20);
        copies("revokes", "deliveryCancelId", 800, 20);
        MainActivity main = Host.login("13800000001", "123456");
        ListView lv = deliveries(main).findViewById(R.id.content_view);
        ListView tlv = Host.open(TransportListActivity.class, new Intent()).findViewById(R.id.content_view);
        Activity me = Host.tab(main, R.id.radio_person_info);
        Host.settle();
        me.findViewById(R.id.linear_blacklist).performClick();
        ListView rlv = Host.next(me).findViewById(R.id.content_view);
        Host.waitFor(() -> Host.rows(tlv) == 20 && Host.rows(rlv) == 20);
        // With the server stopped, every second-page load below fails.
        Host.stop();
        for (ListView l : new ListView[] {lv, tlv, rlv}) {
            toEnd(l);
            // loadingMore false shows the failed request ended the load instead of leaving it
            // running.
            assertFalse(Host.loadingMore(l));
        }
        // This waybill screen starts while the server is down, so its first page fails; the server
        // comes back before the pull.
        TransportListActivity tl = Host.open(TransportListActivity.class, new Intent());
        Host.settle();
        Host.start();
        refresh(tl, tl.findViewById(R.id.content_view));
        // Six rows after the pull show that a list whose first page failed still refreshes.
        assertEquals(6, Host.rows(tl.findViewById(R.id.content_view)));

        for (Class<? extends Activity> c : List.of(DeliveryListActivity.class, TransportListActivity.class)) {
            // The action strings are used exactly as the screens register them.
            String action = c == DeliveryListActivity.class ? "com.dorbelia.tma.DELIVERY_CHANGE" : "com.dorbelia.tma.TRANSSPORT_CHANGE";
            int before = receivers(action);
            // After pause, stop, restart and resume exactly one more receiver than before is
            // registered, so stopping unregisters before the restart registers again.
            Robolectric.buildActivity(c, new Intent()).setup().pause().stop().restart().resume();
            assertEquals(before + 1, receivers(action));
        }
    }

    // J18: rate the shipper with the chosen marks; the delivery comes back rated.
    @Test
    public void j18_rateShipper() {
        MainActivity main = Host.login("13800000001", "123456");
        DeliveryListActivity list = deliveries(main);
        ListView lv = list.findViewById(R.id.content_view);
        // secondsLeft parses row 0's countdown; two minutes of Host.later must take 120 seconds
        // off it, within 2.
        int left = secondsLeft(lv);
        Host.later(120000);
        assertEquals(left - 120, secondsLeft(lv), 2);
        click(lv, 4, R.id.res_list_evaluation);
        assertEquals("该调度单已被评价过了!", Host.toast());
        click(lv, 3, R.id.res_list_evaluation);
        EvaluateTheOwnerActivity ev = Host.next(list);
        ListView el = ev.findViewById(R.id.evaluate_list);
        // The marks load from the server; three items give three child rows.
        Host.waitFor(() -> el.getChildCount() == 3);
        assertTrue(Host.texts(ev.getWindow().getDecorView()).containsAll(
                List.of("调度单: 9002", "货源信息真实", "运费结算及时", "装卸货服务")));
        // A tap at half the bar's width gives 3 and one at a tenth gives 1; the untouched second
        // item stays at 5, as the stored marks show.
        touch(el.getChildAt(0).findViewById(R.id.starBar), 0.5f);
        touch(el.getChildAt(2).findViewById(R.id.starBar), 0.1f);
        Host.settle();
        assertEquals("3", Host.text(el.getChildAt(0), R.id.tv_evaluate_score));
        // the first mark scrolls out and back: it keeps the chosen score
        el.getAdapter().getView(0, el.getChildAt(0), el);
        assertEquals("3", Host.text(el.getChildAt(0), R.id.tv_evaluate_score));
        ev.findViewById(R.id.btn_submit).performClick();
        Host.waitFor(ev::isFinishing);
        // 22 is the code the rating screen finishes with; the same code is handed to the list
        // below.
        assertEquals(22, shadowOf(ev).getResultCode());
        Map<Object, Object> marks = new HashMap<>();
        for (Object o : state("ratings")) {
            marks.put(((JSONObject) o).get("itemId"), ((JSONObject) o).get("value"));
        }
        assertEquals(Map.of(1, 3, 2, 5, 3, 1), marks);
        assertEquals("Y", find("deliveries", "deliveryId", 9002).get("ifCyJudge"));
        // Handing the result to the list by hand is what makes row 3 show as rated.
        shadowOf(list).receiveResult(ev.getIntent(), 22, shadowOf(ev).getResultIntent());
        assertTrue(row(lv, 3).contains("已评价"));
        // the other rows' revoke countdowns go on from where they were
        assertEquals(left - 120, secondsLeft(lv), 2);
        // with the server gone the marks never load: a tap on submit does nothing
        Host.stop();
        // Opened with the same intent while the server is down, so no marks load.
        EvaluateTheOwnerActivity down = Host.open(EvaluateTheOwnerActivity.class, ev.getIntent());
        Host.settle();
        down.findViewById(R.id.btn_submit).performClick();
        assertFalse(down.isFinishing());
    }

    // J19: the older my-info screen opens the comments, listed with paging.
    @Test
    public void j19_comments() {
        // With firstId null, copies gives each comment a staffName made of a fixed text plus its
        // index, since comments have no numeric id.
        copies("comments", "staffName", null, 20);
        Host.login("13800000001", "123456");
        MyInfoActivity mi = Host.open(MyInfoActivity.class, new Intent());
        Host.settle();
        mi.findViewById(R.id.my_info_comment_detail_button).performClick();
        CommentActivity ca = Host.next(mi);
        ListView lv = ca.findViewById(R.id.comment_list);
        Host.waitFor(() -> Host.rows(lv) == 20);
        assertEquals(List.of("陈经理：", "准时送达，货物完好", "2026-12-06 09:00"), row(lv, 0));
        // Row 2 is bound fresh to check that a comment without a rank hides the rating bar but
        // keeps its label.
        View noRank = lv.getAdapter().getView(2, null, lv);
        assertEquals(View.GONE, noRank.findViewById(R.id._driver_rating).getVisibility());
        assertEquals(View.VISIBLE, noRank.findViewById(R.id.driver_rating_label).getVisibility());
        toEnd(lv);
        Host.waitFor(() -> Host.rows(lv) == 23);
        toEnd(lv);
        assertEquals(23, Host.rows(lv));
        shownAsBound(lv);
        // Back at the top, the recycled views must still match fresh binds.
        lv.setSelection(0);
        Host.settle();
        shownAsBound(lv);
    }

    // ---- helpers ----

    /** A file the user has on the phone's storage. */
    private static File userFile(String name) {
        // A Pictures folder under external storage; mkdirs lets it be missing beforehand.
        File d = new File(Environment.getExternalStorageDirectory(), "Pictures");
        d.mkdirs();
        return new File(d, name);
    }

    private static DeliveryListActivity deliveries(MainActivity main) {
        DeliveryListActivity list = Host.tab(main, R.id.radio_delivery_list);
        ListView lv = list.findViewById(R.id.content_view);
        // The tab loads rows asynchronously; callers read rows right away, so at least one is
        // awaited.
        Host.waitFor(() -> Host.rows(lv) > 0);
        return list;
    }

    private static void click(ListView lv, int row, int id) {
        // Binds a fresh view with no convertView and clicks one of its children, so any row works
        // whether or not it is on screen.
        lv.getAdapter().getView(row, null, lv).findViewById(id).performClick();
    }

    private static List<String> row(ListView lv, int i) {
        return Host.texts(lv.getAdapter().getView(i, null, lv));
    }

    private static String last(List<String> texts) {
        return texts.get(texts.size() - 1);
    }

    /** The revoke countdown of row 0, in seconds. */
    private static int secondsLeft(ListView lv) {
        // Keeps digits and colons and reads hours, minutes and seconds; e.g. "(00:09:58)" gives
        // 0*3600 + 9*60 + 58 = 598.
        String[] t = last(row(lv, 0)).replaceAll("[^0-9:]", "").split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
    }

    /** Rows on screen (recycled views) show the same as freshly bound ones. */
    private static void shownAsBound(ListView lv) {
        // Stops at the adapter's last row, since children past it have no row to compare with.
        for (int i = 0; i < lv.getChildCount() && lv.getFirstVisiblePosition() + i < Host.rows(lv); i++) {
            assertEquals(row(lv, lv.getFirstVisiblePosition() + i), Host.texts(lv.getChildAt(i)));
        }
    }

    private static List<String> dialogTexts() {
        // The dialog appears after posted work, so it is awaited before its texts are read.
        Host.waitFor(() -> Host.dialog() != null);
        return Host.texts(Host.dialog().getWindow().getDecorView());
    }

    private static Activity openRow(Activity list, ListView lv, int i) {
        click(lv, i, R.id.res_list);
        Activity a = Host.next(list);
        // The detail fills its status after loading, so an empty status means it is not ready yet.
        Host.waitFor(() -> Host.text(a, R.id.delivery_detail_status).length() > 0);
        return a;
    }

    /** The user leaves a screen started for a result: it finishes and its caller gets the result. */
    private static void goBack(Activity caller, Activity child) {
        child.findViewById(R.id.delivery_detail_back).performClick();
        // The child's recorded result code and data are handed to the caller with receiveResult,
        // which is the only way the caller gets them here.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.settle();
    }

    /** PhotoSelectDialog opened by the detail: tap one of its buttons, its result goes back. */
    private static void choose(Activity dd, int button) {
        Activity ps = Host.next(dd);
        ps.findViewById(button).performClick();
        // After this, the detail's next result-started intent is the request the callers check.
        shadowOf(dd).receiveResult(ps.getIntent(), shadowOf(ps).getResultCode(), shadowOf(ps).getResultIntent());
    }

    /** Upload a receipt from the album: the gallery hands back the picked file's media Uri. */
    private void pick(Activity dd, File f) {
        dd.findViewById(R.id.delivery_detail_action).performClick();
        choose(dd, R.id.album);
        Intent pickIntent = shadowOf(dd).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        // The provider's scan_file call returns a Bundle whose EXTRA_STREAM is the file's content
        // Uri, used as the Uri the gallery hands back.
        Uri u = media.call("scan_file", f.getPath(), null).getParcelable(Intent.EXTRA_STREAM);
        shadowOf(dd).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(u));
        Host.settle();
    }

    /** Scroll to the last row (the list asks for more there), then let delayed work run. */
    private static void toEnd(ListView lv) {
        // Selecting the last row reaches the list's end, where the next-page load starts.
        lv.setSelection(Host.rows(lv) - 1);
        Host.settle();
        // Host.later(1000) runs delayed work; the settle after it lets loaded rows show.
        Host.later(1000);
        Host.settle();
    }

    /** Back at the top, pull the list down to refresh it. */
    private static void refresh(Activity a, ListView lv) {
        lv.setSelection(0);
        Host.settle();
        Host.pull(a.findViewById(R.id.refresh_view));
        Host.later(1000);
        // The header is the refresh view's first child; its text turning to 刷新成功 marks the
        // finished refresh.
        TextView head = (TextView) ((android.view.ViewGroup) a.findViewById(R.id.refresh_view)).getChildAt(0);
        Host.waitFor(() -> "刷新成功".equals(head.getText().toString()));
    }

    private static int receivers(String action) {
        // Counts receivers matching an intent with this action, compared before and after a
        // screen's lifecycle.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
    }

    private static void touch(View v, float at) {
        // DOWN and UP at the same time and x make a tap at the fraction at of the width, 5 pixels
        // down.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() * at;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    // The stand-in server's state, for input rows made here and for checking what it stored.
    private static JSONArray state(String key) {
        try {
            // st is private on the server class and read through reflection; the array returned is
            // the server's own, so edits change what it serves.
            Field f = server.StandInServer.class.getDeclaredField("st");
            f.setAccessible(true);
            return ((JSONObject) f.get(Host.server)).getJSONArray(key);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject find(String key, String idKey, Object id) {
        for (Object o : state(key)) {
            // Ids compare as strings, so 9002 matches a stored int or "9002" alike; no match
            // returns null.
            if (String.valueOf(id).equals(String.valueOf(((JSONObject) o).get(idKey)))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Appends n copies of the list's last row with new ids from firstId; returns the last copy. */
    private static JSONObject copies(String key, String idKey, Integer firstId, int n) {
        JSONArray rows = state(key);
        // The last row is serialised once and parsed per copy, so copies share no objects; e.g.
        // firstId 9100 and n 20 add ids 9100 to 9119.
        String last = rows.getJSONObject(rows.size() - 1).toJSONString();
        JSONObject c = null;
        for (int i = 0; i < n; i++) {
            c = JSON.parseObject(last);
            c.put(idKey, firstId == null ? "评价人" + i : firstId + i);
            rows.add(c);
        }
        return c;
    }
}
