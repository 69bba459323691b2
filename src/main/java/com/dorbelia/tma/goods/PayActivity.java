/*
 * Top-up screen offering six preset amounts in a grid plus a free-entry field. init builds the
 * presets as maps holding a display label ("goodsName") and an amount string ("money") and hands
 * them to the adapter. Tapping a preset, or confirming a typed amount, opens PayWayPopupWin at the
 * bottom of the screen with that amount string. Back opens the top-up record screen and closes
 * this one.
 */
package com.dorbelia.tma.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorbelia.tma.dialog.PayWayPopupWin;
import com.dorbelia.tma.goods.adapter.PayGridViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayActivity extends BaseActivity{
	  private GridView recordContextGrid;
	  /**充值金额*/
	  private EditText upPaysum ;
	  /**
	   * Backs both the adapter and the item click lookup, so list order is grid position order.
	   */
	  private   List<HashMap> listData=new ArrayList<HashMap>();
 
	  private PayGridViewAdapter payAdapter; 
	  /**返回*/
	  private ImageView back;
	  /**调用*/
	  Button btn_diaoyong;

	List<HashMap> list;
	HashMap map; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		init();
	}
	private void init(){
		recordContextGrid=(GridView) findViewById(R.id.record_context_grid);
		//创建适配器，并为grid设置适配器
		   HashMap dataMap=new HashMap();
		   dataMap.put("goodsName", "5元");
		   dataMap.put("money", "5");
		   listData.add(dataMap);
		   
		   dataMap=new HashMap();
		   dataMap.put("goodsName", "10元");
		   dataMap.put("money", "10");
		   listData.add(dataMap);
		   
		   dataMap=new HashMap();
		   dataMap.put("goodsName", "20元");
		   dataMap.put("money", "20");
		   listData.add(dataMap);
		   
		   
		   dataMap=new HashMap();
		   dataMap.put("goodsName", "30元");
		   dataMap.put("money", "30");
		   listData.add(dataMap);
		   
		   
		   dataMap=new HashMap();
		   dataMap.put("goodsName", "50元");
		   dataMap.put("money", "50");
		   listData.add(dataMap);
		 
		   
		   dataMap=new HashMap();
		   dataMap.put("goodsName", "100元");
		   dataMap.put("money", "100"); 
		   listData.add(dataMap);
		 
		  payAdapter=new PayGridViewAdapter (listData, this);
		  recordContextGrid.setAdapter(payAdapter);
		  upPaysum=(EditText) findViewById(R.id.upPaysum);
		  back=(ImageView) findViewById(R.id.back);
		  back.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				   // Back goes forward to MyTopUpRecordActivity and finishes this screen.
				   Intent intent=new Intent(PayActivity.this,MyTopUpRecordActivity.class);
				   startActivity(intent);
				   finish();
			} 
		});
		  btn_diaoyong=(Button) findViewById(R.id.btn_diaoyong);
		  btn_diaoyong.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) { //充值界面
			            String money=upPaysum.getText().toString();
			            // Only an empty field and the literal "0" are rejected; any other text,
			            // such as "00" or "0.5", is passed to the popup unchanged.
			            if(money==null||money.equals("")){
			            	Toast.makeText(PayActivity.this, "请输入要充值的金额数值!",Toast.LENGTH_LONG).show();
			            }
			            else if(money.equals("0")){
			            	Toast.makeText(PayActivity.this, "请输入有效金额!",Toast.LENGTH_LONG).show();
			            }
			            else {
			            	PayWayPopupWin popupWin = new PayWayPopupWin(PayActivity.this,money);
		            		popupWin.showAtLocation(btn_diaoyong, Gravity.BOTTOM, 0, 0);
		            	}
					}  
		});
		  recordContextGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The grid position indexes listData directly: position 2 gives "20".
				String money=(String) listData.get(position).get("money");
				PayWayPopupWin popupWin = new PayWayPopupWin(PayActivity.this,money);
        		popupWin.showAtLocation(btn_diaoyong, Gravity.BOTTOM, 0, 0);
			}
		}); 
	} 
}
