/*
 * Starts LocationService on every broadcast it receives and logs each receipt, without checking
 * the Intent's action.
 */
package com.dorbelia.tma.goods.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorbelia.tma.goods.service.LocationService;

/**
 * 当手机开启启动完成后接收到开机的信号后，启动 LocationService 服务。
 */

public class LocationReceiver extends BroadcastReceiver { 
   @Override
   public void onReceive(Context context, Intent intent){
    Log.i("Location","收到了启动机器的Intent");
     //启动LocationService服务
     Intent thisIntent=new Intent(context, LocationService.class);
    context.startService(thisIntent);
    }
}
