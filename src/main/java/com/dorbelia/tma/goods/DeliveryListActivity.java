/*
 * Shows the driver's delivery orders in a pull-to-refresh list that loads more rows as the user
 * reaches its end, and opens detail, evaluation, route and call screens from a row. Each list
 * request sends a JSON "postdata" with fromRow and toRow. The first page builds the
 * DeliveryAdapter. Refresh and load-more reuse that adapter, and fall back to fetching the first
 * page while it is still null. A DELIVERY_CHANGE broadcast, listened for only between onStart and
 * onStop, rebuilds the list from the first page. Results from the detail and evaluation screens
 * update one row in place.
 */
package com.dorbelia.tma.goods;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.DeliveryAdapter;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.dialog.ConfirmDialog;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.ScreenUtil;
import com.dorbelia.tma.view.Delivery;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;

/**
 * 订单列表
 */
public class DeliveryListActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener, View.OnClickListener{
    /**
     * Paging window shared by every request here: the first page asks for rows from 0 with a toRow
     * of 20, and load-more keeps 20 as its toRow.
     */
    private static int OFFSET = 0;
    private static int SIZE = 20;
    public static int BACKSIZE = 0;
    private DeliveryAdapter adapter;
    private PullableListView listView;
    private Button topBtn;
    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置
    private LinearLayout orderListLayout;
    private NotifyReceiver receiver;
    // 退出时间
    private long mExitTime;
    /**
     * Remaining revocation count from the server, set just before the confirm dialog is built so
     * that its message can show it.
     */
    private String revokeFrequency;
    /**
     * Holds only the list from the first load; updateDeliveryList parses into its own local list
     * and leaves this field as it was.
     */
    List<Delivery> deliveryList;

    /**
     * Registered in onStart and unregistered in onStop, so broadcasts sent while the screen is
     * stopped are not seen.
     */
    private class NotifyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dorbelia.tma.DELIVERY_CHANGE")) {
                try {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            updateDeliveryList();
                        }
                    };
                    // run() is called directly, so the reload request starts on the receiver's own
                    // thread and no new thread is made; any exception is swallowed.
                    runnable.run();
                }catch(Exception e){

                }
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (adapter !=null){
            // 解除对handler的引用
            adapter.removeHandle();
        }
    }

    @Override
    protected void onStart()
    {
        // Registered before super.onStart(). Each call creates a fresh receiver for the
        // DELIVERY_CHANGE action; onStop unregisters it.
        receiver = new NotifyReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction("com.dorbelia.tma.DELIVERY_CHANGE");
        this.registerReceiver(receiver, f);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart; both use the same receiver field.
        unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_list_view);
        // 下拉刷新
        PullToRefreshLayout ptrl = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        // 加载更多
        listView = (PullableListView)findViewById(R.id.content_view);
        listView.setOnLoadListener(this);
        orderListLayout = (LinearLayout)findViewById(R.id.order_list);
        // 初始化控件
        topBtn = (Button) findViewById(R.id.top_btn);
        topBtn.setOnClickListener(this);
        // Drives the back-to-top button: any drag or fling hides it, and onScroll can show it
        // again only while a drag is in progress.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: // 空闲状态
                        scrollFlag = false;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: // 滚动状态
                        scrollFlag = true;
                        topBtn.setVisibility(View.GONE);
                        break;
                    case SCROLL_STATE_FLING: // 触摸后滚动
                        scrollFlag = false;
                        topBtn.setVisibility(View.GONE);
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 会判断滑动方向,顶部按钮展示或隐藏
                if (scrollFlag
                        && ScreenUtil.getScreenViewBottomHeight(listView) >=
                        ScreenUtil.getScreenHeight(DeliveryListActivity.this)) {
                    // Compares the first visible index with the last one seen while dragging, once
                    // the list's bottom reaches the screen height. Going from 3 to 5 shows the
                    // button and stores 5; going from 5 to 2 hides it and stores 2.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        topBtn.setVisibility(View.VISIBLE);
                    } else if (firstVisibleItem < lastVisibleItemPosition) {
                        topBtn.setVisibility(View.GONE);
                    } else {
                        // An unchanged index leaves both the button and the stored position as
                        // they are.
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
        // Until this request succeeds with rows, adapter stays null, and refresh and load-more
        // only repeat this first-page fetch.
        getAllDeliveryList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn:
                setListViewPos(0);
                break;
        }
    }

    private void setListViewPos(int pos) {
        // smoothScrollToPosition needs API level 8; older devices jump straight to the row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            listView.smoothScrollToPosition(pos);
        } else {
            listView.setSelection(pos);
        }
    }

    public void showResult(String result){
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 设置新建的intent，待取
        setIntent(intent);

    }

    /**
     * Builds a new adapter from rows 0 to 20 and sets the total count that the list uses for
     * paging.
     */
    private void getAllDeliveryList(){
        HashMap postMap= new HashMap();
        postMap.put("fromRow",OFFSET);
        postMap.put("toRow",SIZE);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap));
        httpClient.getDeliveryList(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                if(rs != null) {
                    listView.setAllCount(rs.getItemCount());
                    deliveryList = JSON.parseArray(rs.getData(), Delivery.class);
                    // An empty or unparsable page leaves any current adapter and its rows in
                    // place.
                    if(deliveryList != null && !deliveryList.isEmpty()) {
                        adapter = new DeliveryAdapter(DeliveryListActivity.this, deliveryList);
                        listView.setAdapter(adapter);
                    }
                }
            }
        });
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        DewellRequestParams params = new DewellRequestParams();
        if(adapter !=null){
            HashMap postMap=new HashMap();
            postMap.put("fromRow",OFFSET);
            // Reloads every row already shown, with a toRow of at least SIZE: 35 loaded rows send
            // a toRow of 35, and 12 rows send 20.
            if (adapter.getCount() >SIZE) {
                postMap.put("toRow", adapter.getCount());
            }else{
                postMap.put("toRow", SIZE);
            }
            params.put("postdata", JSON.toJSONString(postMap));
            httpClient.getDeliveryList(params, new HttpProcessor() {
                @Override
                public void onSuccess(Result rs) {
                    List<Delivery> orderAllList = JSON.parseArray(rs.getData(),Delivery.class);
                    if (orderAllList != null && !orderAllList.isEmpty()) {
                        adapter.modifyItem(orderAllList);
                        listView.setAllCount(rs.getItemCount());
                    }
                    // refreshFinish takes 0 on success and 1 on failure; a successful but empty
                    // reply still finishes as success and keeps the old rows.
                    pullToRefreshLayout.refreshFinish(0);
                }
                @Override
                public void onAfterFailure(int errCode, String message,String data)
                {
                    pullToRefreshLayout.refreshFinish(1);
                }
            });
        }else{
            // Without an adapter the first page is fetched again, and the pull finishes at once
            // with 0, before that reply arrives.
            getAllDeliveryList();
            pullToRefreshLayout.refreshFinish(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // mExitTime starts at 0, so the first Back press only shows the toast. A second press
            // within 2000 ms finishes the activity.
            if((System.currentTimeMillis() - mExitTime) > 2000){
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            }else {
                finish();
            }
        }else if(keyCode==KeyEvent.KEYCODE_MENU){
            // 菜单键不做处理
        }else{
            // Back and Menu are consumed (result stays true); every other key goes to the default
            // handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onLoad(final PullableListView pullableListView) {
        // 加载操作
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Runs on the calling thread's looper one second after the load is triggered; the
                // request itself completes later in its callback.
                if (adapter !=null){
                    DewellRequestParams  params=new DewellRequestParams();
                    HashMap postMap=new HashMap();
                    // The next page starts at the number of rows the adapter already holds, so
                    // each page directly follows the one before.
                    postMap.put("fromRow",adapter.getCount());
                    postMap.put("toRow",SIZE);
                    params.put("postdata", JSON.toJSONString(postMap));
                    httpClient.refreshDeliveryList(params, new HttpProcessor() {
                        @Override
                        public void onSuccess(Result rs) {
                            List<Delivery> orderAllList =  JSON.parseArray(rs.getData(),Delivery.class);
                            // Rows are appended one at a time. A non-empty page sets the list back
                            // to INIT for further loads, and an empty one marks NO_MORE.
                            if(orderAllList != null && !orderAllList.isEmpty()){
                                for (Delivery delivery :orderAllList) {
                                    adapter.addItem(delivery);
                                }
                                pullableListView.finishLoading(PullableListView.INIT);
                            }else{
                                pullableListView.finishLoading(PullableListView.NO_MORE);
                            }
                        }
                        @Override
                        public void onAfterFailure(int errCode, String message,String data)
                        {
                            // A failed request readies the list for the next load.
                            pullableListView.finishLoading(PullableListView.INIT);
                        }
                    });
                }else{
                    // With no adapter yet, loading just fetches the first page and ends the
                    // loading state straight away.
                    getAllDeliveryList();
                    pullableListView.finishLoading(PullableListView.INIT);
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Opens the detail screen with request code 100; onActivityResult takes result code 20 from it
     * as an updated Delivery for that row.
     */
    public void showResourceOrdDetail(Intent intent,Delivery delivery){
        if (delivery!=null){
            intent.setClass(this,DeliveryDetailActivity.class);
            intent.putExtra("deliveryId",delivery.getDeliveryId());
            this.startActivityForResult(intent,100);
        }
    }

    public void showDeliveryplate(final Intent intent, final Delivery delivery){
        if (delivery!=null){
            // Navigation waits for the route reply: only a non-null map stores the places and then
            // starts MainActivity on its home tab.
            intent.setClass(this,MainActivity.class);
            intent.putExtra("JUMP_TO_PAGE","home_tab");
            HashMap postmap = new HashMap();
            postmap.put("deliveryId", delivery.getDeliveryId());
            DewellRequestParams params = new DewellRequestParams();
            params.put("postdata", JSON.toJSONString(postmap));
            httpClient.getDeliveryplate(params, new HttpProcessor() {
                @Override
                public void onSuccess(Result rs) {
                    if(rs != null){
                        HashMap hashMap = JSON.parseObject(rs.getData(), HashMap.class);
                        if (hashMap != null){
                            // commit() writes synchronously, so the start and end places are saved
                            // under "dept" and "dest" before MainActivity is launched.
                            SharedPreferences pre = getSharedPreferences("destDept", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pre.edit();
                            editor.putString("dept", (String) hashMap.get("startPlace"));
                            editor.putString("dest", (String) hashMap.get("endPlace"));
                            editor.commit();
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    public void showEvaluationActivity(Intent intent,Delivery delivery) {
        if (delivery!=null){
            // Request code 101. EvaluateTheOwnerActivity returns 22 with the evaluated Delivery
            // under "Delivery" after a successful submit.
            intent.setClass(this,EvaluateTheOwnerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("delivery",delivery);
            intent.putExtras(bundle);
            this.startActivityForResult(intent, 101);
        }
    }

    public void callPhone(String mobile){
        // ACTION_CALL places the call directly rather than opening the dialer, which needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile));//启动呼出电话界面，并传入一个电话号码
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // Both handled codes expect the returning screen to put the changed Delivery under
                // "Delivery". Other result codes leave the list unchanged.
                if (resultCode==20){
                    try {
                        Delivery delivery = (Delivery) data.getSerializableExtra("Delivery");
                        if (adapter!=null){
                            adapter.updateItem(delivery);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case 101://评价货主
                // 21 and 22 both replace the row with the returned Delivery; 22 is what the
                // evaluation screen sets after its submit succeeds.
                if (resultCode==21){
                    try {
                        Delivery delivery = (Delivery) data.getSerializableExtra("Delivery");
                        if (adapter!=null){
                            adapter.updateItem(delivery);
                        }
                    } catch (Exception e) {
                    }
                }else if (resultCode==22){
                    Delivery delivery = (Delivery) data.getSerializableExtra("Delivery");
                    if (adapter!=null){
                        adapter.updateItem(delivery);
                    }
                }
                break;
        }
    }


    /**
     * Run on each DELIVERY_CHANGE broadcast; it swaps in a new adapter of the first page only, so
     * rows added by load-more are dropped.
     */
    private void updateDeliveryList() {
        try {
            HashMap postMap = new HashMap();
            postMap.put("fromRow", OFFSET);
            postMap.put("toRow", SIZE);
            DewellRequestParams params = new DewellRequestParams();
            params.put("postdata", JSON.toJSONString(postMap));
            httpClient.getDeliveryList(params, new HttpProcessor() {
                @Override
                public void onSuccess(Result rs) {
                    if (rs != null) {
                        listView.setAllCount(rs.getItemCount());
                        List<Delivery> deliveryList = JSON.parseArray(rs.getData(), Delivery.class);
                        if (deliveryList != null && !deliveryList.isEmpty()) {
                            // Replacing the adapter makes refresh and load-more count from this
                            // new first page.
                            adapter = new DeliveryAdapter(DeliveryListActivity.this, deliveryList);
                            listView.setAdapter(adapter);
                        }
                    }
                }
            });
        }catch(Exception e){

        }
    }

    // 撤销货源
    public void revocationGoods(final Delivery delivery){
        // The frequency request sends an empty JSON object as its postdata.
        HashMap<String,Object> map = new HashMap<String,Object>();
        {
            DewellRequestParams params = new DewellRequestParams();
            params.put("postdata", JSON.toJSONString(map));
            httpClient.revokeFrequency(params, new HttpProcessor() {
                @Override
                public void onSuccess(Result rs) {
                    // The dialog is built only after this reply arrives, so its message shows the
                    // count returned here.
                    revokeFrequency=JSON.parseObject(rs.getData(),String.class);
                    confirmRevocation(delivery);
                }
            });
        }
    }

    // 确认并申请撤销
    public void confirmRevocation(final Delivery delivery){
        ConfirmDialog confirmDeliveryDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void confirmDialog() {
                HashMap<String,Object> map = new HashMap<String,Object>();
                {
                    // Identifies the revocation by publish, transport, delivery, vehicle and
                    // driver ids taken from the row.
                    map.put("publishId",delivery.getPublishId());
                    map.put("transId",delivery.getTransId());
                    map.put("deliveryId",delivery.getDeliveryId());
                    map.put("vehicleId",delivery.getVehicleId());
                    map.put("driverId",delivery.getDriverId());
                }
                {
                    DewellRequestParams params = new DewellRequestParams();
                    params.put("postdata", JSON.toJSONString(map));
                    httpClient.applyForRevoke(params, new HttpProcessor() {
                        @Override
                        public void onSuccess(Result rs) {
                            showResult(rs.getMessage());
                            // The server message is shown whatever the result. Only code 1 marks
                            // the row with status "00" and redraws it through the adapter.
                            if(rs.getCode() == 1){
                                delivery.setStatus("00");
                                adapter.updateItem(delivery);
                            }
                        }
                    });
                }

            }
        });
        // The remaining count is joined into the prompt as it was last stored, so it prints "null"
        // if no reply has set it.
        confirmDeliveryDialog.show("是否确认撤销!(车辆撤销次数剩余" + revokeFrequency+")");
    }
}
