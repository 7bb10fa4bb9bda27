/*
 * Shows a screen with a fixed title and a list of history orders in an XListView. onCreate must
 * set the layout before calling ButterKnife.bind, because the binder looks up titleText and
 * historyOrderList in that layout. Only after binding can the title be set and the adapter
 * attached. The adapter's row count is fixed, and each row is inflated from history_order_item and
 * carries a ViewHolder as its tag.
 */
package com.fenteza.wash.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenteza.wash.R;
import com.fenteza.wash.view.XListView;

public class HistoryOrderActivity extends BaseActivity{

    @Bind(R.id.listview)
    XListView historyOrderList;

    @Bind(R.id.text_title)
    TextView titleText;
    HistoryOrderAdapter historyOrderAdapter;
    Context context;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        ButterKnife.bind(this);
        titleText.setText("历史订单");
        initList();

    }

    private void initList(){
        historyOrderAdapter = new HistoryOrderAdapter();
        historyOrderList.setAdapter(historyOrderAdapter);
    }

    public void back(View view) {
        finish();
    }

    class HistoryOrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count depends on no data, so the list always shows three rows.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                // A row is inflated only when the list has no recycled view to reuse. The holder
                // binds its TextViews once and is stored as the tag, so a recycled row is returned
                // unchanged.
                convertView = View.inflate(getApplication(),
                        R.layout.history_order_item, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.text_order_status)
            TextView status;
            @Bind(R.id.text_book_time)
            TextView bookTime;
            @Bind(R.id.text_operation)
            TextView operationText;
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }



    }
}
