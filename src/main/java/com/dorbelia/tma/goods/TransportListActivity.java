/*
 * Shows the driver's transport records in a pull-to-refresh list that loads more rows when
 * scrolled to its end. onCreate fetches the first page, onRefresh fetches again the rows already
 * shown, onLoad appends the next rows, and a broadcast received while the activity is started
 * fetches the first page again. All of these paths share the adapter field: a fetch that returns
 * rows either builds a new adapter or changes the existing one in place. The first-page and
 * refresh callbacks also pass the server's item count to the list view. Rows are parsed from the
 * result's data as a JSON array of Transport objects.
 */
package com.dorbelia.tma.goods;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.autoload.TransportAdapter;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.view.Transport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransportListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
    /**
     * Start row for first-page and refresh requests. SIZE (20) is the first page's toRow and the
     * smallest toRow a refresh sends.
     */
    private static int OFFSET = 0;
    private static int SIZE = 20;

    private LinearLayout orderListLayout;

    private TransportAdapter adapter;
    private PullableListView listView;

    /**
     * Time of the last back press that showed the exit hint. It is 0 until then, so the first
     * press always shows the hint and never exits.
     */
    private long mExitTime;

    private NotifyReceiver receiver;

    @Override
   protected void onStart() {
       // A new receiver is registered on every onStart and unregistered in onStop. Each
       // broadcast with this action reloads the first page.
       receiver = new NotifyReceiver();
       IntentFilter filter = new IntentFilter();
       filter.addAction("com.dorbelia.tma.TRANSSPORT_CHANGE");
       registerReceiver(receiver, filter);
       super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart, so no broadcast reloads the list while the
        // activity is stopped.
        unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_list_view);
        ((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(this);
        listView = (PullableListView) findViewById(R.id.content_view);
        listView.setOnLoadListener(this);

        orderListLayout = (LinearLayout) findViewById(R.id.order_list);
        getAllTransportList();
    }

    void showResult(String result) {
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests rows OFFSET to SIZE and replaces the adapter only if rows come back. After an empty
     * page the list is left as it was, and adapter may stay null; in that case onLoad does nothing
     * until a refresh builds one.
     */
    private void getAllTransportList() {
        Map<String, Object> postMap = new HashMap<String, Object>();
        postMap.put("fromRow", OFFSET);
        postMap.put("toRow", SIZE);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postMap));
        httpClient.getTransportList(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                if (rs != null) {
                    listView.setAllCount(rs.getItemCount());
                    List<Transport> transportList = JSON.parseArray(rs.getData(), Transport.class);
                    if (transportList != null && !transportList.isEmpty()) {
                        adapter = new TransportAdapter(TransportListActivity.this, transportList);
                        listView.setAdapter(adapter);
                    }
                }
            }
        });
    }

    /**
     * Waits one second through a Handler on the calling thread, then asks for as many rows as are
     * shown, so a refresh keeps the list's length. toRow is the larger of SIZE and the adapter's
     * row count: 7 rows shown gives toRow 20, and 35 rows gives toRow 35. With no adapter the post
     * data is an empty JSON object with no row range.
     */
    @Override
    @SuppressLint("HandlerLeak")
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        final PullToRefreshLayout pullToRefreshLayoutF = pullToRefreshLayout;
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DewellRequestParams params = new DewellRequestParams();

                Map<String, Object> postMap = new HashMap<String, Object>();
                if (adapter != null) {
                    postMap.put("fromRow", OFFSET);
                    if (adapter.getCount() < SIZE) {
                        postMap.put("toRow", SIZE);
                    } else {
                        postMap.put("toRow", adapter.getCount());
                    }
                }
                params.put("postdata", JSON.toJSONString(postMap));
                httpClient.refreshTransportList(params, new HttpProcessor() {
                    @Override
                    public void onSuccess(Result rs) {
                        List<Transport> orderAllList = JSON.parseArray(rs.getData(), Transport.class);
                        if (orderAllList != null && !orderAllList.isEmpty()) {
                            // With no adapter yet (an empty or failed first page) the rows get one.
                            if (adapter == null) {
                                adapter = new TransportAdapter(TransportListActivity.this, orderAllList);
                                listView.setAdapter(adapter);
                            }
                            // A freshly built adapter is also passed the same rows here. An
                            // existing adapter gets the new rows in place, so the list view keeps
                            // its adapter.
                            adapter.modifyItem(orderAllList);
                            listView.setAllCount(rs.getItemCount());
                        } else {
                            // An empty result replaces the adapter with an empty one, which clears
                            // every row.
                            List<Transport> emptyList = new ArrayList<Transport>();
                            adapter = new TransportAdapter(TransportListActivity.this, emptyList);
                            listView.setAdapter(adapter);
                        }
                        // Passes 0 here and 1 in the failure callback, so the layout can tell the
                        // two outcomes apart.
                        pullToRefreshLayoutF.refreshFinish(0);
                    }

                    @Override
                    public void onAfterFailure(int errCode, String message, String data) {
                        pullToRefreshLayoutF.refreshFinish(1);
                    }
                });

            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Back needs two presses within 2000 ms to close the screen. A press more than 2 s after the
     * last hint shows the hint (press again to exit) and starts a new window. Menu is consumed,
     * and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onLoad(final PullableListView pullableListView) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (adapter != null) {
                    DewellRequestParams params = new DewellRequestParams();

                    Map<String, Object> postMap = new HashMap<String, Object>();
                    postMap.put("fromRow", adapter.getCount());
                    postMap.put("toRow", SIZE);
                    params.put("postdata", JSON.toJSONString(postMap));
                    httpClient.refreshTransportList(params, new HttpProcessor() {
                        @Override
                        public void onSuccess(Result result) {

                            List<Transport> orderAllList = JSON.parseArray(result.getData(), Transport.class);
                            if (orderAllList != null && !orderAllList.isEmpty()) {
                                // Rows are appended one at a time. A non-empty reply returns the
                                // list to INIT, ready for the next load. An empty reply marks it
                                // NO_MORE.
                                for (Transport transport : orderAllList) {
                                    adapter.addItem(transport);
                                }
                                pullableListView.finishLoading(PullableListView.INIT);
                            } else {
                                pullableListView.finishLoading(PullableListView.NO_MORE);
                            }
                        }

                        @Override
                        public void onAfterFailure(int errCode, String message, String data) {
                            // A failed request readies the list for the next load.
                            pullableListView.finishLoading(PullableListView.INIT);
                        }
                    });
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Opens the detail screen for one transport, passing its id under transId, with request code
     * 100. The caller supplies the intent, and a null transport does nothing.
     */
    public void showResourceOrdDetail(Intent intent, Transport transport) {
        if(transport!=null) {
            intent.setClass(this, TransportDetailActivity.class);
            intent.putExtra("transId", transport.getTransId());
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Dials at once with ACTION_CALL, which needs the CALL_PHONE permission. An empty number shows
     * a toast (number empty, cannot dial) instead.
     */
    public void callPhone(String mobile) {
        if (!"".equals(mobile)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
            startActivity(intent);
        } else {
            showResult("电话号码为空，不能拨打！");
        }
    }

    /**
     * 更新数据
     */
    private void updateTransportList() {
        // Sends the same request and does the same handling as getAllTransportList, so a broadcast
        // never empties a list that already has rows. Any exception thrown while building or
        // sending the request is swallowed.
        try {
            Map<String, Object> postMap = new HashMap<String, Object>();
            postMap.put("fromRow", OFFSET);
            postMap.put("toRow", SIZE);
            DewellRequestParams params = new DewellRequestParams();
            params.put("postdata", JSON.toJSONString(postMap));
            httpClient.getTransportList(params, new HttpProcessor() {
                @Override
                public void onSuccess(Result rs) {
                    if (rs != null) {
                        listView.setAllCount(rs.getItemCount());
                        List<Transport> transportList = JSON.parseArray(rs.getData(), Transport.class);
                        if (transportList != null && !transportList.isEmpty()) {
                            adapter = new TransportAdapter(TransportListActivity.this, transportList);
                            listView.setAdapter(adapter);
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 定义广播接收类[订单列表]
     *
     */
    private class NotifyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Other actions are ignored. run() is called directly, so the reload starts on the
            // receiver's thread before onReceive returns.
            if (action.equals("com.dorbelia.tma.TRANSSPORT_CHANGE")) {
                try {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            updateTransportList();
                        }
                    };
                    runnable.run();
                } catch (Exception e) {

                }
            }
        }
    }


}
