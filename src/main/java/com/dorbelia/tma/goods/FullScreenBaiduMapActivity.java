/*
 * Shows a full-screen Baidu map of a route and keeps the driver's position on it up to date. The
 * route is set by calling a static init() before the activity starts: the points or place names,
 * driver and route type are kept in static fields. onCreate builds the map layout from those
 * fields. A Timer polls the location service at once and then every 180 seconds, and redraws the
 * driver only on the first fix or after a jump over 1000. onDestroy cancels the timer.
 */
package com.dorbelia.tma.goods;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.dorbelia.tma.goods.service.LocationService;
import com.dorbelia.tma.goods.ui.BaiduMapLayout;
import com.dorbelia.tma.util.BMapUtil;
import com.dorbelia.tma.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 全屏尺寸百度地图界面
 */
public class FullScreenBaiduMapActivity extends BaseActivity{
    private Timer updLocTimer;
    /**
     * These statics carry the route from init() into onCreate and stay set across launches until
     * init() writes over them.
     */
    public static Integer driverId;
    public static String driverName;public static LatLng startLoc;
    public static LatLng endLoc;
    public static String startLocStr;
    public static String endLocStr;
    public static int routeType;
    private RelativeLayout baiduMapContainer;
    private BDLocation nowLocation;
    /**
     * Last point drawn; the timer task compares each new fix with it so that small moves do not
     * redraw the map.
     */
    private LatLng lastLocPoint = null;

    private BaiduMapLayout baiduLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_baidu_map);
        // 地图显示部分
        baiduMapContainer = (RelativeLayout)findViewById(R.id.full_screen_baidu_map_container);
        // 地图布局对象
        baiduLayout = new BaiduMapLayout(this,startLoc,endLoc,startLocStr,endLocStr,driverId,driverName,routeType);
        if (baiduMapContainer != null){
            baiduMapContainer.addView(baiduLayout.createView(baiduMapContainer));
        }

        // 开始定时更新当前位置
        updateNowLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updLocTimer != null) {
            updLocTimer.cancel();
        }
    }

    // 定时更新当前位置
    private synchronized void updateNowLocation(){
        // The timer is created only once; calling again while it exists schedules nothing new.
        if(updLocTimer==null) {
            updLocTimer = new Timer();
            updLocTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 获取最新的位置
                    nowLocation = LocationService.getLastLocation();
                    // 5次寻找最后的位置
                    for (int i = 0; i < 5 && nowLocation == null; i++) {
                        nowLocation = LocationService.getLastLocation();
                        try {
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // 找到当前位置
                    if (nowLocation != null){
                        // 当前位置坐标
                        LatLng curLoc = new LatLng(nowLocation.getLatitude(),nowLocation.getLongitude());
                        // 第一次或者当前位置与上次位置偏差大于1000M重绘位置
                        if (lastLocPoint == null || BMapUtil.getDistance(lastLocPoint,curLoc) > 1000)
                        {
                            if (baiduLayout != null) {
                                baiduLayout.driverPosUpd(nowLocation.getLongitude(), nowLocation.getLatitude());
                            }
                            lastLocPoint = curLoc;
                        }
                    }
                }
            }, 0, 180 * 1000);
        }
    }

    /**
     * A null layout returns false at once; otherwise its stored route values are passed to the
     * full init.
     */
    public static boolean init(BaiduMapLayout bm){
        if(bm == null){
            return false;
        }
        return init(bm.getStartLoc(),bm.getEndLoc(),
                bm.getStartLocStr(), bm.getEndLocStr(),bm.getDriverId(), bm.getDriverName(), bm.getRouteType());
    }

    public static boolean init(LatLng _startLoc,LatLng _endLoc,String _startLocStr,String _endLocStr,Integer _conDriverId ,String _driverName, Integer _routeType){
        // A missing point keeps the place name instead; a field not written here keeps the value
        // from an earlier call.
        if(_startLoc != null){
            startLoc = _startLoc;
        }else{
            startLocStr = _startLocStr;
        }

        if(_endLoc != null){
            endLoc = _endLoc;
        }else{
            endLocStr = _endLocStr;
        }
        driverId = _conDriverId;
        driverName = _driverName;
        routeType = _routeType;

        // Scores what is known: 3 for the start point and 2 for the end point, so both points give
        // 5 and return true at once.
        final int locOK = 3;
        final int strOK = 4;
        int cValue = 0;

        // 根据参数
        if (startLoc != null){
            cValue += locOK;
        }
        if (endLoc != null){
            cValue += locOK - 1;
        }

        if (cValue == (locOK + locOK - 1)){
            return true;
        }else {
            // Otherwise a non-blank startLocStr adds 4 and then 3. For example, no points plus a
            // start name gives 7, which returns true. Only a start point with a blank name stays
            // at 3 and returns false.
            if (StringUtils.strIsNotBlank(startLocStr)){
                cValue += strOK;
            }
            if (StringUtils.strIsNotBlank(startLocStr)){
                cValue += strOK - 1;
            }
            if (cValue > strOK && cValue!= (strOK + locOK - 1)){
                return true;
            }
        }
        return false;
    }
}
