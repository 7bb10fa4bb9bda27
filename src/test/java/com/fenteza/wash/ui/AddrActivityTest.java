/*
 * Drives AddrActivity through its views. add fills the three EditTexts and taps text_add. Rows are
 * read by asking the list's adapter for a new view at each index, so every read shows the current
 * data without a layout pass. The first test reaches the screen from the main screen's fourth tab,
 * then checks adding, making an address default and deleting one, and that a new booking form is
 * filled from the default. The second checks that each invalid field is refused with its own
 * toast.
 */
package com.fenteza.wash.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.TestSupport;
import com.fenteza.wash.mgr.LocalDataManager;
import com.fenteza.wash.model.Addr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddrActivityTest {

    AddrActivity screen;

    void add(String name, String phone, String address) {
        ((EditText) screen.findViewById(R.id.edit_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.edit_addr)).setText(address);
        screen.findViewById(R.id.text_add).performClick();
    }

    View row(int i) {
        ListView list = (ListView) screen.findViewById(R.id.list_addr);
        // A null convertView makes the adapter build a new row, so repeated calls never reuse an
        // earlier row's state.
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int shown(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    int count() {
        return ((ListView) screen.findViewById(R.id.list_addr)).getAdapter().getCount();
    }

    @Test
    public void addsDeletesAndMakesDefaultFromTheMineTabAndBookingUsesIt() throws Exception {
        TestSupport.login("13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 3 is the mine tab; tapping it needs RealTabHost, which lets the framework TabHost
        // fill the TabWidget.
        main.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        // Runs the work the tab switch queued on the main looper, so ll_addr_manage can be found.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_addr_manage).performClick();
        // The click only records the intent; the test then builds the activity from that intent
        // itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddrActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(AddrActivity.class, intent).setup().get();

        add("张三", "13900000001", "一路1号");
        // A successful add clears the name field.
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.edit_name));
        add("李四", "13900000002", "二路2号");
        assertEquals(2, count());
        View first = row(0);
        assertEquals("张三", text(first, R.id.text_addr_name));
        assertEquals("13900000001", text(first, R.id.text_addr_phone));
        assertEquals("一路1号", text(first, R.id.text_addr_address));
        // The first address becomes the default without being flagged, so only row 0 shows the
        // default label.
        assertEquals(View.VISIBLE, shown(first, R.id.text_addr_default));
        assertEquals(View.GONE, shown(row(1), R.id.text_addr_default));

        // Making row 1 default swaps which row shows the label and which shows the set-default
        // action.
        row(1).findViewById(R.id.text_addr_set_default).performClick();
        assertEquals(View.GONE, shown(row(0), R.id.text_addr_default));
        assertEquals(View.VISIBLE, shown(row(0), R.id.text_addr_set_default));
        assertEquals(View.VISIBLE, shown(row(1), R.id.text_addr_default));
        assertEquals(View.GONE, shown(row(1), R.id.text_addr_set_default));

        // Deleting the old first row leaves 李四 as the only row, at index 0.
        row(0).findViewById(R.id.text_addr_del).performClick();
        assertEquals(1, count());
        assertEquals("李四", ((Addr) ((ListView) screen.findViewById(R.id.list_addr))
                .getAdapter().getItem(0)).getName());

        // A new booking form fills its fields from the default address, which is now 李四's.
        DoOrderActivity order = Robolectric.buildActivity(DoOrderActivity.class).setup().get();
        View form = order.getWindow().getDecorView();
        assertEquals("李四", text(form, R.id.edit_name));
        assertEquals("13900000002", text(form, R.id.edit_phone));
        assertEquals("二路2号", text(form, R.id.edit_addr));
    }

    @Test
    public void refusesEmptyFieldsAndAMalformedPhone() {
        TestSupport.login("13800138000");
        screen = Robolectric.buildActivity(AddrActivity.class).setup().get();
        // Each case breaks one field: an empty name, an empty phone, a 10-digit phone, and an
        // address that is only a space. The expected toasts ask for a contact, a phone number or
        // an address, or say the phone format is wrong.
        String[][] cases = {{"", "13900000001", "一路1号", "请输入联系人"},
                {"张三", "", "一路1号", "请输入联系电话"},
                {"张三", "1390000000", "一路1号", "手机号格式不正确"},
                {"张三", "13900000001", " ", "请输入地址"}};
        for (String[] c : cases) {
            add(c[0], c[1], c[2]);
            assertEquals(c[3], TestSupport.toastText());
        }
        assertEquals(0, count());
        // A rejected add stores nothing: the address list is still null, not an empty list.
        assertNull(LocalDataManager.getInstance(RuntimeEnvironment.getApplication(), "13800138000").getAddrs());
    }
}
