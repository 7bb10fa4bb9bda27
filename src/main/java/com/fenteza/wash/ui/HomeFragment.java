/*
 * Builds the home tab: seven service cards and a no-order panel that open SelectClothesActivity
 * with a card index, plus a ViewPager of the current user's stored orders. The content view is
 * inflated once and kept, so onCreateView finds views only the first time but calls load on every
 * pass. load chooses between the pager and the no-order panel. Cancelling from a card opens
 * CancelOrderDialog, which calls back cancelOk to delete the order locally and reload after a
 * delay. A receiver alive from onCreate to onDestroy also reloads on a refresh broadcast.
 */
package com.fenteza.wash.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenteza.wash.R;
import com.fenteza.wash.data.Config;
import com.fenteza.wash.data.UserInfo;
import com.fenteza.wash.dialog.CancelOrderDialog;
import com.fenteza.wash.dialog.LoadingDialog;
import com.fenteza.wash.mgr.LocalDataManager;
import com.fenteza.wash.model.Order;
import com.fenteza.wash.util.JsonParser;
import com.fenteza.wash.view.OperationToast;
import com.fenteza.wash.view.ScaleInTransformer;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, CancelOrderDialog.OnCancelOrderOkLinstener {

    LinearLayout cardOneParent, cardTwoParent, cardThreeParent, cardFourParent, cardFiveParent, cardSixParent, cardSevenParent, noOrderParent;
    ViewPager orderPager;
    /**
     * Holds the latest loading dialog, so getLoadingDialog can cancel it before making another and
     * the delayed task in cancelOk can dismiss it.
     */
    LoadingDialog loadingDialog;
    CancelOrderDialog cancelOrderDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getContentView is null only before the first inflate. When the fragment's view is
        // recreated, the kept view is returned again, so views are not looked up and listeners are
        // not attached a second time.
        if(getContentView() == null){
            setContentView(inflater.inflate(R.layout.fragment_home, container, false));

            cardOneParent = (LinearLayout) getContentView().findViewById(R.id.card_one);
            cardOneParent.setOnClickListener(this);
            cardTwoParent = (LinearLayout) getContentView().findViewById(R.id.card_two);
            cardTwoParent.setOnClickListener(this);
            cardThreeParent = (LinearLayout) getContentView().findViewById(R.id.card_three);
            cardThreeParent.setOnClickListener(this);
            cardFourParent = (LinearLayout) getContentView().findViewById(R.id.card_four);
            cardFourParent.setOnClickListener(this);
            cardFiveParent = (LinearLayout) getContentView().findViewById(R.id.card_five);
            cardFiveParent.setOnClickListener(this);
            cardSixParent = (LinearLayout) getContentView().findViewById(R.id.card_six);
            cardSixParent.setOnClickListener(this);
            cardSevenParent = (LinearLayout) getContentView().findViewById(R.id.card_seven);
            cardSevenParent.setOnClickListener(this);

            noOrderParent = (LinearLayout) getContentView().findViewById(R.id.container_no_order);
            noOrderParent.setOnClickListener(this);

            orderPager = (ViewPager) getContentView().findViewById(R.id.order_items_pager);
        }
        load();



        return getContentView();
    }

    private void load() {

        // With no logged-in user there is nothing to look up, so the empty panel is shown and the
        // method returns before getMobile could be called on null.
        if(UserInfo.getInstance(getActivity()).getCurrentUser() == null){
            orderPager.setVisibility(View.GONE);
            noOrderParent.setVisibility(View.VISIBLE);
            return;
        }
        // LocalDataManager is obtained for the current user's mobile number, and its order list
        // decides which of the two views is shown.
        List<Order> orders =  LocalDataManager.getInstance(getActivity(), UserInfo.getInstance(getActivity()).getCurrentUser().getMobile()).getAllOrders();

        if(orders == null || orders.size() == 0){
            orderPager.setVisibility(View.GONE);
            noOrderParent.setVisibility(View.VISIBLE);
        }else{
            orderPager.setVisibility(View.VISIBLE);
            noOrderParent.setVisibility(View.GONE);
            // The limit equals the number of orders, so every page is kept alive. This matches the
            // adapter, which builds every order view up front. With 4 orders the limit is 4, so no
            // page is destroyed while swiping.
            orderPager.setOffscreenPageLimit(orders.size());
            orderPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen._10dp));
            orderPager.setPageTransformer(true, new ScaleInTransformer());
            // A new adapter is made on each load, so a reload after a cancel or a broadcast
            // rebuilds every card from the fresh list.
            orderPager.setAdapter(new OrderPagerAdatper(orders));
        }

    }

    protected LoadingDialog getLoadingDialog(String msg){
        // Only one loading dialog exists at a time: the previous one is cancelled. The new one
        // cannot be dismissed with back, so it stays until code cancels it.
        if(loadingDialog != null) loadingDialog.cancel();
        loadingDialog = new LoadingDialog(getActivity(), msg);
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }

    class OrderPagerAdatper extends PagerAdapter{

        List<View> views = new ArrayList<>();
        List<Order> orders;
        LayoutInflater inflater;
        String orderId ="";

        public OrderPagerAdatper(List<Order> orders) {
            this.orders = orders;

            inflater = LayoutInflater.from(getActivity());

            // Each card's listeners capture their own Order o. Tapping the card opens
            // OrderDetailActivity with that order as a JSON string under "order". Tapping the
            // operation text opens the cancel dialog for that order's id, with this fragment as
            // the listener.
            for(final Order o : orders){
                orderId = o.getId();
                View orderView = inflater.inflate(R.layout.home_order_item, null);
                orderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("order", JsonParser.ObjectToJsonStr(o));
                        startActivity(intent);
                    }
                });
                orderView.setTag(o);
                ViewHolder viewHolder = new ViewHolder(orderView);
                viewHolder.bookTime.setText("预约时间："+ o.getBookTime());
                viewHolder.operationText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrderDialog = new CancelOrderDialog(getActivity()).builder();
                        cancelOrderDialog.setOrderNo(o.getId());
                        cancelOrderDialog.setCancelOkLinstener(HomeFragment.this);
                        cancelOrderDialog.show();
                    }
                });
                views.add(orderView);
            }

        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the prebuilt views, so instantiateItem only attaches one and returns the
            // view itself as the key, which isViewFromObject then matches by identity.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view. It stays in views and is added again when the pager
            // asks for that position.
            container.removeView(views.get(position));
        }

        class ViewHolder {
            @Bind(R.id.text_book_time)
            TextView bookTime;
            @Bind(R.id.text_operation)
            TextView operationText;
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    public void cancelOk(String orderId) {
        // The order is looked up by the id the dialog passes back. The loading dialog and the
        // delayed reload run even when no stored order matches.
        Order order = LocalDataManager.getInstance(getActivity(), UserInfo.getInstance(getActivity()).getCurrentUser().getMobile()).getOrder(orderId);

        if(order != null) {
            order.setCreateTime(System.currentTimeMillis());
            LocalDataManager.getInstance(getActivity(), UserInfo.getInstance(getActivity()).getCurrentUser().getMobile()).delOrder(order);
        }
        getLoadingDialog("取消中..").show();
        // After 1200 ms the pager is rebuilt without the deleted order, and the loading dialog is
        // closed before the success toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have left its activity during the delay.
                if(getActivity() == null) return;
                load();
                if(loadingDialog != null) loadingDialog.cancel();
                OperationToast.showOperationResult(getActivity(), "取消成功", R.mipmap.success_icon);

            }
        }, 1200);
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(getActivity(), SelectClothesActivity.class);
        // Cards one through seven map to indexes 0 to 6. The branch order does not matter, because
        // each card is a distinct view compared by identity. The no-order panel also opens index
        // 0.
        if(v == cardOneParent){
            intent.putExtra("index", 0);
            startActivity(intent);
        }else if(v == cardTwoParent){
            intent.putExtra("index", 1);
            startActivity(intent);
        }else if(v == cardThreeParent){
            intent.putExtra("index", 2);
            startActivity(intent);
        }else if(v == cardFourParent){
            intent.putExtra("index", 3);
            startActivity(intent);
        }else if(v == cardSixParent){
            intent.putExtra("index", 5);
            startActivity(intent);
        }else if(v == cardSevenParent){
            intent.putExtra("index", 6);
            startActivity(intent);
        }else if(v == cardFiveParent){
            intent.putExtra("index", 4);
            startActivity(intent);
        }else if(v == noOrderParent){
            intent.putExtra("index", 0);
            startActivity(intent);
        }


    }

    /**
     * Reloads the orders whenever a Config.FILTER_REFRESH_TABS broadcast arrives.
     */
    BroadcastReceiver refreshRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshRecevier);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the host activity, so it lives from fragment creation
        // until onDestroy, not just while the view is shown.
        getActivity().registerReceiver(refreshRecevier, new IntentFilter(Config.FILTER_REFRESH_TABS));
    }
}
