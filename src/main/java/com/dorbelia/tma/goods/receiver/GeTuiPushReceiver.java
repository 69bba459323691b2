/*
 * Handles push broadcasts: for action 10001 with a payload, the bytes become a String, which
 * updates the order lists and is then passed in full to DriverApplication.geTuiMessage. Any other
 * action is logged and ignored.
 */
package com.dorbelia.tma.goods.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goods.application.DriverApplication;
import com.dorbelia.tma.view.GeTuiOrderMessage;
import com.dorbelia.tma.view.OrderItem;

import java.util.List;

public class GeTuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GeTui", "onReceive() action="+bundle.getInt("action"));

        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);

                    Log.d("GeTui", "Got Payload:" + data);

                    DriverApplication mApp= DriverApplication.getInstance();
                    // An order push updates the order lists; every payload shows its notification.
                    handleMessageData(data);
                    mApp.geTuiMessage(data);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Parses the payload as GeTuiOrderMessage and routes its data, parsed as OrderItem, by
     * messageType. Types 0 to 2 need a non-empty idList JSON array and go to putOrderGroupToList;
     * types 3 to 6 go to updListNotify. A parse failure, a null message or messageType, a null
     * order or any other type does nothing.
     */
    private void handleMessageData(String messageData) {
        GeTuiOrderMessage geTuiOrderMessage;
        try {
            geTuiOrderMessage = JSON.parseObject(messageData, GeTuiOrderMessage.class);

            if (geTuiOrderMessage == null) {
                return;
            }
        } catch (Exception e) {
            Log.i("GeTui", "Receiver: handleMessageData: JSON.parseObject failed. messageData: " + messageData);
            return;
        }

        // messageType 0、1、2：新订单/未抢单/已抢单，3~6：当前订单状态变更
        Integer messageType = geTuiOrderMessage.getMessageType();
        if (messageType == null) {
            return;
        }

        OrderItem orderJson = JSON.parseObject(geTuiOrderMessage.getData(), OrderItem.class);
        int mtInt = messageType.intValue();
        DriverApplication driverApp = DriverApplication.getInstance();
        if (orderJson != null) {
            if (mtInt == 0 || mtInt == 1 || mtInt == 2) {
                // e.g. an idList of "[3,5]" gives the ids 3 and 5.
                List<Integer> orderIdList = JSON.parseArray(geTuiOrderMessage.getIdList(), Integer.class);
                if (orderJson != null && orderIdList != null && !orderIdList.isEmpty()) {
                    driverApp.putOrderGroupToList(orderJson, orderIdList);
                    Log.i("GeTui", "Receiver: new/not_robbed/robbed order: " + messageData);
                }
            } else if (mtInt > 2 && mtInt < 7) {
                driverApp.updListNotify(orderJson);
                Log.i("GeTui", "Receiver: current_order status: " + messageData);
            }
        }
    }

}
