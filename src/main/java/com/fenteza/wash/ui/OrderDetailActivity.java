/*
 * Shows one order passed as JSON in the "order" intent extra. onCreate fills the text fields from
 * it, starts a one-second timer that refreshes an elapsed-time label, and starts a 30 ms timer
 * that steps the progress bar toward a target. Both timers run off the UI thread and hand their
 * work to it, through handler or runOnUiThread, and onDestroy cancels both. Tapping the cancel
 * text opens CancelOrderDialog. Its confirm callback, cancelOk, removes the stored order, waits
 * 1.2 s behind a loading dialog, broadcasts FILTER_REFRESH_TABS and finishes.
 */
package com.fenteza.wash.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenteza.wash.R;
import com.fenteza.wash.data.Config;
import com.fenteza.wash.data.UserInfo;
import com.fenteza.wash.dialog.CancelOrderDialog;
import com.fenteza.wash.mgr.LocalDataManager;
import com.fenteza.wash.model.Order;
import com.fenteza.wash.util.JsonParser;
import com.fenteza.wash.view.MySeekBar;
import com.fenteza.wash.view.OperationToast;

import java.util.Timer;
import java.util.TimerTask;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener,CancelOrderDialog.OnCancelOrderOkLinstener {

    /**
     * These views are looked up with findViewById in onCreate, not bound by ButterKnife.
     */
    TextView orderNoText,orderAppointTimeText,orderUnameText,orderUphoneText,orderUAddrText;
    @Bind(R.id.order_progress_bar)
    MySeekBar orderProgressBar;
    @Bind(R.id.text_title) TextView titleText;
    /**
     * Parsed in onCreate. getOrderTime, onClick and the timers read it, so they depend on onCreate
     * having run first.
     */
    Order order;
    @Bind(R.id.text_status1)TextView statusText1;
    @Bind(R.id.tv_time)TextView tvTime;
    @Bind(R.id.text_status) TextView statusText;
    @Bind(R.id.text_cancle) TextView cancelText;
    Timer progressTimer;
    private final int PROGRESS_MAX = 100;
    /**
     * This is the target the progress animation climbs to. The seek bar listener also reads it to
     * choose the label offset.
     */
    int progress = 0;
    CancelOrderDialog cancelOrderDialog;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs on the UI thread. This is where progressTimer's MSG_PROGRESS_INCREASED
     * ticks are applied.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Config.Message.MSG_PROGRESS_INCREASED:
                    int targetProgress = msg.arg1;
                    // Steps the bar by 1 per tick until it reaches msg.arg1, then stops
                    // progressTimer.
                    // With a target of 10 and a 30 ms period, the tenth tick at about 270 ms lands
                    // on 10.
                    int currentProgress = orderProgressBar.getProgress() + 1;
                    if(currentProgress < targetProgress){
                        orderProgressBar.setProgress(currentProgress);
                    }else{
                        orderProgressBar.setProgress(targetProgress);
                        // A tick already queued after cancel sees currentProgress above
                        // targetProgress and just sets targetProgress again, so the bar never
                        // passes the target.
                        progressTimer.cancel();
                    }
                    break;
            }
        }
    };
    /**
     * Skips the update when tvTime is null, so a timer tick with no bound view does nothing.
     */
    private void initTimeView(){
        if(tvTime!=null) {
            tvTime.setText(getOrderTime());
        }
    }

    /**
     * Integer division truncates, so 1999 ms gives 1 second.
     */
    private static int msToSecond(long ms){
        return (int) (ms/1000);
    }
    /**
     * Splits the seconds elapsed since the order's create time into hours, minutes and seconds.
     * For example, 3725 s gives h=1, m=(3725-3600)/60=2 and s=3725-3600-120=5, which is
     * "1’’02’’05". Minutes and seconds are zero-padded to two digits, while hours are neither
     * padded nor wrapped at 24.
     */
    public String getOrderTime(){
        long time = System.currentTimeMillis() - order.getCreateTime();
        int intTime = msToSecond(time);
        int h = intTime / 3600;
        int m = (intTime - h * 3600) / 60;
        int s = intTime - h * 3600 - 60 * m;
        return h+"’’" + String.format("%02d", m) + "’’" + String.format("%02d", s);
    }

    private Timer timer;
    /**
     * The timer is created only once; a second call while it exists does nothing. Ticks start
     * immediately and repeat every 1000 ms. TimerTask runs on the timer's own thread, so each tick
     * posts initTimeView to the UI thread rather than touching tvTime directly.
     */
    private void startTimer(){
        if(timer==null) {
            timer = new Timer();

            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    initTimeView();
                }
            };

            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(runnable);
                }
            }, 0, 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Fills the @Bind fields. It must come before cancelText, titleText and the bar are used
        // below.
        ButterKnife.bind(this);

        orderNoText = (TextView) findViewById(R.id.text_order_detail_no);
        orderAppointTimeText = (TextView) findViewById(R.id.text_order_detail_appoint_time);
        orderUnameText = (TextView) findViewById(R.id.text_order_detail_username);
        orderUphoneText = (TextView) findViewById(R.id.text_order_detail_user_phone);
        orderUAddrText = (TextView) findViewById(R.id.text_order_detail_user_addr);
        // Rebuilds the Order from the JSON that OrderFragment puts under the "order" key.
        order = (Order) JsonParser.jsonToObject(getIntent().getStringExtra("order"),Order.class);
        cancelText.setOnClickListener(this);

        titleText.setText("订单详情");
        progressTimer = new Timer();
        orderProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        orderProgressBar.setThumb(getResources().getDrawable(R.mipmap.thumb1));
        // Set before progressTimer starts. Each TimerTask run reads this field when it fires, so
        // the value here is the bar's target.
        progress = 10;
        statusText1.setSelected(true);
        // Starts with no delay and fires every 30 ms. The handler cancels this timer once the bar
        // reaches the target.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = Config.Message.MSG_PROGRESS_INCREASED;
                msg.arg1 = progress;
                msg.sendToTarget();
            }
        },0,30);
        // Keeps statusText centred over the bar position. Because of integer arithmetic, a bar at
        // 10 on a 600 px bar with a 40 px label gives 10*600/100 - 20 = 40. Since the target is 10
        // or less, 38 is added, giving 78. The offset depends on the field progress, not on the
        // callback's progress parameter. Targets from 50 to 90 get no offset.
        orderProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int progress1 = seekBar.getProgress();
                int width = seekBar.getWidth();
                float posx = (progress1*width/PROGRESS_MAX)-statusText.getWidth()/2;
                Log.e("progress","progress:"+OrderDetailActivity.this.progress);
                if(OrderDetailActivity.this.progress<=10){
                    posx += 38;
                 }else if(OrderDetailActivity.this.progress>10&&OrderDetailActivity.this.progress<50){
                    posx +=28;
                }else if(OrderDetailActivity.this.progress>90){
                    posx -=15;
                }
                statusText.setX(posx);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Shows the elapsed time at once. startTimer's posted ticks then keep it current.
        initTimeView();
        startTimer();
        fillTextCheckNull(orderNoText,order.getId());
        fillTextCheckNull(orderUnameText,order.getUserName());
        fillTextCheckNull(orderUphoneText,order.getUserMobile());
        fillTextCheckNull(orderUAddrText,order.getAddr());
        fillTextCheckNull(orderAppointTimeText,order.getBookTime());
    }

    /**
     * On null or empty content the view keeps whatever text the layout gave it.
     */
    private void fillTextCheckNull(TextView textView,String content){
        if(!TextUtils.isEmpty(content)){
            textView.setText(content);
        }
    }

    public void back(View v){
        finish();
    }

    /**
     * Cancelling stops further timer runs, so no new ticks are posted to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressTimer!=null){
            progressTimer.cancel();
        }
        if(timer!=null){
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if(v==cancelText){
            cancelOrderDialog = new CancelOrderDialog(this).builder();
            cancelOrderDialog.setOrderNo(order.getId());

            cancelOrderDialog.setCancelOkLinstener(this);
            cancelOrderDialog.show();
        }
    }

    /**
     * Finds the order in the current user's local store, keyed by that user's mobile number;
     * getCurrentUser must not return null here. If the order is found, its create time is reset to
     * now before it is deleted. The 1200 ms delay runs on a Handler tied to the calling thread's
     * looper. After it, the loading dialog is dismissed and a success toast is shown before the
     * activity finishes.
     */
    @Override
    public void cancelOk(String orderId) {
        Order order = LocalDataManager.getInstance(this,UserInfo.getInstance(this).getCurrentUser().getMobile()).getOrder(orderId);
        if(order!=null){
            order.setCreateTime(System.currentTimeMillis());
            LocalDataManager.getInstance(this,UserInfo.getInstance(this).getCurrentUser().getMobile()).delOrder(order);
        }

        getLoadingDialog("取消中...").show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog!= null) {
                    loadingDialog.cancel();
                }
                OperationToast.showOperationResult(OrderDetailActivity.this, "取消成功",
                        R.mipmap.success_icon);
                // OrderFragment listens for this action and reloads its list.
                sendBroadcast(new Intent(Config.FILTER_REFRESH_TABS));
                finish();
            }
        },1200);

    }

}
