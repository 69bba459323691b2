/*
 * Loads the list of vehicle plate types from the server and lets the user pick one, returning its
 * name and code to the calling activity. onCreate starts the request at once. The list adapter and
 * its click handler are built only inside the success callback, once the response data is parsed.
 * A pick puts vehicleLicenseName and vehicleLicenseCode into the result intent with RESULT_OK and
 * closes the screen; the back arrow closes it without a result.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlateTypeActivity extends BaseActivity {
    private ListView listView;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_platetype);
        listView = (ListView)findViewById(R.id.list_view_car_type);
        getVehicleTypeList();
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getVehicleTypeList(){
        // The request body is an empty map, passed through ConfigUtil.escapeMap and then
        // serialized as JSON under the postdata key.
        HashMap postData = new HashMap();
        postData = (HashMap)ConfigUtil.escapeMap(postData);

        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postData));
        httpClient.getPlateTypeList(params,new HttpProcessor() {

            @Override
            public void onSuccess(Result rs) {
                List< Map<String, Object>> listViewData = new ArrayList<Map<String,Object>>();
                // The response data must be a JSON array of objects; each object becomes a HashMap
                // keyed by its field names, such as vehicleLicenseName and vehicleLicenseCode.
                List<HashMap> result = JSON.parseArray(rs.getData(), HashMap.class);

                for(int i = 0;i < result.size();i++)
                {
                    HashMap<String, Object> map = result.get(i);
                    listViewData.add(map);
                }
                // Each row shows only the vehicleLicenseName value, in the tv_car_type_name view
                // of the item layout; any other keys stay in the map for the click handler.
                SimpleAdapter adapter = new SimpleAdapter(
                        PlateTypeActivity.this,
                        listViewData,
                        R.layout.activity_select_cartype_item,
                        new String[]{"vehicleLicenseName"},
                        new int[]{R.id.tv_car_type_name});
                listView.setAdapter(adapter);

                // The click listener is attached inside the success callback, so rows can be
                // chosen only after data has arrived; a repeated success replaces both the adapter
                // and the listener.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                            long id) {
                        Intent intent = new	Intent();
                        // SimpleAdapter returns the same map stored at this position in
                        // listViewData, so the code field, which no row displays, is still
                        // available here.
                        HashMap<String, Object> map = (HashMap<String, Object>)adapterView.getAdapter().getItem(position);
                        // Each extra is added only when its key is present and is cast to String,
                        // so the caller must handle a missing name or code.
                        if(map.get("vehicleLicenseName") != null) {
                            intent.putExtra("vehicleLicenseName", (String) map.get("vehicleLicenseName"));
                        }
                        if(map.get("vehicleLicenseCode") != null) {
                            intent.putExtra("vehicleLicenseCode", (String) map.get("vehicleLicenseCode"));
                        }
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        });
    }



    private List<Map<String, Object>> getData(){

        return null;
    }

    private void success() {
        showResult("保存成功！");
        finish();
    }

    private void getMyInfoFromServer() {
        HashMap postData = new HashMap();
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", JSON.toJSONString(postData));
        httpClient.driverQuery(params, new HttpProcessor() {

            @Override
            public void onSuccess(Result rs) {
                HashMap map = JSON.parseObject(rs.getData(), HashMap.class);
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    void showResult(String result) {
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

}
