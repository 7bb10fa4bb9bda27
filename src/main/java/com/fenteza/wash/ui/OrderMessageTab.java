/*
 * Shows the current user's locally stored order messages in a list grouped under date headers, or
 * a no-data panel when there are none or no user is signed in. onCreateView inflates the layout
 * once, looks up the views and does a first load. refresh repeats the load later and relies on
 * those views already being set. Both read messages through a per-user LocalDataManager keyed by
 * the user's mobile number, fold runs of equal dates into DayOrderMessages, and hand them to
 * MessageAdapter, which flattens each group into a date header followed by its messages.
 */
package com.fenteza.wash.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.UserInfo;
import com.fenteza.wash.mgr.LocalDataManager;
import com.fenteza.wash.model.DayOrderMessages;
import com.fenteza.wash.model.OrderMessage;
import com.fenteza.wash.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class OrderMessageTab extends BaseFragment  {
    /**
     * Set in onCreateView, where pull-to-refresh and load-more are turned off, so the list only
     * changes through setAdapter.
     */
    XListView list;

    TextView dateTitleText;
    RelativeLayout noDataParent;
    TextView noDataText;

    List<DayOrderMessages> orderMessages=new ArrayList<DayOrderMessages>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads the messages and rebuilds the adapter. It must run only after onCreateView, because
     * it uses list and noDataParent. With no current user it changes nothing on screen.
     */
    public void refresh(){
        if(UserInfo.getInstance(getActivity()).getCurrentUser()!=null) {
            LocalDataManager mgr = LocalDataManager.getInstance(getActivity(),
                    UserInfo.getInstance(getActivity()).getCurrentUser().getMobile());

            List<OrderMessage> msg = mgr.getAllOrderMessages();

            // A null or empty result shows the no-data panel and keeps whatever adapter the list
            // already had.
            if(msg==null||msg.size()==0){
                showNoMessage();
                return;
            }else{
                noDataParent.setVisibility(View.GONE);
            }

            // group consecutive messages of the same date
            List<DayOrderMessages> ordermessage=new ArrayList<DayOrderMessages>();
            // The first message always opens a group, which is why the empty case returns first:
            // msg.get(0) would throw on an empty list.
            DayOrderMessages messages = new DayOrderMessages();
            OrderMessage m = msg.get(0);
            messages.setDate(m.getDate());
            messages.addMessage(m);
            ordermessage.add(messages);


            if (msg.size() > 1) {
                for (int i = 1; i < msg.size(); i++) {
                    m = msg.get(i);
                    // Only the last group is compared, so grouping depends on input order. Dates
                    // A, A, B, A give three groups, [A×2], [B×1] and [A×1], and A appears as two
                    // headers.
                    if (m.getDate().equals(ordermessage.get(ordermessage.size() - 1).getDate())) {
                        ordermessage.get(ordermessage.size() - 1).addMessage(m);
                    } else {
                        DayOrderMessages messag = new DayOrderMessages();
                        messag.setDate(m.getDate());
                        messag.addMessage(m);
                        ordermessage.add(messag);
                    }

                }
            }
            list.setAdapter(new MessageAdapter(ordermessage));
        }
  }
    private void showNoMessage(){
        noDataParent.setVisibility(View.VISIBLE);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and view lookups happen only the first time. A later call reuses the saved
        // content view and only reloads the data below.
        if(getContentView()==null){
        setContentView(inflater.inflate(R.layout.tab_order_messag,container,false));
            list=(XListView)getContentView().findViewById(R.id.list_order_message);
            list.setPullRefreshEnable(false);
            list.setPullLoadEnable(false);

            dateTitleText=(TextView)getContentView().findViewById(R.id.text_date);
            noDataText=(TextView)getContentView().findViewById(R.id.tv_no_data);
            noDataText.setText("暂时没有订单消息");
            noDataParent=(RelativeLayout)getContentView().findViewById(R.id.rl_no_data);

        }

        // Same load and grouping as refresh, run each time the view is created so the list
        // reflects the stored messages at that moment.
        if(UserInfo.getInstance(getActivity()).getCurrentUser()!=null) {
        LocalDataManager mgr = LocalDataManager.getInstance(getActivity(),
                UserInfo.getInstance(getActivity()).getCurrentUser().getMobile());

        List<OrderMessage> msg = mgr.getAllOrderMessages();


        if(msg==null||msg.size()==0){
            showNoMessage();
        }else
        {
            noDataParent.setVisibility(View.GONE);

        // group consecutive messages of the same date
        List<DayOrderMessages> ordermessages=new ArrayList<DayOrderMessages>();
        DayOrderMessages messages = new DayOrderMessages();
        OrderMessage m = msg.get(0);
        messages.setDate(m.getDate());
        messages.addMessage(m);
        ordermessages.add(messages);

        if (msg.size() > 1) {
        for (int i = 1; i < msg.size(); i++) {
            m = msg.get(i);
            if (m.getDate().equals(ordermessages.get(ordermessages.size() - 1).getDate())) {
                ordermessages.get(ordermessages.size() - 1).addMessage(m);
            } else {
                DayOrderMessages messag = new DayOrderMessages();
                messag.setDate(m.getDate());
                messag.addMessage(m);
                ordermessages.add(messag);
            }

        }
    }
        list.setAdapter(new MessageAdapter(ordermessages));
        }
        }else {
            showNoMessage();
        }
        if(UserInfo.getInstance(getActivity()).getCurrentUser()==null)
        {
            noDataParent.setVisibility(View.VISIBLE);
        }

        return UserInfo.getInstance(getActivity()).getCurrentUser()==null?contentView: getContentView();

    }
    /**
     * Turns grouped messages into one flat row list of two kinds, date header and message, so a
     * single ListView can show both.
     */
    class MessageAdapter extends  BaseAdapter{
        final int TYPE_DATE=1;
        final int TYEP_MESSAGE=2;

        List<Object> typeMessages=new ArrayList<Object>();
        /**
         * For groups [A: m1, m2] and [B: m3] the row list becomes A, m1, m2, B, m3, so getCount is
         * 5 and positions 0 and 3 are headers.
         */
        public MessageAdapter(List<DayOrderMessages> messages){
         for(int i=0;i<messages.size();i++){
             DayOrderMessages message=messages.get(i);
             typeMessages.add(message.getDate());
             typeMessages.addAll(message.getMessage());

         }
        }
        @Override
        public int getCount() {
            return typeMessages.size();
        }
        @Override
        public Object getItem(int position) {
            return typeMessages.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getItemViewType(int position) {
            // Date headers are recognized by being a String and messages by being an OrderMessage;
            // anything else gets type 0. All values stay below getViewTypeCount, as ListView
            // requires, so a recycled view is only handed back for rows of its own type.
            return getItem(position) instanceof String ?TYPE_DATE:
            getItem(position) instanceof  OrderMessage?TYEP_MESSAGE:0;
        }
        @Override
        public int getViewTypeCount() {
            return 3;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView always comes from a row of the same type, so its tag is the
            // holder class matching that type.
            DateHolder dateHolder=null;
            MessageHolder  messageHolder=null;
            int type=getItemViewType(position);

            if(type==TYPE_DATE){
                if(convertView==null){
                    // Inflated with a null parent, so the inflater does not apply the root layout
                    // parameters from the XML.
                    convertView=getActivity().getLayoutInflater().inflate(R.layout.text_date,null);
                    dateHolder=new DateHolder();
                    dateHolder.date=(TextView)convertView.findViewById(R.id.text_date);

                    convertView.setTag(dateHolder);
                }else{
                    dateHolder=(DateHolder) convertView.getTag();
                }
            }else if(type==TYEP_MESSAGE) {
                if (convertView == null) {

                    convertView = getActivity().getLayoutInflater().inflate(R.layout.order_message_item, null);
                    messageHolder = new MessageHolder();

                    messageHolder.status = (TextView) convertView.findViewById(R.id.text_status);
                    messageHolder.orderNo=(TextView) convertView.findViewById(R.id.text_orderno);
                    messageHolder.messageTime=(TextView) convertView.findViewById(R.id.text_time);
                    messageHolder.desc=(TextView)convertView.findViewById(R.id.text_desc);


                    convertView.setTag(messageHolder);
                } else {
                    messageHolder = (MessageHolder) convertView.getTag();
                }
            }
            if(type==TYPE_DATE){
                String d=(String)getItem(position);
                dateHolder.date.setText(d);

            }else if(type==TYEP_MESSAGE){
                OrderMessage m=(OrderMessage)getItem(position);
                // Status and order number get fixed label prefixes before the raw values, while
                // time and description are shown as given.
                messageHolder.status.setText("订单状态："+m.getStatus());
                messageHolder.desc.setText(m.getDesc());
                messageHolder.messageTime.setText(m.getMessageTime());
                messageHolder.orderNo.setText("订单编号："+m.getOrderNo());


            }
            return  convertView;
        }

        class MessageHolder{
            public TextView status;
            public TextView orderNo;
            public TextView messageTime;
            public TextView desc;
        }
        class DateHolder{
            public TextView date;
        }
    }
}
