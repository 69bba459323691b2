/*
 * Shows a grid of service shortcuts and opens a screen for the chosen one. onCreate pairs each
 * caption with the image at the same index and tags each cell with its index as a string. It then
 * binds the cells through a SimpleAdapter. A click reads that tag back: cell 0 opens
 * JiaYouActivity, cell 1 opens PaymentActivity, and cells 2 to 9 open PoiSeekActivity with the
 * cell's caption as the "flag" extra. The last cell has no branch, so clicking it does nothing
 * beyond setting the title.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MyServeColumnActivity extends Activity{
	// 表格项图片
	private static final int[] gvItemImage = new int[] {
			R.drawable.jy1,R.drawable.jy5,R.drawable.logisticspark,
			R.drawable.restaurant, R.drawable.repairfactory,R.drawable.servicezone,
			R.drawable.bank,R.drawable.supermarket,R.drawable.park,R.drawable.gas,R.drawable.dot
	};
	// 表格项图片对应的文字
	private static final String[] gvItemText = new String[] {
			"消费卡券","扫码消费","物流园区","餐馆","汽车修理","服务区","银行","超市","停车场","加油站",""
	};
	private GridView gridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_my_serve_column);
      gridView = (GridView)this.findViewById(R.id.gridview); 
      // 生成动态数组，并且转载数据
      ArrayList<HashMap<String, Object>> listImageItem = new ArrayList<HashMap<String, Object>> ();
      // The loop is bounded by the caption array, so the image array needs at least as many
      // entries or this throws ArrayIndexOutOfBoundsException; both hold 11 entries.
      for (int i = 0; i < gvItemText.length; i++) {
          HashMap<String, Object> map = new HashMap<String, Object>();
          map.put("ItemImage", gvItemImage[i]);// 添加图像资源的ID
          map.put("ItemText", gvItemText[i]);// 添加对应的文字
          // The tag is stored as a string such as "3" because the click handler compares it with
          // string literals. It is not bound to any view.
          map.put("ItemFlag",""+i);
          listImageItem.add(map);
      }
      // 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
      SimpleAdapter simpleAdapter = new SimpleAdapter(
              this,
              listImageItem,// 数据来源
              R.layout.gridview_item,// gridview_item的XML布局文件
                                     // 动态数组与ImageItem对应的子项
              new String[] { "ItemImage", "ItemText" },
              // ImageItem的XML文件里面的两个ID
              new int[] { R.id.ItemImage, R.id.ItemText });
      // 添加并且显示
      gridView.setAdapter(simpleAdapter);
      // 添加消息处理
      gridView.setOnItemClickListener(new ItemClickListener());
	}
	
	/**
	 * Finishes the activity. As a public void method taking a View, it has the form Android
	 * requires for a click handler named in a layout's onClick attribute.
	 */
	public void frmaeBackOnCick(View view){
	  	finish();
 }  
	class ItemClickListener implements OnItemClickListener{
      public void onItemClick(AdapterView<?> adapterView,// The AdapterView where the click happened
                              View view,// The view within the AdapterView that was clicked
                              int position,// The position of the view in the adapter
                              long id// The row id of the item that was clicked
      ) {
          // 在本例中position=id
          HashMap<String, Object> item=(HashMap<String, Object>) adapterView.getItemAtPosition(position);
          // 显示所选Item的ItemText，并没有实际意义
          MyServeColumnActivity.this.setTitle((String) item.get("ItemText"));
          
          // getItemAtPosition returns the map built in onCreate, so the tag is the cell's original
          // index. For example, tapping the fourth cell yields "3", which opens PoiSeekActivity
          // with flag "餐馆".
          String itemFlag=(String)item.get("ItemFlag");
          // Cells 0 and 1 send flags that differ from their captions, while cells 2 to 9 send the
          // caption itself. Index 10, the blank cell with the dot image, falls through every
          // branch.
          if(itemFlag.equals("0")){
          	Intent intent = new Intent(MyServeColumnActivity.this,JiaYouActivity.class);
            intent.putExtra("flag","我的卡券");		
        	startActivity(intent);	
          }else if(itemFlag.equals("1")){
        	Intent intent = new Intent(MyServeColumnActivity.this, PaymentActivity.class);
        	intent.putExtra("flag","加油扫码");
        	startActivity(intent);	
          }else if(itemFlag.equals("2")){
        	Intent intent = new Intent(MyServeColumnActivity.this, PoiSeekActivity.class);
    		intent.putExtra("flag", "物流园区");
    		startActivity(intent);  
          }else if(itemFlag.equals("3")){
        			Intent intent = new Intent(MyServeColumnActivity.this, PoiSeekActivity.class);
            		intent.putExtra("flag", "餐馆");
            		startActivity(intent);
          }else if(itemFlag.equals("4")){
        	Intent intent = new Intent(MyServeColumnActivity.this, PoiSeekActivity.class);
        	intent.putExtra("flag", "汽车修理");
        	startActivity(intent);
          }else if(itemFlag.equals("5")){
        			Intent intent = new Intent(MyServeColumnActivity.this, PoiSeekActivity.class);
            		intent.putExtra("flag", "服务区");
            		startActivity(intent);
          }else if(itemFlag.equals("6")){
  		 		Intent intent = new Intent(MyServeColumnActivity.this, PoiSeekActivity.class);
        		intent.putExtra("flag", "银行");
        		startActivity(intent);
          }else if(itemFlag.equals("7")){
	 			Intent intent = new Intent(MyServeColumnActivity.this, PoiSeekActivity.class);
	    		intent.putExtra("flag", "超市");
	    		startActivity(intent);
            }else if(itemFlag.equals("8")){
	 			Intent intent = new Intent(MyServeColumnActivity.this,PoiSeekActivity.class);
	    		intent.putExtra("flag", "停车场");
	    		startActivity(intent);
            }else if(itemFlag.equals("9")){
	 			Intent intent = new Intent(MyServeColumnActivity.this,PoiSeekActivity.class);
	    		intent.putExtra("flag", "加油站");
	    		startActivity(intent);
            }
        }
    }
    	
}
