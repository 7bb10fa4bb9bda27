/*
 * Tracks which products have been chosen and how many of each, as a list of CountProduct entries
 * held in static state behind a singleton created at class load. An entry is found by building a
 * probe CountProduct for the product and relying on its equality in contains and indexOf. Counts
 * go up by one per add and down by one per removal, and the total price is worked out from the
 * current entries.
 */
package com.fenteza.wash.mgr;

import com.fenteza.wash.model.CountProduct;
import com.fenteza.wash.model.Product;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectProductMgr{

	static SelectProductMgr intance = new SelectProductMgr();
	
	static Map<Product, Integer> selectProductsMap;
	
	static List<CountProduct> countProducts = new ArrayList<CountProduct>();

	private SelectProductMgr(){
		super();

		countProducts = new ArrayList<CountProduct>();
	}

	public static SelectProductMgr getInstance(){
		if(intance == null){
			intance = new SelectProductMgr();
		}

		return intance;
	}

	public void addProduct(Product product) {

		CountProduct p = new CountProduct(product);

		if(countProducts.contains(p)){
			CountProduct cp = countProducts.get(countProducts.indexOf(p));
			cp.setCount(cp.getCount()+1);
		}else{
			CountProduct cp = new CountProduct(product, 1);
			countProducts.add(cp);
		}

	}


	public void clearSelectedProduct(){
		countProducts.clear();
	}

	/**
	 * Returns true when the product was selected and drops its entry once the count reaches zero;
	 * false leaves the list unchanged.
	 */
	public boolean minProduct(Product product){

		synchronized(SelectProductMgr.class){

			CountProduct p = new CountProduct(product);

			if(countProducts.contains(p)){
				CountProduct cp = countProducts.get(countProducts.indexOf(p));
				if(cp.getCount()>= 1)
					cp.setCount(cp.getCount()-1);

				if(cp.getCount() == 0)
					countProducts.remove(cp);

				return true;
			}
			return false;
		}
	}

	public int getSelectedProductCount(Product product){

		synchronized(SelectProductMgr.class){
			CountProduct p = new CountProduct(product);
			if(countProducts.contains(p)){
				return countProducts.get(countProducts.indexOf(p)).getCount();
			}
			return 0;
		}
	}

	public int getAllSelectedProductCount(){

		int count = 0;
		synchronized(SelectProductMgr.class){
			for(CountProduct cp:countProducts){
				count += cp.getCount();
			}

			return count;
		}
	}

	/**
	 * Removes entries whose count is zero, then returns the live list itself, so callers see later
	 * changes.
	 */
	public List<CountProduct> getAllSelectedProducts(){

		synchronized(SelectProductMgr.class){
			for(Iterator<CountProduct> iter = countProducts.iterator();iter.hasNext();){
				CountProduct p = iter.next();
				if(p.getCount() == 0){
					iter.remove();
				}
			}

			return countProducts;
		}
	}
	
	public float getPrice(){

		synchronized(SelectProductMgr.class){
		
			if(countProducts.size() <= 0){
				return 0f;
			}
			
			// Adds up price times count in BigDecimal and converts to float once at the end. For
			// example, price 2.5 with count 3 plus price 4 with count 1 gives 11.5.
			BigDecimal price = new BigDecimal(0.0);
			for(CountProduct p:countProducts){
				price = price.add(new BigDecimal(p.getProduct().getProductPrice()).multiply(new BigDecimal(p.getCount())));
			}

			return price.floatValue();
		}
	}


	public int getSpecificProductCount(Product product) {
		
		synchronized(SelectProductMgr.class){
		
			CountProduct p = new CountProduct(product);
			
			if(!countProducts.contains(p)){
				return 0;
			}
			
			return countProducts.get(countProducts.indexOf(p)).getCount();
		}
	}

}
