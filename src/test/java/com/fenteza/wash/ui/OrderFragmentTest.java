/*
 * Tests the order tab, tab 1, and the cancel paths it shares with the home pager. mainOnTab builds
 * MainActivity and switches to a tab, and orderTab finds the order fragment by its tag. order
 * makes an order created now with a given book time. confirmCancel checks the dialog message,
 * presses ok, waits out the delay and checks the toast. Orders are stored directly through
 * LocalDataManager for the logged-in mobile before the screens read them.
 */
package com.fenteza.wash.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    static final String ME = "13800138000";

    static MainActivity mainOnTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
        TestSupport.idle();
        return main;
    }

    static OrderFragment orderTab(MainActivity main) {
        return (OrderFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_order));
    }

    static Order order(String id, String bookTime) {
        Order o = new Order();
        o.setId(id);
        o.setCreateTime(System.currentTimeMillis());
        o.setBookTime(bookTime);
        return o;
    }

    static String started(android.app.Activity a) {
        // This pops the next started intent; if nothing was started, the null intent throws and
        // the test fails.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Confirms the latest CancelOrderDialog and waits out the 1200 ms loading delay. */
    static void confirmCancel() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要取消该订单吗？", ((TextView) dialog.findViewById(R.id.text_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("取消成功", TestSupport.toastText());
    }

    @Test
    public void emptyTabOffersBookingPricesAndHistory() {
        TestSupport.login(ME);
        MainActivity main = mainOnTab(1);
        View root = orderTab(main).getView();
        // With no orders stored, the empty panel shows and the list panel is hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_noorder).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_hasorder).getVisibility());

        root.findViewById(R.id.text_do_order).performClick();
        assertEquals(DoOrderActivity.class.getName(), started(main));
        root.findViewById(R.id.text_price).performClick();
        Intent prices = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectClothesActivity.class.getName(), prices.getComponent().getClassName());
        // The price row opens SelectClothesActivity with index 0; the default of -1 makes a
        // missing extra fail the check.
        assertEquals(0, prices.getIntExtra("index", -1));
        root.findViewById(R.id.tv_history_order).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryOrderActivity.class.getName(), history.getComponent().getClassName());

        HistoryOrderActivity h = Robolectric.buildActivity(HistoryOrderActivity.class, history).setup().get();
        assertEquals("历史订单", h.titleText.getText().toString());
        // The history screen shows three rows without any stored orders, and all three are laid
        // out as children of the list.
        assertEquals(3, h.historyOrderList.getAdapter().getCount());
        assertEquals(3, h.historyOrderList.getChildCount());

        // An order stored while the empty panel shows is listed once the panel is tapped.
        LocalDataManager.getInstance(RuntimeEnvironment.getApplication(), ME).createOrder(order("o1", "周一"));
        // Tapping the empty panel makes the tab reload, so the order stored after setup now shows
        // as one row.
        root.findViewById(R.id.ll_noorder).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_hasorder).getVisibility());
        assertEquals(1, orderTab(main).listView.getAdapter().getCount());
    }

    @Test
    public void rowsOpenTheDetailAndCancelFromHomePagerAndOrderRow() {
        TestSupport.login(ME);
        LocalDataManager mgr = LocalDataManager.getInstance(RuntimeEnvironment.getApplication(), ME);
        mgr.createOrder(order("o1", "周一"));
        mgr.createOrder(order("o2", "周二"));

        // Home pager: cancel the first page's order, keep the second.
        MainActivity main = mainOnTab(0);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_home));
        // views is the adapter's list of pages; page 0 holds the first stored order, o1.
        View page = ((HomeFragment.OrderPagerAdatper) home.orderPager.getAdapter()).views.get(0);
        assertEquals("预约时间：周一", ((TextView) page.findViewById(R.id.text_book_time)).getText().toString());
        page.findViewById(R.id.text_operation).performClick();
        confirmCancel();
        // After the cancel the pager drops to a single page without the activity being rebuilt.
        assertEquals(1, home.orderPager.getAdapter().getCount());
        assertEquals("已取消", mgr.getAllOrderMessages().get(0).getStatus());

        main.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        TestSupport.idle();
        OrderFragment tab = orderTab(main);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_hasorder).getVisibility());
        ListView list = tab.listView;
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("预约时间：周二", ((TextView) row.findViewById(R.id.text_book_time)).getText().toString());
        // The row for an open order must not carry a completed label.
        ArrayList<View> completed = new ArrayList<>();
        row.findViewsWithText(completed, "已完成", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(completed.isEmpty());

        // The item click at position 0 starts OrderDetailActivity with the row's order as JSON;
        // parsing the extra back must give o2.
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("o2", ((Order) JsonParser.jsonToObject(detail.getStringExtra("order"), Order.class)).getId());

        // Dismissing the dialog keeps the order; confirming removes it and shows the empty layout.
        TextView cancel = row.findViewById(R.id.text_operation);
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        // Dismissing with cancel must leave the stored order in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(1, mgr.getAllOrders().size());
        cancel.performClick();
        confirmCancel();
        assertEquals(0, mgr.getAllOrders().size());
        // Once the last order is cancelled, the tab switches to the empty layout.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_noorder).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.ll_hasorder).getVisibility());
    }
}
