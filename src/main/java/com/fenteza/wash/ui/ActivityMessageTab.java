/*
 * Fragment for the activity message tab, which inflates its layout and shows the no-data panel
 * with a fixed message. The inner MessageAdapter flattens per-day message groups into one list, a
 * date string followed by that day's messages, and chooses a row layout from each item's runtime
 * class. Row views are recycled per type through holder objects stored as view tags.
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
import com.fenteza.wash.model.ChargeMessage;
import com.fenteza.wash.model.CouponsMessage;
import com.fenteza.wash.model.DayActivityMessages;
import com.fenteza.wash.model.NewActivityMessage;
import com.fenteza.wash.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityMessageTab extends BaseFragment {

    XListView list;

    RelativeLayout noDataParent;

    TextView noDataText;

    List<DayActivityMessages> activityMessages=new ArrayList<>();
    /**
     * Must run after noDataParent has been looked up, or it throws NullPointerException; nothing
     * in this class hides the panel again.
     */
    private void showNoMessage()
    {
        noDataParent.setVisibility(View.VISIBLE);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {



        // Inflates and looks up views only on the first call; later calls return the view kept in
        // BaseFragment, so the lookups and the empty-state setup are not repeated.
        if(getContentView()==null)
        {
            // attachToRoot is false because the fragment framework adds the returned view to
            // container itself.
            setContentView(inflater.inflate(R.layout.tab_order_messag,container,false));

            noDataText=(TextView)getContentView().findViewById(R.id.tv_no_data);

            // Sets the empty-state text shown inside the no-data panel.
            noDataText.setText("暂时没有活动消息");

            noDataParent=(RelativeLayout)getContentView().findViewById(R.id.rl_no_data);
            showNoMessage();
        }

        return getContentView();
    }

    class MessageAdapter extends BaseAdapter
    {

        /**
         * Row type codes. BaseAdapter needs types in the range 0 to getViewTypeCount()-1; 0 is
         * left for items of any other class, so getViewTypeCount returns 5.
         */
        final int TYPE_DATE=1;
        final int TYPE_CHARGE=2;
        final int TYEP_NEW_ACTIVITY=3;
        final int TYPE_COUPONS=4;

        List<Object> typeMessages=new ArrayList<>();

        /**
         * Builds the flat row list; for example two days holding 2 and 1 messages give [date1, m1,
         * m2, date2, m3], so getCount returns 5.
         */
        public MessageAdapter(List<DayActivityMessages> messages)
        {
            for(DayActivityMessages message:messages)
            {
                typeMessages.add(message.getDate());
                typeMessages.addAll(message.getMessages());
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


        /**
         * Date headers are the String items, and each message subclass maps to its own code; in
         * the example above, positions 0 and 3 give TYPE_DATE.
         */
        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof String?TYPE_DATE:
                    getItem(position) instanceof NewActivityMessage?TYEP_NEW_ACTIVITY:
                            getItem(position) instanceof CouponsMessage?TYPE_COUPONS:
                                    getItem(position) instanceof ChargeMessage?TYPE_CHARGE:0;
        }
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Starts as null because only the date branch assigns it, and it is read later only
            // when type is TYPE_DATE.
            DateHolder dateHolder=null;
            CharegeMessageHolder charegeMessageHolder;
            CouponMessageHolder couponMessageHolder;

            int type=getItemViewType(position);


            if(type==TYPE_DATE)
            {
                // A new row is inflated and its holder is stored as the tag, so a recycled row
                // skips findViewById.
                if(convertView==null)
                {
                    convertView=getActivity().getLayoutInflater().inflate(R.layout.text_date,null);
                    dateHolder=new DateHolder();
                    dateHolder.date=(TextView)convertView.findViewById(R.id.text_date);

                    convertView.setTag(dateHolder);
                }
                else
                {
                    // The cast depends on the list passing back only rows of the same view type,
                    // which getItemViewType provides; a row of another type here would throw
                    // ClassCastException.
                    dateHolder=(DateHolder)convertView.getTag();
                }

            }
            else if(type==TYEP_NEW_ACTIVITY)
            {
                if(convertView==null)
                {
                    convertView=getActivity().getLayoutInflater().inflate(R.layout.new_activity_item,null);
                    // New-activity rows are tagged with a NewActivityMessage object, which the
                    // reuse branch casts back from the tag.
                    NewActivityMessage newActivityMessage=new NewActivityMessage();
                    convertView.setTag(newActivityMessage);
                }
                else
                {
                    NewActivityMessage newActivityMessageHolder=(NewActivityMessage)convertView.getTag();
                }


            }
            else if(type==TYPE_CHARGE)
            {
                if(convertView==null)
                {
                    convertView=getActivity().getLayoutInflater().inflate(R.layout.recharge_message_item,null);
                    charegeMessageHolder=new CharegeMessageHolder();
                    convertView.setTag(charegeMessageHolder);

                }
                else
                {
                    charegeMessageHolder=(CharegeMessageHolder)convertView.getTag();
                }
            }
            else if(type==TYPE_COUPONS)
            {
                if(convertView==null)
                {
                    convertView=getActivity().getLayoutInflater().inflate(R.layout.coupon_message_item,null);
                    couponMessageHolder=new CouponMessageHolder();
                    convertView.setTag(couponMessageHolder);
                }
                else
                {
                    couponMessageHolder=(CouponMessageHolder)convertView.getTag();
                }

            }


            // Binding happens after the inflate-or-reuse step, so new and recycled date rows both
            // get the current date text.
            if(type==TYPE_DATE)
            {
                String date=(String)getItem(position);
                dateHolder.date.setText(date);
            }

            return convertView;
        }



        /**
         * Caches the TextView of a text_date row.
         */
        class DateHolder
        {
            public TextView date;
        }
        class ActivityMessageHolder
        {
            public TextView orderNo;
            public TextView messageTime;
            public TextView desc;
            public TextView status;
        }
        class CharegeMessageHolder
        {

        }
        class CouponMessageHolder
        {

        }

    }

}
