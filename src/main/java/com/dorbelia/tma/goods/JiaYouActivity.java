/*
 * Shows a map screen with a button that displays the fuel card voucher amount, plus a jump to the
 * card list. On creation it initializes the map SDK, binds the views, then requests rows OFFSET to
 * SIZE through httpClient.getOizldata. When the response holds exactly one Oiztitle, its total use
 * amount becomes both the button text and the value field. The jump button passes that value on to
 * JiaYouListActivity.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Oiztitle;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;

/**
 * 加油卡界面
 */
public class JiaYouActivity extends BaseActivity implements View.OnClickListener {
    List<Oiztitle> oiztitleList;
    private FrameLayout frame_bagrond;
    private BaiduMap mBaiduMap;
    private MapView baidu_map_View;
    private static int OFFSET = 0;
    private static int SIZE = 20;
    private ImageView return_back;
    private Button button, button_change;
    /**
     * Stays empty until the request returns a single entry, so tapping the jump button earlier
     * sends an empty string.
     */
    private String value="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    /* 地图SDK初始化，在setContentView()之前调用
     */
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_jia_you);
        initView();
        getOizdatalist();
    }


    private void initView() {
        baidu_map_View = (MapView) findViewById(R.id.baidu_map_View);
        mBaiduMap = baidu_map_View.getMap();
        mBaiduMap.setMapType(1);
        frame_bagrond = (FrameLayout) findViewById(R.id.frame_bagrond);
        return_back = (ImageView) findViewById(R.id.return_back);
        button = (Button) findViewById(R.id.button_you);
        button_change = (Button) findViewById(R.id.button_jump);
        button_change.setOnClickListener(this);
        return_back.setOnClickListener(this);
    }


    public void getOizdatalist() {
        HashMap map = new HashMap();
        map.put("fromRow", OFFSET);
        map.put("toRow", SIZE);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(map));
        httpClient.getOizldata(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result rs) {
                if (rs != null) {
                    oiztitleList = JSON.parseArray(rs.getData().toString(), Oiztitle.class);
                    // With zero or several entries, the button text and value are left unchanged.
                    if (oiztitleList.size() == 1) {
                        button.setText("消费卡券:" + oiztitleList.get(0).getTotalUseAmount().toString());
                        value=oiztitleList.get(0).getTotalUseAmount().toString();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; jump opens the list screen with whatever value has been loaded
        // so far.
        switch (v.getId()) {
            case R.id.return_back:
                finish();
                break;
            case R.id.button_jump:
                Intent intent = new Intent(this, JiaYouListActivity.class);
                // Passes the loaded amount under the "value" extra.
                intent.putExtra("value",value);
                startActivity(intent);
                break;
        }

    }
}
