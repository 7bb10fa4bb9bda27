/*
 * Lists the current user's locally stored orders and switches between a has-orders layout and a
 * no-orders layout. refreshViews is the one reload path. It is reached from onCreateView through
 * load, from the FILTER_REFRESH_TABS receiver, from tapping the empty layout, from onRefresh, and
 * after a confirmed cancel. Tapping a row opens OrderDetailActivity with that order as JSON. The
 * adapter's delete callback opens CancelOrderDialog, whose confirm comes back to cancelOk.
 */
package com.fenteza.wash.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.Config;
import com.fenteza.wash.adapter.OrderAdapter;
import com.fenteza.wash.data.UserInfo;
import com.fenteza.wash.dialog.CancelOrderDialog;
import com.fenteza.wash.dialog.LoadingDialog;
import com.fenteza.wash.mgr.LocalDataManager;
import com.fenteza.wash.model.Order;
import com.fenteza.wash.util.JsonParser;
import com.fenteza.wash.view.OperationToast;
import com.fenteza.wash.view.XListView;

import java.util.List;

public class OrderFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener
,OrderAdapter.OnDelOrderLinstenr,
CancelOrderDialog.OnCancelOrderOkLinstener{

	View view;
	public static final int OPERATION_ORDER_PAY = 2;
	XListView listView;
	/**
	 * Only page 1 is ever requested, so at most this many orders are shown.
	 */
	int pageSize = 100;
	OrderAdapter orderAdapter;
	TextView doOrderText;//立即下单按钮
	TextView priceListText;
	TextView historyOrderText;
	View layoutNoOrder;//无订单时候的布局
	View layoutHasOrder;//有订单时的布局;
	LinearLayout noLoginLay;


	/**
	 * Registered in onCreate and unregistered in onDestroy. OrderDetailActivity sends this action
	 * after cancelling an order.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshViews();
		}
	};
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			int lastId = totalItemCount - 1;
		}
	};

	CancelOrderDialog cancelOrderDialog;

	AnimationDrawable loadingAni;
	LoadingDialog loadingDialog;


	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Attached to the no-orders layout, so tapping the empty state reloads the list.
	 */
	private View.OnClickListener refreshClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onRefresh();
		}
	};

	/**
	 * Re-attaches the existing adapter and redraws it. Before the first adapter is built it does
	 * nothing.
	 */
	BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(orderAdapter!=null){
				listView.setAdapter(orderAdapter);
				orderAdapter.notifyDataSetChanged();
			}
		}
	};


	public void load(){
		refreshViews();
	}

	/**
	 * 页面上的一些数据展示
	 */
	private void refreshViews(){
		// With no logged-in user, both layouts are hidden and no store is read.
		if(UserInfo.getInstance(getActivity()).getCurrentUser() == null){
			layoutHasOrder.setVisibility(View.GONE);
			layoutNoOrder.setVisibility(View.GONE);
		}else{
			List<Order> orderList = LocalDataManager.getInstance(getActivity(),UserInfo.getInstance(getActivity()).getCurrentUser().getMobile()).getPageOrder(1,pageSize);
			if(orderList == null||orderList.size()==0){
				//如果没有数据，则显示显示一个提醒布局
				showNoOrder();
			}else {
				layoutHasOrder.setVisibility(View.VISIBLE);
				layoutNoOrder.setVisibility(View.GONE);

				// The adapter is built only on the first non-empty load. Later loads swap in the
				// new list and re-set the delete listener before redrawing.
				if (orderAdapter == null) {
					orderAdapter = new OrderAdapter(this, orderList);
					orderAdapter.setOnDelOrderLinstenr(this);
					listView.setAdapter(orderAdapter);
				} else {
					orderAdapter.setOrderList(orderList);
					orderAdapter.setOnDelOrderLinstenr(this);
					orderAdapter.notifyDataSetChanged();
				}
				listView.setOnItemClickListener(new AbsListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The row's Order is serialized to JSON under "order", the key that
						// OrderDetailActivity.onCreate parses.
						Order o = (Order) parent.getAdapter().getItem(position);
						Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
						intent.putExtra("order", JsonParser.ObjectToJsonStr(o));
						startActivity(intent);
					}
				});
			}
		}
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are inflated and wired only while no content view exists. Later calls reuse them,
		// but load still runs, so each onCreateView reloads the data.
		if (getContentView() == null) {
			setContentView(inflater.inflate(R.layout.fragment_order, container, false));
			view = getContentView();
			layoutNoOrder = getContentView().findViewById(R.id.ll_noorder);
			layoutHasOrder = getContentView().findViewById(R.id.ll_hasorder);
			layoutNoOrder.setOnClickListener(refreshClick);
			listView = (XListView) getContentView().findViewById(R.id.listview);
			listView.setXListViewListener(this);
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			listView.setOnScrollListener(scrollListener);
			doOrderText = (TextView) getContentView().findViewById(R.id.text_do_order);
			doOrderText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), DoOrderActivity.class);
					startActivity(intent);
				}
			});
			priceListText = (TextView) getContentView().findViewById(R.id.text_price);
			priceListText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), SelectClothesActivity.class);
					intent.putExtra("index", 0);
					startActivity(intent);
				}
			});
			historyOrderText = (TextView) getContentView().findViewById(R.id.tv_history_order);
			historyOrderText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), HistoryOrderActivity.class);
					startActivity(intent);
				}
			});
		}
		load();
		return getContentView();
	}

	private void showNoOrder(){
		layoutNoOrder.setVisibility(View.VISIBLE);
		layoutHasOrder.setVisibility(View.GONE);
	}
	private void showHasOrder(){
		layoutHasOrder.setVisibility(View.VISIBLE);
		layoutNoOrder.setVisibility(View.GONE);
		noLoginLay.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This pairs with unregisterReceiver in onDestroy. Both calls need the fragment to be
		// attached to an activity.
		getActivity().registerReceiver(refreshReceiver,new IntentFilter(Config.FILTER_REFRESH_TABS));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		refreshViews();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 删除或者是取消订单
	 * @param orderId
	 */
	@Override
	public void delOrder(String orderId) {
		cancelOrderDialog = new CancelOrderDialog(getActivity()).builder();
		cancelOrderDialog.setOrderNo(orderId);

		cancelOrderDialog.setCancelOkLinstener(this);
		cancelOrderDialog.show();
	}

	@Override
	public void cancelOk(String orderId) {
		Order order = LocalDataManager.getInstance(getActivity(),UserInfo.getInstance(getActivity()).getCurrentUser().getMobile()).getOrder(orderId);
		if(order!=null){
			order.setCreateTime(System.currentTimeMillis());
			LocalDataManager.getInstance(getActivity(),UserInfo.getInstance(getActivity()).getCurrentUser().getMobile()).delOrder(order);
		}

		getLoadingDialog("取消中...").show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The fragment may have left its activity during the delay.
				if (getActivity() == null) {
					return;
				}
				refreshViews();
				if (loadingDialog!= null) {
					loadingDialog.cancel();
				}
				OperationToast.showOperationResult(getActivity(), "取消成功",
						R.mipmap.success_icon);
			}
		},1200);

	}

	/**
	 * Any previous dialog is cancelled before it is replaced, so only one is tracked at a time.
	 * The new dialog cannot be dismissed by the user, only by the code that calls cancel on it.
	 */
	protected LoadingDialog getLoadingDialog(String msg ) {
		if(loadingDialog!=null)
			loadingDialog.cancel();
		loadingDialog = new LoadingDialog(getActivity(),msg);
		loadingDialog.setCancelable(false);
		return loadingDialog;
	}
}
