/*
 * Fragment that shows one product category as a grid of priced items with plus and minus buttons.
 * The category arrives as a JSON string argument that onCreate parses; onCreateView builds the
 * adapter only when that category has products. Each cell reads its count from the selection
 * manager held by the application object. A click updates that manager, copies the new count into
 * the product, redraws the cell in place and notifies the optional listener. A "refresh_count"
 * broadcast makes every visible cell read its count again.
 */
package com.fenteza.wash.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.YzlApp;
import com.fenteza.wash.model.Product;
import com.fenteza.wash.model.ProductCategory;
import com.fenteza.wash.util.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClothsShowFragment extends BaseFragment {


    /**
     * Null when the argument is missing or empty; then onCreateView sets no adapter.
     */
    ProductCategory productCategory;
    GridView clothGrid;
    DisplayImageOptions displayImageOptions;
    ClothAdapter clothAdapter;
    /**
     * Application object that owns the shared selection manager; set in onCreate, so cells can
     * only be bound after onCreate has run.
     */
    YzlApp app;

    /**
     * The listener is optional; both click handlers check it for null before calling it.
     */
    public void setOnSelectedProductsChangedLinstenr(OnSelectedProductsChangedLinstenr onSelectedProductsChangedLinstenr) {
        this.onSelectedProductsChangedLinstenr = onSelectedProductsChangedLinstenr;
    }

    OnSelectedProductsChangedLinstenr onSelectedProductsChangedLinstenr;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null, so the fragment needs an arguments bundle set before
        // onCreate, or this throws NullPointerException.
        String jsonProducts=getArguments().getString("product_category");
        if(!TextUtils.isEmpty(jsonProducts))
        {
            productCategory= (ProductCategory) JsonParser.jsonToObject(jsonProducts,ProductCategory.class);
        }
       // Caches images in memory, and resetViewBeforeLoading clears a recycled cell's image so it
       // does not show the previous product while the new one loads.
       displayImageOptions=new DisplayImageOptions.Builder().cacheInMemory().resetViewBeforeLoading().build();

        // The cast needs the running application class to be YzlApp, or it throws
        // ClassCastException.
        app=(YzlApp)getActivity().getApplication();
        // A "refresh_count" broadcast redraws the rows, because getView reads counts from the
        // shared manager. Registered once here, as onDestroy unregisters once.
        getActivity().registerReceiver(receiver,new IntentFilter("refresh_count"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike ActivityMessageTab, this inflates a fresh view on every call, so the grid and its
        // adapter are rebuilt each time the view is created.
        setContentView(inflater.inflate(R.layout.fragment_cloths_show,container,false));

        clothGrid=(GridView)getContentView().findViewById(R.id.cloth_grid);
        // A null category, a null product list or an empty list leaves the grid without an
        // adapter.
        if(productCategory!=null)
        {
            if(productCategory.getProducts()!=null)
            {
                if(productCategory.getProducts().size()>0)
                {
                    clothAdapter=new ClothAdapter(productCategory.getProducts());
                    clothGrid.setAdapter(clothAdapter);
                }
            }
        }
        return getContentView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }


    /**
     * The null check covers broadcasts that arrive before onCreateView has made an adapter, or
     * when the category had no products.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           if(clothAdapter!=null)
           {
               clothAdapter.notifyDataSetChanged();
           }
        }
    };
    class ClothAdapter extends BaseAdapter
    {

        /**
         * The category's own list is used as given; getCount and getItem read it directly.
         */
        List<Product> products;

        public ClothAdapter(List<Product> products) {
            this.products = products;
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final   Product product=(Product)getItem(position);
            final Holder holder;
            // Holder pattern: the views are looked up once per inflated cell and reused through
            // the tag.
            if(convertView==null)
            {
                holder=new Holder();
                convertView=getActivity().getLayoutInflater().inflate(R.layout.cloth_price_item,null);
                holder.productName=(TextView)convertView.findViewById(R.id.text_product_name);
                holder.productPrice=(TextView)convertView.findViewById(R.id.text_product_price);
                holder.productImage=(ImageView)convertView.findViewById(R.id.image_product);
                holder.divider=convertView.findViewById(R.id.divider);
                holder.addImage=(ImageView)convertView.findViewById(R.id.image_add);
                holder.minImage=(ImageView)convertView.findViewById(R.id.image_min);
                holder.ammoutText=(TextView)convertView.findViewById(R.id.text_product_ammout);
                convertView.setTag(holder);
            }
            else
            {
                holder=(Holder)convertView.getTag();
            }
            // Only the last cell shows its divider; for example with 6 products, position 5 is
            // VISIBLE and 0 to 4 are GONE. Both branches set visibility because a recycled cell
            // keeps its old state.
            if(position==products.size()-1)
            {
                holder.divider.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.divider.setVisibility(View.GONE);
            }

                // The count comes from the shared manager, not from product.selectedCount, so the
                // cell reflects selections made anywhere that update the manager.
                holder.ammoutText.setText(app.getSelectProductMgr().getSelectedProductCount(product)+"");

            // INVISIBLE rather than GONE keeps the cell's layout space, so the add button does not
            // move when the count drops to zero.
            if(app.getSelectProductMgr().getSelectedProductCount(product)>0)
            {
                holder.minImage.setVisibility(View.VISIBLE);
                holder.ammoutText.setVisibility(View.VISIBLE);

            }
            else
            {
                holder.minImage.setVisibility(View.INVISIBLE);
                holder.ammoutText.setVisibility(View.INVISIBLE);
            }

            // Listeners are set again on every bind, replacing those from the cell's previous
            // position, so a recycled cell acts on the product it now shows.
            holder.addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The count is read back from the manager, not worked out here; for example
                    // with a count of 2, the add makes the manager return 3 and the text shows
                    // "3".
                    app.getSelectProductMgr().addProduct(product);
                    int count=app.getSelectProductMgr().getSelectedProductCount(product);
                    // Copies the manager's count onto the product so code that reads
                    // Product.getSelectedCount sees the same number.
                    product.setSelectedCount(count);
                    if(product.getSelectedCount()>0)
                    {
                        holder.minImage.setVisibility(View.VISIBLE);
                        holder.ammoutText.setVisibility(View.VISIBLE);
                        holder.ammoutText.setText(product.getSelectedCount()+"");

                    }
                    else
                    {
                      holder.minImage.setVisibility(View.INVISIBLE);
                        holder.ammoutText.setVisibility(View.INVISIBLE);
                    }
                    // Runs after the cell has been updated, so the listener sees the new count in
                    // the manager.
                    if(onSelectedProductsChangedLinstenr!=null)
                    {
                        onSelectedProductsChangedLinstenr.onSelectedProductsChanged();
                    }


                }
            });
            // The minus button is INVISIBLE at zero and an INVISIBLE view gets no clicks, so this
            // handler normally runs only while the count is positive; for example a count of 1
            // drops to 0 and the minus button and count are hidden.
            holder.minImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    app .getSelectProductMgr().minProduct(product);
                    int count=app.getSelectProductMgr().getSelectedProductCount(product);
                    product.setSelectedCount(count);
                    if(product.getSelectedCount()>0)
                    {
                        holder.minImage.setVisibility(View.VISIBLE);
                        holder.ammoutText.setVisibility(View.VISIBLE);
                        holder.ammoutText.setText(product.getSelectedCount()+"");
                    }
                    else
                    {
                        holder.minImage.setVisibility(View.INVISIBLE);
                        holder.ammoutText.setVisibility(View.INVISIBLE);
                    }
                    if(onSelectedProductsChangedLinstenr!=null)
                    {
                        onSelectedProductsChangedLinstenr.onSelectedProductsChanged();
                    }
                }
            });

            // Loads the product image into the recycled ImageView using the options built in
            // onCreate.
            ImageLoader.getInstance().displayImage(product.getImgUrl(),holder.productImage,displayImageOptions);
            holder.productName.setText(product.getProductName());
            // Uses getProductPrice, which prefers the override price; for example with price 0 and
            // productPrice 12.0 the text is "￥12.0".
            holder.productPrice.setText("￥"+product.getProductPrice());

            return convertView;
        }
        /**
         * Caches the views of one cloth_price_item cell.
         */
        class Holder
        {
            TextView productName;
            TextView productPrice;
            ImageView productImage;
            TextView ammoutText;
            View divider;
            ImageView addImage;
            ImageView minImage;

        }
    }

    /**
     * Called after each plus or minus click has updated the manager and the cell; a refresh_count
     * broadcast does not call it.
     */
    public interface OnSelectedProductsChangedLinstenr
    {
        public void onSelectedProductsChanged();
    }


}
