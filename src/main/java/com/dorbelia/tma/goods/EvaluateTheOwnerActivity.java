/*
 * Lets the driver rate the cargo owner of one delivery. It reads the Delivery passed in under
 * "delivery" and shows its publish id, delivery id and company. It keeps the ids as strings in a
 * map for the adapter, and fetches the rating items with type "2". Submit posts the adapter's
 * ratings. On code 1 it marks the delivery as judged and returns it with result 22, which
 * DeliveryListActivity applies to the matching row.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.adapter.EvaluateTheOwnerAdapter;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Delivery;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;

public class EvaluateTheOwnerActivity extends BaseActivity implements View.OnClickListener{
    private ListView lvevaluate;
    /**
     * Rating items parsed from the server reply; each item is a HashMap handed to the adapter as
     * is.
     */
    private List<HashMap> list;
    private EvaluateTheOwnerAdapter mAdapter;
    private ImageView imgBack;
    private TextView tvCompanyName;
    private TextView tvDeliveryId;
    private TextView tvPublishId;
    private Button btnSubmit;
    /**
     * The id strings for the delivery, transport, driver, company and publish; filled in initView
     * before the items are requested and handed to the adapter.
     */
    private HashMap maps;
    private Delivery delivery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_the_owner);
        initView();
    }

    private void initView() {
        maps=new HashMap();
        btnSubmit= (Button) findViewById(R.id.btn_submit);
        lvevaluate = (ListView) findViewById(R.id.evaluate_list);
        imgBack = (ImageView) findViewById(R.id.iv_back);
        tvCompanyName = (TextView) findViewById(R.id.company_name);
        tvDeliveryId = (TextView) findViewById(R.id.delivery_id);
        tvPublishId = (TextView) findViewById(R.id.publish_id);
        btnSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        //获取页面传值
        delivery= (Delivery) getIntent().getExtras().getSerializable("delivery");
        tvPublishId.setText("货源单: "+delivery.getPublishId());
        tvDeliveryId.setText("调度单: "+delivery.getDeliveryId());
        tvCompanyName.setText("发单单位: "+delivery.getPublishCompanyName());
        //存参数，方便以后拼接json数据使用
        maps.put("deliveryId",delivery.getDeliveryId().toString());
        maps.put("transId",delivery.getTransId().toString());
        maps.put("driverId",delivery.getDriverId().toString());
        maps.put("publicCompanyId",delivery.getPublicCompanyId().toString());
        maps.put("publishId",delivery.getPublishId().toString());
        getEvaluateItems();
    }

    private void getEvaluateItems() {
        HashMap<String,Object> map = new HashMap<String,Object>();
        // Type "2" selects the item set fetched for rating the owner.
        map.put("type","2");
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(map));
        httpClient.getEvaluate(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                if(rs != null) {
                    list = JSON.parseArray(rs.getData(), HashMap.class);
                    // The adapter is only made here, after a reply, which is why submit checks for
                    // null.
                    mAdapter=new EvaluateTheOwnerAdapter(list,EvaluateTheOwnerActivity.this,maps);
                    lvevaluate.setAdapter(mAdapter);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // mAdapter is only set once the evaluation items have loaded in getEvaluateItems;
                // until then a tap does nothing.
                if (mAdapter == null) {
                    break;
                }
                List<HashMap> evaluateList = mAdapter.getEvaluate();
                DewellRequestParams params = new DewellRequestParams();
                // The rating list is serialized as a JSON array into postdata.
                params.put("postdata", JSON.toJSON(evaluateList).toString());
                httpClient.upEvaluate(params, new HttpProcessor() {
                    @Override
                    public void onSuccess(Result rs) {
                        if ( rs.getCode()==1){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The evaluated flag is set on this local copy, which goes back to the
                            // list screen so it can update its row without a reload.
                            delivery.setIfCyJudge("Y");
                            bundle.putSerializable("Delivery",delivery);
                            intent.putExtras(bundle);
                            // Result code 22 is handled by the list screen's request-101 branch; a
                            // failed submit keeps this screen open.
                            setResult(22,intent);
                            finish();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
