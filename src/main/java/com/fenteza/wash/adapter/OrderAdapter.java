/*
 * Binds a list of Order objects to the order tab's rows, each showing its book time and a 取消订单
 * control. The owner passes in the list and, through setOnDelOrderLinstenr, the listener a click
 * reaches. The adapter removes nothing itself, so the listener's owner decides what a cancel does
 * and refreshes the rows.
 */
package com.fenteza.wash.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.model.Order;
import com.fenteza.wash.ui.OrderFragment;

import java.util.List;

/**
 * The order tab's rows: each order's book time and a cancel control that hands its id on.
 */
public class OrderAdapter extends BaseAdapter {

    OrderFragment fragment;
    List<Order> orderList;
    /**
     * Null until set, and clicks are then ignored.
     */
    OnDelOrderLinstenr onDelOrderLinstenr;

    public OrderAdapter(OrderFragment fragment, List<Order> orderList) {
        this.fragment = fragment;
        this.orderList = orderList;
    }

    /**
     * Only swaps the reference; the rows change once the caller also calls notifyDataSetChanged.
     */
    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    public void setOnDelOrderLinstenr(OnDelOrderLinstenr onDelOrderLinstenr) {
        this.onDelOrderLinstenr = onDelOrderLinstenr;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent with attach false, so the row keeps the parent's layout
            // params without being added twice.
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.home_order_item, parent, false);
        }
        final Order order = orderList.get(position);
        ((TextView) convertView.findViewById(R.id.text_book_time)).setText("预约时间：" + order.getBookTime());
        TextView operationText = (TextView) convertView.findViewById(R.id.text_operation);
        operationText.setText("取消订单");
        // Set again on every call because recycled rows would otherwise keep a click that points
        // at an earlier position's order.
        operationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelOrderLinstenr != null) {
                    onDelOrderLinstenr.delOrder(order.getId());
                }
            }
        });
        return convertView;
    }

    public interface OnDelOrderLinstenr {
        void delOrder(String orderId);
    }
}
