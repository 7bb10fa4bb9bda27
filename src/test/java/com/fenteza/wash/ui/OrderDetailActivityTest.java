/*
 * Tests the order detail screen, which is opened with an intent whose "order" extra is the order
 * serialized by JsonParser. open builds the intent and sets up the activity. order makes an order
 * created 3,725,000 ms before now. The tests check the shown fields, the ticking elapsed time and
 * progress bar, the getOrderTime format, and that cancelling stores the change, broadcasts a
 * refresh and finishes the screen.
 */
package com.fenteza.wash.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.TestSupport;
import com.fenteza.wash.mgr.LocalDataManager;
import com.fenteza.wash.model.Order;
import com.fenteza.wash.util.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    static final String ME = "13800138000";

    static ActivityController<OrderDetailActivity> open(Order o) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order", JsonParser.ObjectToJsonStr(o));
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
    }

    static Order order() {
        Order o = new Order();
        o.setId("1700000000000");
        // 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s of elapsed time at creation.
        o.setCreateTime(System.currentTimeMillis() - 3725000);
        o.setBookTime("明天 10:00");
        o.setUserName("张三");
        o.setUserMobile("13912345678");
        o.setAddr("海淀区1号");
        return o;
    }

    static String text(OrderDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderTicksTheElapsedTimeAndStepsTheProgressToTen() throws Exception {
        TestSupport.login(ME);
        ActivityController<OrderDetailActivity> c = open(order());
        final OrderDetailActivity a = c.get();
        assertEquals("1700000000000", text(a, R.id.text_order_detail_no));
        assertEquals("张三", text(a, R.id.text_order_detail_username));
        assertEquals("13912345678", text(a, R.id.text_order_detail_user_phone));
        assertEquals("海淀区1号", text(a, R.id.text_order_detail_user_addr));
        assertEquals("明天 10:00", text(a, R.id.text_order_detail_appoint_time));

        final String first = a.tvTime.getText().toString();
        // The wait ends at the first tick that changes the text. Since at least one more second
        // has passed, the time reads from 1’’02’’06 upward; the pattern allows up to four seconds
        // of slack.
        TestSupport.idleUntil(() -> !a.tvTime.getText().toString().equals(first));
        assertTrue(a.tvTime.getText().toString().matches("1’’02’’0[6-9]"));
        // The progress bar keeps stepping until it reaches 10.
        TestSupport.idleUntil(() -> a.orderProgressBar.getProgress() == 10);
        c.destroy();
    }

    @Test
    public void orderTimeIsUnpaddedHoursAndTwoDigitMinutesAndSeconds() {
        TestSupport.login(ME);
        ActivityController<OrderDetailActivity> c = open(order());
        OrderDetailActivity a = c.get();
        // createTime is reset just before reading, so the time spent in setup does not shift the
        // expected 1’’02’’05.
        a.order.setCreateTime(System.currentTimeMillis() - 3725000);
        assertEquals("1’’02’’05", a.getOrderTime());
        // (100 × 3600 + 9) × 1000 ms is 100 h 0 min 9 s: hours are neither padded nor capped at
        // two digits, while minutes and seconds are padded to two.
        a.order.setCreateTime(System.currentTimeMillis() - (100 * 3600 + 9) * 1000L);
        assertEquals("100’’00’’09", a.getOrderTime());
        c.destroy();
    }

    @Test
    public void cancellingClosesTheScreenAfterBroadcastingTheRefresh() {
        TestSupport.login(ME);
        Order o = order();
        LocalDataManager mgr = LocalDataManager.getInstance(RuntimeEnvironment.getApplication(), ME);
        mgr.createOrder(o);
        ActivityController<OrderDetailActivity> c = open(o);
        OrderDetailActivity a = c.get();
        a.cancelText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        // Advancing the looper clock 1200 ms after confirming lets the delayed cancel work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        assertEquals("取消成功", TestSupport.toastText());
        // Cancelling removes the order but keeps its message, whose status changes.
        assertEquals(0, mgr.getAllOrders().size());
        assertEquals("已取消", mgr.getAllOrderMessages().get(0).getStatus());
        // The first broadcast the application sent must carry the refresh action.
        assertEquals("com.fenteza.wash_refresh_tabs",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(a.isFinishing());
        c.destroy();
    }
}
