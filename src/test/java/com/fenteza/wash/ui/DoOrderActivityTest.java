/*
 * Drives the order form screen under Robolectric and checks what it leaves behind. The type helper
 * fills the four fields and presses submit. On success the form stores the order for the logged-in
 * mobile, starts MainActivity with CLEAR_TOP and finishes. The test hands that intent to a
 * MainActivity built beforehand, drains the main looper, and checks the toast, the selected tab,
 * the order list and the home pager. The second test checks that the form starts prefilled from
 * the default address, then submits one bad value per field.
 */
package com.fenteza.wash.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.TestSupport;
import com.fenteza.wash.mgr.LocalDataManager;
import com.fenteza.wash.model.Addr;
import com.fenteza.wash.model.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoOrderActivityTest {

    static final String ME = "13800138000";

    /**
     * All four fields are set before every click, so each call replaces whatever the prefill or an
     * earlier call left; submit reads the fields only at click time.
     */
    static void type(DoOrderActivity a, String name, String phone, String addr, String time) {
        ((EditText) a.findViewById(R.id.edit_name)).setText(name);
        ((EditText) a.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.edit_addr)).setText(addr);
        ((EditText) a.findViewById(R.id.edit_time)).setText(time);
        a.findViewById(R.id.text_submit).performClick();
    }

    @Test
    public void bookingStoresTheOrderAndMainShowsItOnTheOrderTab() {
        TestSupport.login(ME);
        // MainActivity is built first so there is a running instance to receive the intent the
        // form starts on success.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        DoOrderActivity form = Robolectric.buildActivity(DoOrderActivity.class).setup().get();
        type(form, "张三", "13912345678", "海淀区1号", "明天 10:00");

        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(form.isFinishing());
        // Robolectric does not deliver started intents by itself, so newIntent replays the
        // onNewIntent path of the running MainActivity. Idling the main looper then runs the
        // posted work (the toast, the tab switch, the refresh) before the asserts.
        main.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("下单成功,即将有工作人员和你联系", TestSupport.toastText());
        MainActivity activity = main.get();
        // Tab index 1 is the order tab, the one whose fragment is found below by the tab_order
        // tag.
        assertEquals(1, activity.tabHost.getCurrentTab());
        OrderFragment tab = (OrderFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.tab_order));
        ListView list = tab.listView;
        assertEquals(1, list.getAdapter().getCount());
        Order o = (Order) list.getAdapter().getItem(0);
        assertEquals("张三", o.getUserName());
        assertEquals("13912345678", o.getUserMobile());
        assertEquals("海淀区1号", o.getAddr());
        // A fresh row view is built from the adapter, so the text checked is the bound book time
        // with its label prefix.
        TextView bookTime = list.getAdapter().getView(0, null, list).findViewById(R.id.text_book_time);
        assertEquals("预约时间：明天 10:00", bookTime.getText().toString());
        // The refresh broadcast reloads the home pager, which kept its views behind the Order tab.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.tab_home));
        assertEquals(1, home.orderPager.getAdapter().getCount());
        // Booking also stored an order message for the same mobile, read back through the manager
        // instance keyed by that mobile.
        assertEquals("预约完成", LocalDataManager.getInstance(activity, ME).getAllOrderMessages().get(0).getStatus());
    }

    @Test
    public void startsFromTheDefaultAddressAndRefusesEmptyOrMalformedFields() {
        TestSupport.login(ME);
        Addr addr = new Addr();
        addr.setId("a1");
        addr.setName("李四");
        addr.setMobile("13700000000");
        addr.setAddress("朝阳区2号");
        addr.setDefaultFlag(1);
        // With defaultFlag 1 this address is the default one, and it must be stored before the
        // form is built because the fields are expected filled as soon as setup returns.
        LocalDataManager.getInstance(RuntimeEnvironment.getApplication(), ME).addAddr(addr);
        DoOrderActivity form = Robolectric.buildActivity(DoOrderActivity.class).setup().get();
        assertEquals("李四", ((EditText) form.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("13700000000", ((EditText) form.findViewById(R.id.edit_phone)).getText().toString());
        assertEquals("朝阳区2号", ((EditText) form.findViewById(R.id.edit_addr)).getText().toString());

        // Each row holds name, phone, address, time and the expected toast. Every row breaks
        // exactly one field, in field order. The blank-space name and time show that
        // whitespace-only input counts as empty. The 11-digit number starting with 12 shows that
        // the phone format is checked, not just its length.
        String[][] cases = {
                {" ", "13700000000", "a", "t", "请输入联系人"},
                {"n", "", "a", "t", "请输入联系电话"},
                {"n", "12345678901", "a", "t", "手机号格式不正确"},
                {"n", "13700000000", "", "t", "请输入地址"},
                {"n", "13700000000", "a", " ", "请输入取衣时间"},
        };
        for (String[] c : cases) {
            type(form, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], TestSupport.toastText());
        }
        // After five refused submits nothing was started, and the order list for this mobile reads
        // back as null rather than an empty list.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(LocalDataManager.getInstance(form, ME).getAllOrders());
    }
}
