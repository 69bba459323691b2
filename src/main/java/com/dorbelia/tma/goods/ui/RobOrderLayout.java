/*
 * Drives the order-grabbing screen. createView inflates the layout, wires a ViewPager of orders
 * from RobOrderPagerAdapter, starts text-to-speech, creates a reverse geocoder and asks
 * DriverApplication for new orders. checkViewEmpty switches between the empty or loading hint and
 * the pager, speaks the shown order once, and starts a 5-second timer that posts NEXT_CARD to the
 * handler to advance pages. A 5-minute timer reverse-geocodes the device position for the location
 * label. The flags sTTS, soundSwitch, isSpeech and hasFirstTTS together gate speech. createView
 * must run first because it creates the handler, geocoder and views that the other methods use.
 */
package com.dorbelia.tma.goods.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorbelia.tma.goods.R;
import com.dorbelia.tma.goods.RobOrderActivity;
import com.dorbelia.tma.goods.adapter.RobOrderPagerAdapter;
import com.dorbelia.tma.goods.application.DriverApplication;
import com.dorbelia.tma.goods.service.LocationService;
import com.dorbelia.tma.util.BMapUtil;
import com.dorbelia.tma.util.RMBUtil;
import com.dorbelia.tma.view.OrderItem;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RobOrderLayout implements OnGetGeoCoderResultListener {
    /**
     * Set true by createView after the first order request and by checkViewEmpty; while false, an
     * empty list shows the loading hint instead of the waiting hint.
     */
    private boolean hasAccessServer = false;
    private ViewPager viewPager;
    private RobOrderPagerAdapter roAdapter;
    private TextView currentPosTextView, switchButtonImage, nowLocHint, robOrderEmptyHint, robOrderEmptyImage;
    private ImageView nowLocIcon;
    private RelativeLayout viewPagerContainer, refreshButtonLayout, currentRobOrderEmpty;
    private Activity pActivity;
    private LayoutInflater inflater;

    private Timer viewPagerTimer;
    private static final int NEXT_CARD = 1;
    private TextToSpeech tts;
    /**
     * True only after the TTS engine initialised with Chinese available; the sound button refuses
     * to toggle while it is false.
     */
    private boolean sTTS = false;
    /**
     * Static, so every instance reuses one toast, which is created with the first activity passed
     * in.
     */
    private static Toast mToast;

    private Handler handler = null;
    /**
     * Public so other classes can post it through sendHandMsg; the handler then stops any speech
     * in progress.
     */
    public static final int STOP_TTS = 67436;

    // 标志位，是否可以播放语音
    public boolean isSpeech = false;

    // 音箱开关标志位
    private boolean soundSwitch = true;

    private GeoCoder gcSearch = null;
    // 显示现在位置文字
    public boolean isShowLocHint = false;

    // 是否第一次进行TTS
    private boolean hasFirstTTS = false;

    private DriverApplication da;

    /**
     * With this constructor roAdapter stays null, so checkViewEmpty does nothing and the timer
     * never posts NEXT_CARD.
     */
    public RobOrderLayout(Activity pActivity) {
        this.pActivity = pActivity;
        this.inflater = LayoutInflater.from(pActivity);
    }

    public RobOrderLayout(RobOrderPagerAdapter roAdapter, Activity pActivity) {
        this.roAdapter = roAdapter;
        this.pActivity = pActivity;
        this.inflater = LayoutInflater.from(pActivity);
    }

    public void onResume() {
        isSpeech = true;
    }

    /**
     * 定时自动翻页
     */
    private synchronized void viewPagerTimerSchedule() {
        // Only the first call creates the timer, so repeated checkViewEmpty calls do not stack
        // timers.
        if (viewPagerTimer == null) {
            final RobOrderActivity rfa = (RobOrderActivity) pActivity;
            viewPagerTimer = new Timer();
            viewPagerTimer.schedule(new TimerTask() {
                long touchTimeDelta = 0L;
                long lastMoveTime = 0L;

                @Override
                public void run() {
                    Log.i("NextCard", "next card");
                    if (rfa != null) {
                        long nowMillis = System.currentTimeMillis();
                        touchTimeDelta = nowMillis - rfa.lastTouchMillis;
                        // The timer ticks every 5000 ms. A page turn needs more than 3000 ms since
                        // the last touch and more than 10000 ms since the last turn. With no
                        // touches and a turn at 5000, the tick at 15000 is exactly 10000 later and
                        // skips, so the next turn is at 20000. lastMoveTime is updated even when
                        // the conditions below block the turn.
                        if (touchTimeDelta > 3000 && (nowMillis - lastMoveTime) > 10000) {
                            lastMoveTime = nowMillis;
                            // Auto-advance also needs speech to be allowed, more than one card and
                            // no current order on the activity.
                            if (isSpeech && roAdapter != null && roAdapter.getCount() > 1
                                    && rfa.getCurrentOrder() == null) {
                                // run() executes on the Timer thread, so the page change is passed
                                // to the handler instead of touching the ViewPager here.
                                sendHandMsg(NEXT_CARD);
                            }

                        }
                    }
                }
            }, 0, 5000);
        }
    }

    /**
     * handler is null until createView runs, so calling this earlier throws NullPointerException.
     */
    public void sendHandMsg(int what) {
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * 创建view
     */
    @SuppressLint("HandlerLeak")
    public View createView(ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_rob_order, container, false);

        currentRobOrderEmpty = (RelativeLayout) view.findViewById(R.id.current_rob_order_empty);

        // 初始 TTS
        if (tts == null) {
            // onInit is called asynchronously later; when Chinese is unsupported it turns sound
            // off and shows the switch-off image.
            tts = new TextToSpeech(pActivity.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // 如果装载TTS引擎成功
                    if (status == TextToSpeech.SUCCESS) {
                        // 设置使用中文语音朗读
                        int result = tts.setLanguage(Locale.CHINESE);
                        Log.i("Speak", result + " // 0, 1");
                        // 如果TTS引擎不支持中文
                        if (result != TextToSpeech.LANG_AVAILABLE && result != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                            // 设置标志位，不能播放语音
                            sTTS = false;
                            showMessage("您的手机不支持TTS语音", 800);
                            soundSwitch = false;
                            switchButtonImage.setBackgroundDrawable(pActivity.getResources().getDrawable(R.drawable.rob_order_sound_switcher_off));
                        } else {
                            sTTS = true;
                        }
                    }
                }
            });
        }

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPagerContainer = (RelativeLayout) view.findViewById(R.id.pager_layout);

        nowLocHint = (TextView) view.findViewById(R.id.current_rob_order_loc_hint);
        nowLocIcon = (ImageView) view.findViewById(R.id.current_rob_order_loc_icon);
        currentPosTextView = (TextView) view.findViewById(R.id.current_pos_text_view);
        switchButtonImage = (TextView) view.findViewById(R.id.rob_order_sound_button_switcher_image);
        refreshButtonLayout = (RelativeLayout) view.findViewById(R.id.rob_order_list_refresh_layout);
        robOrderEmptyHint = (TextView) view.findViewById(R.id.current_rob_order_empty_text);
        robOrderEmptyImage = (TextView) view.findViewById(R.id.current_rob_order_empty_image);

        // 设置数据适配器
        viewPager.setAdapter(roAdapter);

        // Keeps up to 20 pages on each side of the current one alive, so nearby cards are not
        // rebuilt while swiping or auto-advancing.
        viewPager.setOffscreenPageLimit(20);
        viewPager.setPageMargin(40);

        MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();

        viewPager.setOnPageChangeListener(myOnPageChangeListener);

        // Forwards touches on the container to the pager, so swipes in the margins beside the
        // cards also turn pages.
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });

        switchButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While TTS is unavailable the switch never toggles, so soundSwitch keeps the
                // value set in onInit.
                if (!sTTS) {
                    showMessage("您的手机不支持TTS语音", 800);
                } else {
                    // 先切换开关
                    soundSwitch = !soundSwitch;

                    // 改变按钮的样式
                    if (soundSwitch) {
                        switchButtonImage.setBackgroundDrawable(pActivity.getResources().getDrawable(R.drawable.rob_order_sound_switcher_on));
                    } else {
                        switchButtonImage.setBackgroundDrawable(pActivity.getResources().getDrawable(R.drawable.rob_order_sound_switcher_off));
                    }

                    // 如果设置为不播放，则立即执行打断操作
                    if (tts != null && !soundSwitch) {
                        tts.stop();
                    }
                }

                // 如果选择播放，在onPageSelected()会加入播放语音
                // 如果选择不播放，在if(soundSwicher)会过滤掉播放语音
            }
        });

        // 点击刷新当前订单按钮
        refreshButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh hides the pager and counter, shows the loading hint and returns to page
                // 0. Clearing isSpeech blocks speech and auto-advance until checkViewEmpty sets it
                // again, and clearing hasFirstTTS makes the next non-empty check speak the first
                // order.
                currentPosTextView.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.INVISIBLE);
                showHint(true, true);
                viewPager.setCurrentItem(0);
                if (tts != null) {
                    tts.stop();
                }
                isSpeech = false;
                hasFirstTTS = false;
                da.getNewRobOrder();
            }
        });

        gcSearch = GeoCoder.newInstance();
        gcSearch.setOnGetGeoCodeResultListener(this);

        // Created on the thread calling createView. NEXT_CARD wraps around: with 3 cards, page 2
        // goes to 0 and page 0 goes to 1.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == NEXT_CARD) {
                    int count = roAdapter.getCount();
                    int current = viewPager.getCurrentItem();
                    Log.i("LoopShow", "count: " + count + ", current: " + current);
                    if (current < count - 1) {
                        current++;
                    } else {
                        current = 0;
                    }
                    viewPager.setCurrentItem(current, true);
                } else if (msg.what == STOP_TTS) {
                    if (tts != null && tts.isSpeaking()) {
                        tts.stop();
                    }
                }
            }
        };

        // da must be set here before the refresh button can be clicked, because its listener calls
        // da.getNewRobOrder().
        da = DriverApplication.getInstance();
        isShowLocHint = true;
        updateNowLocation();
        da.getNewRobOrder();
        hasAccessServer = true;

        return view;
    }

    /**
     * 检查运单列表是否为空并切换显示
     */
    public void checkViewEmpty() {
        if (roAdapter != null) {
            List<OrderItem> oiList = roAdapter.getOiList();
            if (oiList == null || oiList.isEmpty()) {
                if (hasAccessServer) {
                    showHint(true, false);
                } else {
                    showHint(true, true);
                }
                if (currentPosTextView != null) {
                    currentPosTextView.setVisibility(View.INVISIBLE);
                }
                // Once the first empty check has run, later empty lists show the waiting text
                // instead of the loading text.
                hasAccessServer = true;
            } else {
                // currentRobOrderEmpty is only set by createView, so a non-empty list checked
                // before then changes nothing.
                if (currentRobOrderEmpty != null) {
                    showHint(false, false);
                    currentPosTextView.setVisibility(View.VISIBLE);

                    // 重新允许播放语音
                    isSpeech = true;
                    // The shown order is spoken once per load; refresh resets hasFirstTTS and
                    // onPageSelected sets it.
                    if (!hasFirstTTS) {
                        // 播放语音
                        int pos = viewPager.getCurrentItem();
                        int arrSize = roAdapter.getOiList().size();
                        // Guards against a page index beyond a shrunken list, e.g. page 4 with 3
                        // orders: speech is skipped but hasFirstTTS is still set.
                        if (pos < arrSize) {
                            OrderItem oi = roAdapter.getOiList().get(pos);

                            // 更改current position text
                            if (currentPosTextView != null) {
                                currentPosTextView.setText((pos + 1) + "/" + roAdapter.getCount());
                            }

                            // 处理语音
                            if (tts != null && oi != null && soundSwitch)
                                tts.speak(getSpeechText(oi), TextToSpeech.QUEUE_FLUSH, null);
                        }

                        hasFirstTTS = true;
                    }
                    viewPager.setVisibility(View.VISIBLE);
                    viewPagerTimerSchedule();// 定时自动翻页
                }
            }
        }
    }

    /**
     * Shuts the TTS engine down and cancels both timers, so this layout cannot speak or
     * auto-advance afterwards.
     */
    public void onDestroy() {
        if (roAdapter != null) {
            roAdapter.notifyDataSetChanged();
        }
        if (tts != null) {
            tts.shutdown();
        }
        if (viewPagerTimer != null) {
            viewPagerTimer.cancel();
        }
        if (updLocTimer != null) {
            updLocTimer.cancel();
        }
    }

    public void onPause() {
        isSpeech = false;
        if (tts != null)
            tts.stop();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (viewPagerContainer != null)
                viewPagerContainer.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Reads the order at the selected page and shows the position as n/total, e.g. page 0
            // of 5 shows 1/5. QUEUE_FLUSH cuts off any earlier speech.
            OrderItem oi = roAdapter.getOiList().get(position);

            // 更改current position text
            if (currentPosTextView != null) {
                currentPosTextView.setText((position + 1) + "/" + roAdapter.getCount());
            }

            // 处理语音
            if (tts != null && oi != null && soundSwitch && isSpeech) {
                tts.speak(getSpeechText(oi), TextToSpeech.QUEUE_FLUSH, null);
                hasFirstTTS = true;
            }
        }
    }

    /**
     * Builds the spoken sentence: the order id, the departure and destination addresses, and the
     * price in Chinese words when a price exists, otherwise a full stop. A null order gives an
     * empty string.
     */
    private String getSpeechText(OrderItem oi) {
        if (oi == null)
            return "";

        BigDecimal price = oi.getPrice();
        return oi.getId() + "号运单是从" + oi.getDeptAddressJSON().getAddress() + "到" + oi.getDestAddressJSON().getAddress() + ""
                + ((price == null) ? "。" : "，价格为" + RMBUtil.toChinese(oi.getPrice().toString()) + "。");
    }

    /**
     * Written only by the location timer thread.
     */
    private BDLocation nowLocation;
    private LatLng lastLocPoint;
    private Timer updLocTimer;

    /**
     * Runs at once and then every 300000 ms. When no fix is available it retries up to 5 times,
     * sleeping 4000 ms after each read, so one run can wait about 20 s. It geocodes only the first
     * fix or a point more than 1000 away by BMapUtil.getDistance from the last geocoded point,
     * because lastLocPoint changes only when a geocode is sent.
     */
    private synchronized void updateNowLocation() {
        if (updLocTimer == null) {
            updLocTimer = new Timer();
            updLocTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.i("LocTimerTask", "update loction timer...");
                    nowLocation = LocationService.getLastLocation();
                    int cntNum = 0;
                    while (cntNum < 5 && nowLocation == null) {
                        cntNum++;
                        nowLocation = LocationService.getLastLocation();
                        try {
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (nowLocation != null) {
                        LatLng center = new LatLng(nowLocation.getLatitude(), nowLocation.getLongitude());
                        if (lastLocPoint == null || BMapUtil.getDistance(lastLocPoint, center) > 1000) {
                            // The result arrives asynchronously in onGetReverseGeoCodeResult.
                            gcSearch.reverseGeoCode(new ReverseGeoCodeOption().location(center));
                            lastLocPoint = center;
                        }
                    }
                }
            }, 0, 300000);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Any search error or blank address shows the failure text and hides the location icon.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            String geoAddress = result.getAddress().trim();
            if (geoAddress != null && !"".equals(geoAddress)) {
                nowLocHint.setText("当前位置：" + geoAddress + "附近");
                nowLocIcon.setVisibility(View.VISIBLE);
            } else {
                nowLocHint.setText("当前位置：定位失败");
                nowLocIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            nowLocHint.setText("当前位置：定位失败");
            nowLocIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reuses the single static toast and only replaces its text, so duration applies only when the
     * toast is first created.
     */
    private void showMessage(String content, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(pActivity, content, duration);
        } else {
            mToast.setText(content);
        }
        mToast.show();
    }

    /**
     * 显示当前运单为空的界面提示
     * 
     * @param isShow 是否显示提示
     * @param isLoading 是否正在加载
     */
    private void showHint(boolean isShow, boolean isLoading) {
        // Does nothing until createView has found all three views.
        if (currentRobOrderEmpty == null || robOrderEmptyHint == null || robOrderEmptyImage == null)
            return;

        if (!isShow) {
            currentRobOrderEmpty.setVisibility(View.GONE);
        } else {
            currentRobOrderEmpty.setVisibility(View.VISIBLE);
            robOrderEmptyImage.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            robOrderEmptyHint.setText(isLoading ? "正在加载新运单..." : "当前未接收到新运单，等待中...");
        }
    }
}
