/*
 * Stores a user's addresses, orders and order messages as JSON strings in a preferences file named
 * after the mobile number. Each change reads the whole list for its key, changes it in memory, and
 * writes it back with a synchronous commit. Creating or cancelling an order also appends an order
 * message, and messages are read back newest first.
 */
package com.fenteza.wash.mgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenteza.wash.data.Config;
import com.fenteza.wash.model.Addr;
import com.fenteza.wash.model.Addrs;
import com.fenteza.wash.model.Order;
import com.fenteza.wash.model.OrderMessage;
import com.fenteza.wash.model.OrderMessages;
import com.fenteza.wash.model.Orders;
import com.fenteza.wash.util.DateUtil;
import com.fenteza.wash.util.JsonParser;

import java.util.Collections;
import java.util.List;

public class LocalDataManager{

	private static LocalDataManager instance;
	private SharedPreferences localData;

	private LocalDataManager(Context context,String mobileNo){
		super();

		localData = context.getSharedPreferences(Config.PAKAGE_NAME+"_"+mobileNo, Context.MODE_PRIVATE);
	}

	/**
	 * Builds a new manager on every call and replaces the stored instance, so each call opens the
	 * preferences file for the given number.
	 */
	public static LocalDataManager getInstance(Context context,String mobileNo){
		instance = new LocalDataManager(context,mobileNo);
		return instance;
	}
	
	public void addAddr(Addr addr){
		
		String addrsJson=localData.getString("addrs", "");
		
		// A null result starts a new list that holds only this address.
		Addrs as= (Addrs) JsonParser.jsonToObject(addrsJson, Addrs.class);
		
		if(as == null){
			as = new Addrs();
			as.getAddrs().add(addr);
		}else{
			if(!as.getAddrs().contains(addr)){
				as.getAddrs().add(addr);
			}
			// A new default clears the flag on every other address. For example, with A stored as
			// default alongside B, adding B with flag 1 leaves A at 0 and B at 1.
			if(addr.getDefaultFlag() == 1){
				for(int i=0;i<as.getAddrs().size();i++){
					Addr a = as.getAddrs().get(i);
					if(!a.equals(addr)){
						a.setDefaultFlag(0);
						as.getAddrs().set(i, a);
					}
				}
			}
			// Replaces the equal stored entry with the passed object, so editing an address that
			// is already present overwrites its fields.
			as.getAddrs().set(as.getAddrs().indexOf(addr), addr);
		}

		localData.edit().putString("addrs", JsonParser.ObjectToJsonStr(as)).commit();
	}
	
	public void clearAddrs(){
		localData.edit().putString("addrs", "").commit();
	}
	
	
	public void addAddrs(List<Addr> addrs){
		for(Addr a:addrs){
			addAddr(a);
		}
	}
	
	/**
	 * Searches the orders one by one by id, and each stored order's id must be non-null for the
	 * equals call.
	 */
	public Order getOrder(String orderId){
		List<Order> orders = getAllOrders();
		
		if(orders == null){
			return null;
		}
		
		if(orders.size() == 0){
			return null;
		}
		
		for(Order o:orders){
			if(o.getId().equals(orderId)){
				return o;
			}
		}
		
		return null;
		
	}
	
	
	public List<Addr> getAddrs(){
		
		String addrsJson=localData.getString("addrs", "");
		
		if(!TextUtils.isEmpty(addrsJson)){
			Addrs as= (Addrs) JsonParser.jsonToObject(addrsJson, Addrs.class);
			if(as != null){
				if(as.getAddrs() != null){
					return as.getAddrs();
				}
			}
		}
		
		return null;
	}

	
	/**
	 * Falls back to the first address when none has flag 1, and returns null when there are no
	 * addresses.
	 */
	public Addr getDefaultAddr(){
		
		List<Addr> addrs = getAddrs();
		
		if(addrs == null || addrs.size() == 0){
			return null;
		}
		
		for(int i=0;i<addrs.size();i++){
			if(addrs.get(i).getDefaultFlag() == 1){
				return addrs.get(i);
			}
		}
		
		return addrs.get(0);
		
	}
	
	public void removeAddr(Addr addr){
		
		String addrsJson=localData.getString("addrs", "");
		
		Addrs as= (Addrs) JsonParser.jsonToObject(addrsJson, Addrs.class);
		
		if(as != null && as.getAddrs()!=null && as.getAddrs().size()>0){
			if(as.getAddrs().contains(addr)){
				as.getAddrs().remove(addr);
				
				localData.edit().putString("addrs", JsonParser.ObjectToJsonStr(as)).commit();
			}
		}
		
	}
	
	
	public List<OrderMessage> getAllOrderMessages(){
		
		String orderMessagesJson=localData.getString("order_messages", "");
		
		OrderMessages os= (OrderMessages) JsonParser.jsonToObject(orderMessagesJson, OrderMessages.class);
		
		if(os == null){
			return null;
		}
		
		// Messages are appended in creation order, so reversing the list puts the newest first.
		Collections.reverse(os.getOrderMessages());
		
		return os.getOrderMessages();
	}

	public void delOrder(Order order) {

		String ordersJson=localData.getString("orders", "");
		
		Orders os= (Orders) JsonParser.jsonToObject(ordersJson, Orders.class);
		
		if(os != null && os.getOrders()!=null && os.getOrders().size()!=0){
			
			// The cancellation message is recorded before removal, and only for an order found in
			// the list; the list is written back either way.
			if(os.getOrders().contains(order)){

				createOrderMessage(order,2);
				
				os.getOrders().remove(order);
				
			}
		
			localData.edit().putString("orders", JsonParser.ObjectToJsonStr(os)).commit();
			
		}

	}
	
	public void createOrder(Order order){
		
		String ordersJson=localData.getString("orders", "");
		
		Orders os= (Orders) JsonParser.jsonToObject(ordersJson, Orders.class);
		
		if(os == null){
			os = new Orders();
			os.getOrders().add(order);
			
			createOrderMessage(order,1);
		}else{
			
			// A duplicate order is neither added again nor given a second booking message.
			if(!os.getOrders().contains(order)){
				os.getOrders().add(order);
				
				createOrderMessage(order,1);
				
			}
		}
		
		localData.edit().putString("orders", JsonParser.ObjectToJsonStr(os)).commit();
	}
	
	
	public int getOrdersSize(){
		List<Order> orders = getAllOrders();
		
		return orders!=null?orders.size():0;
	}
	
	// Only a single page is supported; larger order lists yield null
	public List<Order> getPageOrder(int page,int pageSize){
		
		List<Order> orders = getAllOrders();
		
		List<Order> returnOrders=null;
		
		if(orders != null && orders.size() != 0){
			
			// When the whole list fits in one page, page 1 or lower returns the full list and any
			// later page returns null. For example, with 3 orders and a page size of 10, page 2
			// gives null.
			if(pageSize>=orders.size()){
				if(page<=1){
					returnOrders = orders;
				}else{
					return null;
				}
			}else{
				int remainder = orders.size()%pageSize;
			}
		}
		
		return returnOrders;
	}
	
	
	
	public List<Order> getAllOrders(){

		String ordersJson=localData.getString("orders", "");
		
		Orders os= (Orders) JsonParser.jsonToObject(ordersJson, Orders.class);
		
		if(os == null || os.getOrders()==null){
			return null;
		}
		
		return os.getOrders();
	}


	
	public void createOrderMessage(Order order,int type){
		
		String orderMessagesJson=localData.getString("order_messages", "");
		
		OrderMessages os= (OrderMessages) JsonParser.jsonToObject(orderMessagesJson, OrderMessages.class);
		
		OrderMessage orderMessage = new OrderMessage();
		
		// The message date comes from the order's creation time, while messageTime records when
		// the message was made.
		orderMessage.setDate(DateUtil.getDate(order.getCreateTime()));
		
		// Type 1 marks a completed booking and type 2 a cancellation; any other type leaves status
		// and description unset.
		if(type ==1){
			
			orderMessage.setStatus("预约完成");
			orderMessage.setDesc("预约完成，马上就有取送员抢单了");
			
		}else if(type ==2){
			
			orderMessage.setStatus("已取消");
			orderMessage.setDesc("订单已取消，无法查看");
			
		}

		orderMessage.setOrderNo(order.getId());
		
		orderMessage.setMessageTime(DateUtil.getCurrentDate());
		
		
		
		if(os == null){
			os = new OrderMessages();
			
			os.getOrderMessages().add(orderMessage);
			
		}else{
			os.getOrderMessages().add(orderMessage);
				
		}
				
		localData.edit().putString("order_messages", JsonParser.ObjectToJsonStr(os)).commit();
	}
	
	
}
