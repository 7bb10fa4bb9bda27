/*
 * Tests the message tab, tab 2 of MainActivity: the empty state of its order and activity child
 * tabs, the reload when MainActivity gets a new intent, the child tab kept across recreation, and
 * grouping under date headers. message stores order messages straight through LocalDataManager for
 * the logged-in mobile. messagesTab builds a fresh MainActivity and keeps its controller for later
 * newIntent and recreate calls. rows flattens the list into header texts and order-number texts
 * for comparison.
 */
package com.fenteza.wash.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.TestSupport;
import com.fenteza.wash.mgr.LocalDataManager;
import com.fenteza.wash.model.Order;
import com.fenteza.wash.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /**
     * Two millisecond timestamps exactly 86,400,000 ms, one day, apart, so they fall on different
     * calendar dates.
     */
    static final long DAY1 = 1700000000000L, DAY2 = DAY1 + 86400000L;
    ActivityController<MainActivity> controller;

    View messagesTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.tab_message)).getView();
    }

    static void message(String id, long createTime) {
        Order order = new Order();
        order.setId(id);
        order.setCreateTime(createTime);
        LocalDataManager.getInstance(RuntimeEnvironment.getApplication(), "13800138000").createOrderMessage(order, 1);
    }

    /** Each row: a date header's text, or a message's order number. */
    static List<String> rows(View tab) {
        ListView list = (ListView) tab.findViewById(R.id.list_order_message);
        List<String> rows = new ArrayList<String>();
        // A null adapter yields an empty list instead of throwing. Header rows are bare TextViews,
        // while message rows are layouts whose order-number view carries the text.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.text_orderno)).getText().toString());
        }
        return rows;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNoMessagesSwitchesTabsAndReloadsOnTheRefreshBroadcast() {
        TestSupport.login("13800138000");
        View tab = messagesTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals("暂时没有订单消息", text(tab, R.id.tv_no_data));

        tab.findViewById(R.id.text_tab_activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂时没有活动消息", text(tab, R.id.tv_no_data));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_no_data).getVisibility());
        tab.findViewById(R.id.text_tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂时没有订单消息", text(tab, R.id.tv_no_data));

        // A booking brings MainActivity back with a new intent, which sends the refresh broadcast.
        message("o1", DAY1);
        // An empty intent is enough; the new intent alone makes the tab reload from storage and
        // hide the no-data panel.
        controller.newIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tab.findViewById(R.id.rl_no_data).getVisibility());
        ListView list = (ListView) tab.findViewById(R.id.list_order_message);
        // Position 1, because position 0 holds the date header above the first message.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("订单状态：预约完成", text(row, R.id.text_status));
        assertEquals("订单编号：o1", text(row, R.id.text_orderno));
        assertEquals("预约完成，马上就有取送员抢单了", text(row, R.id.text_desc));
        // Only the length of the time text is checked, not its value.
        assertEquals(19, text(row, R.id.text_time).length());

        // Recreated on the activity tab, the screen holds one child tab, the activity one.
        tab.findViewById(R.id.text_tab_activity).performClick();
        // The activity child tab is selected and then the activity is recreated. The restored
        // screen must hold exactly one child view in frame_tab_content, still show the activity
        // tab, and still hold one child after switching back.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        tab = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.tab_message)).getView();
        assertEquals(1, ((ViewGroup) tab.findViewById(R.id.frame_tab_content)).getChildCount());
        assertEquals("暂时没有活动消息", text(tab, R.id.tv_no_data));
        assertTrue(tab.findViewById(R.id.text_tab_activity).isSelected());
        tab.findViewById(R.id.text_tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) tab.findViewById(R.id.frame_tab_content)).getChildCount());
        assertEquals(View.GONE, tab.findViewById(R.id.rl_no_data).getVisibility());
    }

    @Test
    public void groupsNewestFirstUnderOneHeaderPerRunOfEqualDates() {
        TestSupport.login("13800138000");
        message("o1", DAY2);
        message("o2", DAY1);
        message("o3", DAY2);
        message("o4", DAY2);
        String d1 = DateUtil.getDate(DAY1), d2 = DateUtil.getDate(DAY2);
        // Worked case: messages are stored in the order o1(DAY2), o2(DAY1), o3(DAY2), o4(DAY2) and
        // listed in reverse storing order: o4, o3, o2, o1. A header is added whenever the date
        // differs from the row above, so d2 heads o4 and o3, d1 heads o2, and d2 appears again
        // above o1.
        List<String> expected = Arrays.asList(d2, "订单编号：o4", "订单编号：o3",
                d1, "订单编号：o2", d2, "订单编号：o1");
        View tab = messagesTab();
        assertEquals(expected, rows(tab));
        // refresh() groups the same way.
        controller.newIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, rows(tab));
    }
}
