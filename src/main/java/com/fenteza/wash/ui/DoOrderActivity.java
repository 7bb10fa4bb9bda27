/*
 * Takes a pickup booking for the logged-in user. onCreate fills the contact fields from the
 * default address when there is one. submit checks the contact through checkContact and then the
 * pickup time, stores one Order under the user's mobile, and returns to MainActivity with a
 * success flag. Nothing is stored unless every check passes.
 */
package com.fenteza.wash.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.UserInfo;
import com.fenteza.wash.mgr.LocalDataManager;
import com.fenteza.wash.model.Addr;
import com.fenteza.wash.model.Order;
import com.fenteza.wash.model.User;
import com.fenteza.wash.view.OperationToast;

/**
 * Books a pickup for the current user. Contact, phone and address start from the default address;
 * a valid form is stored as an Order and MainActivity is brought back with "do_order_succ".
 */
public class DoOrderActivity extends BaseActivity {

    EditText nameEdit, phoneEdit, addrEdit, timeEdit;
    TextView submitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_order);

        nameEdit = (EditText) findViewById(R.id.edit_name);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        addrEdit = (EditText) findViewById(R.id.edit_addr);
        timeEdit = (EditText) findViewById(R.id.edit_time);
        submitText = (TextView) findViewById(R.id.text_submit);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        // Checked for null here, so the screen still opens with empty fields when no user is
        // found.
        User user = UserInfo.getInstance(this).getCurrentUser();
        if (user != null) {
            Addr addr = LocalDataManager.getInstance(this, user.getMobile()).getDefaultAddr();
            // Without a default address the fields stay empty; the pickup time is never prefilled.
            if (addr != null) {
                nameEdit.setText(addr.getName());
                phoneEdit.setText(addr.getMobile());
                addrEdit.setText(addr.getAddress());
            }
        }
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String address = addrEdit.getText().toString().trim();
        String bookTime = timeEdit.getText().toString().trim();

        // Refusals come in a fixed order: name, phone, phone format, address, and only then the
        // pickup time below.
        if (!checkContact(name, phone, address)) {
            return;
        }
        // Only emptiness is checked; any other text is stored as the book time.
        if (TextUtils.isEmpty(bookTime)) {
            OperationToast.showOperationResult(this, "请输入取衣时间", R.mipmap.reminder_icon);
            return;
        }

        // Only a logged-in user reaches this screen.
        LocalDataManager mgr = LocalDataManager.getInstance(this,
                UserInfo.getInstance(this).getCurrentUser().getMobile());
        // Read once, so the id and the create time are the same number; e.g. 1234567890123 gives
        // the id "1234567890123".
        long now = System.currentTimeMillis();
        // The order number is the creation time in ms.
        Order order = new Order();
        order.setId(String.valueOf(now));
        order.setCreateTime(now);
        order.setBookTime(bookTime);
        order.setUserName(name);
        order.setUserMobile(phone);
        order.setAddr(address);
        // Stored before MainActivity is started, so the order is already saved when the success
        // flag arrives.
        mgr.createOrder(order);

        // MainActivity is singleTask and reads the extra in onNewIntent.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("do_order_succ", true);
        // Removes any activities above MainActivity, this one among them, so back does not return
        // to the form.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void back(View view) {
        finish();
    }
}
