/*
 * Works on the addresses stored under the logged-in user's mobile. Every change goes to
 * LocalDataManager, then loadAddrs reads the list and the default back and redraws. The adapter
 * holds the list and the default address; the row controls and the add form change the store,
 * never the adapter's list directly. The default is marked by comparing ids, through Addr.equals.
 */
package com.fenteza.wash.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.UserInfo;
import com.fenteza.wash.mgr.LocalDataManager;
import com.fenteza.wash.model.Addr;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Address management for the current user: lists the stored addresses with the default one
 * marked, adds new ones, and deletes or makes default per row. Everything goes through
 * LocalDataManager and the list is reloaded after each change.
 */
public class AddrActivity extends BaseActivity {

    ListView addrList;
    EditText nameEdit, phoneEdit, addrEdit;
    TextView addText;
    AddrAdapter addrAdapter;
    /**
     * Key for every LocalDataManager lookup on this screen; it is set once in onCreate.
     */
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr);

        // Only a logged-in user reaches this screen from the Mine tab.
        mobile = UserInfo.getInstance(this).getCurrentUser().getMobile();

        addrList = (ListView) findViewById(R.id.list_addr);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        addrEdit = (EditText) findViewById(R.id.edit_addr);
        addText = (TextView) findViewById(R.id.text_add);
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAddr();
            }
        });

        // Created before loadAddrs, since loadAddrs writes into the adapter's fields.
        addrAdapter = new AddrAdapter();
        addrList.setAdapter(addrAdapter);
        loadAddrs();
    }

    private LocalDataManager getManager() {
        // Looked up on each call with the same mobile, so every change here goes to one user's
        // data.
        return LocalDataManager.getInstance(this, mobile);
    }

    /**
     * Reads the stored addresses again; the default is the one getDefaultAddr picks.
     */
    private void loadAddrs() {
        List<Addr> addrs = getManager().getAddrs();
        // A null from the store becomes an empty list, so getCount never sees null.
        addrAdapter.addrs = addrs != null ? addrs : new ArrayList<Addr>();
        // May be null, and then no row shows the default mark, since equals(null) is false.
        addrAdapter.defaultAddr = getManager().getDefaultAddr();
        addrAdapter.notifyDataSetChanged();
    }

    private void addAddr() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String address = addrEdit.getText().toString().trim();

        // On a bad field checkContact has already shown a toast, and the typed text is kept for
        // correcting.
        if (!checkContact(name, phone, address)) {
            return;
        }

        Addr addr = new Addr();
        // A random UUID makes the id unique, and equals and the store's lookups rely on that id.
        addr.setId(UUID.randomUUID().toString());
        addr.setName(name);
        addr.setMobile(phone);
        addr.setAddress(address);
        getManager().addAddr(addr);

        // Cleared only after the address is stored, so a refused form keeps its text.
        nameEdit.setText("");
        phoneEdit.setText("");
        addrEdit.setText("");
        loadAddrs();
    }

    public void back(View view) {
        finish();
    }

    /**
     * One row per stored address, with its delete and make-default controls.
     */
    class AddrAdapter extends BaseAdapter {

        List<Addr> addrs = new ArrayList<Addr>();
        Addr defaultAddr;

        @Override
        public int getCount() {
            return addrs.size();
        }

        @Override
        public Object getItem(int position) {
            return addrs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, so the row's root layout params from the XML are not
                // applied.
                convertView = View.inflate(AddrActivity.this, R.layout.addr_item, null);
            }
            final Addr addr = addrs.get(position);
            // defaultAddr is a separate object from the store; the match works because equals
            // compares only ids.
            boolean isDefault = addr.equals(defaultAddr);

            ((TextView) convertView.findViewById(R.id.text_addr_name)).setText(addr.getName());
            ((TextView) convertView.findViewById(R.id.text_addr_phone)).setText(addr.getMobile());
            ((TextView) convertView.findViewById(R.id.text_addr_address)).setText(addr.getAddress());
            // The default mark and the make-default control are shown exclusively: the default row
            // shows the mark, every other row shows the control.
            convertView.findViewById(R.id.text_addr_default)
                    .setVisibility(isDefault ? View.VISIBLE : View.GONE);

            View setDefaultText = convertView.findViewById(R.id.text_addr_set_default);
            setDefaultText.setVisibility(isDefault ? View.GONE : View.VISIBLE);
            // Set again on every call because a recycled row would otherwise act on the address it
            // showed before.
            setDefaultText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored again with flag 1: addAddr clears the flag on every other address.
                    addr.setDefaultFlag(1);
                    getManager().addAddr(addr);
                    loadAddrs();
                }
            });
            convertView.findViewById(R.id.text_addr_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloaded right after, so the row and, if it was the default, its mark go
                    // away together.
                    getManager().removeAddr(addr);
                    loadAddrs();
                }
            });
            return convertView;
        }
    }
}
