/*
 * Lets the user pick products from category tabs built from a bundled price list and review them
 * in an expandable cart panel. The selection lives in the application's select-product manager.
 * This activity implements the tab pages' change listener and also calls onSelectedProductsChanged
 * itself after cart changes made here; those changes are also announced with a "refresh_count"
 * broadcast. A tag on the action text switches between expanding the cart detail and opening
 * DoOrderActivity, and leaving the screen clears the selection.
 */
package com.fenteza.wash.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteza.wash.R;
import com.fenteza.wash.adapter.ClotherAdapter;
import com.fenteza.wash.data.YzlApp;
import com.fenteza.wash.model.CountProduct;
import com.fenteza.wash.model.ProductCategory;
import com.fenteza.wash.model.resp.PriceCategoriesResp;
import com.fenteza.wash.util.FileUtil;
import com.fenteza.wash.util.JsonParser;
import com.fenteza.wash.view.BadgeView;
import com.fenteza.wash.view.MyList;
import com.fenteza.wash.view.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.math.BigDecimal;
import java.util.List;

public class _SelectClothesActivity extends BaseActivity implements ClothsShowFragment.OnSelectedProductsChangedLinstenr,View.OnClickListener {
    ViewPager clothesPager;
    PagerSlidingTabStrip tabs;

    TextView closeText;
    MyList selectedproductList;


    ImageView cardImage;
    TextView noProductText;
    LinearLayout priceParent;
    TextView operationText;
    LinearLayout cardDetailParent;
    LinearLayout cardShadowParent;
    RelativeLayout cardContainer;
    LinearLayout emptyCardParent;

    TextView shipText;
    TextView productPricetText;

    BadgeView badgeView;


    /**
     * Page to open first, read from the "index" intent extra (default 0) and applied only once the
     * tabs exist.
     */
    int index=0;
    YzlApp app;

    boolean isCardDetailShowing=false;

    /**
     * Values stored as operationText's tag. The click handler reads the tag to decide whether the
     * button places the order or expands the cart.
     */
    final int OPERATION_DO_ORDER=2;
    final int OPERATION_SHOW_PRODUCT=1;
    @Override
    protected void onDestroy() {
        app.getSelectProductMgr().clearSelectedProduct();
        super.onDestroy();
    }

    /**
     * Converts density-independent pixels to pixels with the current display metrics, truncating
     * the result: 10 dp at density 1.5 gives 15.
     */
    private int dp2px(int dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_clothes);
        app=(YzlApp)getApplication();

        index=getIntent().getIntExtra("index",0);
        clothesPager=(ViewPager)findViewById(R.id.pager);

        closeText=(TextView)findViewById(R.id.text_close);
        cardImage=(ImageView)findViewById(R.id.image_card);
        cardContainer=(RelativeLayout)findViewById(R.id.card_container);
        emptyCardParent=(LinearLayout)findViewById(R.id.card_empty);

        operationText=(TextView)findViewById(R.id.text_operation);


        operationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set by showCardDetail, hideCardDetail and refreshProductCard, so it
                // follows whether the cart detail is open.
                Integer opration=(Integer)operationText.getTag();
                if(opration==OPERATION_DO_ORDER){
                    Intent intent=new Intent(_SelectClothesActivity.this,DoOrderActivity.class);
                    startActivity(intent);
                }else if(opration==OPERATION_SHOW_PRODUCT){
                    showCardDetail();
                }
            }
        });

        emptyCardParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the whole cart. The change callback then sees a count of 0, swaps in the
                // empty card and collapses the detail, and the broadcast lets other receivers
                // refresh their counts.
                app.getSelectProductMgr().clearSelectedProduct();
                onSelectedProductsChanged();

                Intent intent=new Intent("refresh_count");
                sendBroadcast(intent);
            }
        });
        cardImage.setOnClickListener(this);


        selectedproductList=(MyList)findViewById(R.id.produt_list);
        cardDetailParent=(LinearLayout)findViewById(R.id.card_detail);

        cardShadowParent=(LinearLayout)findViewById(R.id.card_shadow);
        // Tapping the dimmed area around the cart detail collapses it.
        cardShadowParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCardDetail();
            }
        });

        priceParent=(LinearLayout)findViewById(R.id.pruduct_price_parent);
        productPricetText=(TextView)findViewById(R.id.text_product_price);
        shipText=(TextView)findViewById(R.id.text_ship);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noProductText=(TextView)findViewById(R.id.text_no_products);

         tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Loads the price list off the main thread; the tabs are built only when it finishes.
        GetLocalPriceTask task=new GetLocalPriceTask();
        task.execute();


        // Create global configuration and initialize ImageLoader with this config
        ImageLoader imageLoader=ImageLoader.getInstance();
        // onPostExecute runs on the main thread after onCreate returns, so the global ImageLoader
        // is initialized before any tab page is built, even though the task is started first.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }
    ProductAdapter productAdapter;
    /**
     * Creates the adapter once and later swaps in the fresh list. A null or empty selection leaves
     * the list as it was.
     */
    private void fillSelectedProductList(){
        List<CountProduct> products=app.getSelectProductMgr().getAllSelectedProducts();
        if(products!=null&&products.size()!=0){
            if(productAdapter==null) {
                productAdapter = new ProductAdapter(products);
                selectedproductList.setAdapter(productAdapter);
            }else{
                productAdapter.setProducts(products);
            }
        }
    }
    /**
     * Rows of the cart detail, each with a name, a line total and plus/minus buttons that change
     * the shared selection directly.
     */
    class ProductAdapter extends BaseAdapter{
        List<CountProduct> products;
        public ProductAdapter(List<CountProduct> products){
            this.products=products;
        }
        public void setProducts(List<CountProduct> products){
            this.products=products;
            notifyDataSetChanged();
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
        class Holder{
            TextView productName;
            TextView productPrice;
            ImageView addImage;
            ImageView minImage;
            TextView ammoutText;
            View devider;
            View divider;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CountProduct product=(CountProduct)getItem(position);
            Holder holder=null;
            if(convertView==null){
                holder=new Holder();
                convertView=getLayoutInflater().inflate(R.layout.select_product_item,null);
                holder.productName=(TextView)convertView.findViewById(R.id.text_product_name);
                holder.productPrice=(TextView)convertView.findViewById(R.id.text_product_price);
                holder.addImage=(ImageView)convertView.findViewById(R.id.image_add);
                holder.minImage=(ImageView)convertView.findViewById(R.id.image_min);
                holder.ammoutText=(TextView)convertView.findViewById(R.id.text_product_ammout);
                holder.divider=convertView.findViewById(R.id.divider);

                convertView.setTag(holder);
            }else{
                holder=(Holder)convertView.getTag();
            }
            if(position==products.size()-1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }

            // The amount shown comes from the manager, while the visibility check and the line
            // price use the count stored in the CountProduct.
            holder.ammoutText.setText(""+app.getSelectProductMgr().getSelectedProductCount(product.getProduct()));
            if(product.getCount()>0){
                holder.minImage.setVisibility(View.VISIBLE);
                holder.ammoutText.setVisibility(View.VISIBLE);
            }else{
                products.remove(product);
                notifyDataSetChanged();
            }
            holder.addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters here. The manager is updated first and the cart summary
                    // redrawn, then the row's own count is refreshed from the manager so row and
                    // summary agree. A count of 0 drops the row.
                    app.getSelectProductMgr().addProduct(product.getProduct());
                    onSelectedProductsChanged();
                    int count=app.getSelectProductMgr().getSelectedProductCount(product.getProduct());
                    product.setCount(count);
                    if(product.getCount()>0){
                        notifyDataSetChanged();
                    }else{
                        products.remove(product);
                        notifyDataSetChanged();

                    }
                    Intent intent=new Intent("refresh_count");
                    sendBroadcast(intent);
                }
            });

            holder.minImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same sequence as the add button. When decreasing reaches 0, the row is
                    // removed from the list.
                    app.getSelectProductMgr().minProduct(product.getProduct());
                    onSelectedProductsChanged();
                    int count=app.getSelectProductMgr().getSelectedProductCount(product.getProduct());


                    product.setCount(count);
                    if(product.getCount()>0){
                        notifyDataSetChanged();
                    }else{
                        products.remove(product);
                        notifyDataSetChanged();

                    }
                    Intent intent=new Intent("refresh_count");
                    sendBroadcast(intent);
                }
            });


            holder.productName.setText(product.getProduct().getProductName());
            // The line total is price times count computed through BigDecimal, then shown with one
            // decimal: a price of 12.5 and a count of 3 give 37.5, shown as ￥37.5.
            float price=new BigDecimal(product.getProduct().getProductPrice()).multiply(new BigDecimal(product.getCount())).floatValue();
            holder.productPrice.setText(String.format("￥%.1f",price));
            return convertView;
        }
    }

    /**
     * Opens the cart: fills the rows, turns the button into the order action, sets a translucent
     * background behind the panel and plays the enter animation on the detail.
     */
    private void showCardDetail(){
        cardContainer.setVisibility(View.VISIBLE);
        fillSelectedProductList();
        operationText.setText("去下单");
        operationText.setTag(Integer.valueOf(OPERATION_DO_ORDER));
        cardContainer.setBackgroundColor(Color.parseColor("#77252B2E"));

        Animation animation= AnimationUtils.loadAnimation(this,R.anim.dialog_enter);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        cardDetailParent.startAnimation(animation);

    }
    private void hideCardDetail(){
        // isShown is true only if the container and all its ancestors are visible, so collapsing
        // an already closed cart does nothing.
        if(cardContainer.isShown()) {
                operationText.setText("选好了");
                operationText.setTag(Integer.valueOf(OPERATION_SHOW_PRODUCT));
                cardContainer.setBackgroundColor(Color.parseColor("#00000000"));

                Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The container is hidden only after the exit animation ends, so the
                        // animation plays out instead of being cut off.
                        cardContainer.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                cardDetailParent.startAnimation(animation);
            }
    }

    /**
     * Used when the cart count is 0: swaps the cart icon, shows the empty text and hides the total
     * and the action button.
     */
    private  void refreshNoProductCard(){
        cardImage.setImageResource(R.mipmap.icon_no_clothes);
        noProductText.setVisibility(View.VISIBLE);
        priceParent.setVisibility(View.GONE);
        operationText.setVisibility(View.GONE);

    }

    /**
     * Shown whenever the cart holds at least one item. A closed cart has its action reset to
     * expanding the cart; an open detail keeps the order action that showCardDetail set.
     */
    private  void refreshProductCard(){
        if(!cardContainer.isShown()) {
            operationText.setText("选好了");
            operationText.setTag(Integer.valueOf(OPERATION_SHOW_PRODUCT));
        }

        // The button is shown again here because refreshNoProductCard hides it when the cart
        // empties.
        cardImage.setImageResource(R.mipmap.icon_has_cloth);
        noProductText.setVisibility(View.GONE);
        priceParent.setVisibility(View.VISIBLE);
        operationText.setVisibility(View.VISIBLE);

        //计算总的选择商品的金额，显示合计
        productPricetText.setText(String.format("￥%.1f",app.getSelectProductMgr().getPrice()));
    }

    /**
     * Reads the bundled price JSON from a raw resource and returns the list from
     * getData().getOthers(). An empty file or a parse that gives null yields null.
     */
    class GetLocalPriceTask extends AsyncTask<Void,Void,List<ProductCategory>>{
        @Override
        protected List<ProductCategory> doInBackground(Void... params) {
            String data= FileUtil.readRaw(_SelectClothesActivity.this,R.raw.price);
            if(!TextUtils.isEmpty(data)){
                PriceCategoriesResp resp=(PriceCategoriesResp)JsonParser.jsonToObject(data,PriceCategoriesResp.class);
                if(resp!=null){
                    return resp.getData().getOthers();
                }
            }
            return  null;
        }
        @Override
        protected void onPostExecute(List<ProductCategory> products) {
            // Null or empty results leave the pager without an adapter, so no tabs appear.
            if(products!=null&&products.size()>0){
                initTabs(products);
            }
            super.onPostExecute(products);
        }
    }
    /**
     * Wires the pager to the tab strip before selecting the start page, then styles the strip.
     */
    private void initTabs(List<ProductCategory> products){

        // The 3 dp underline and indicator heights below become 6 px on a screen of density 2.0,
        // truncated to int.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // This activity is passed to ClotherAdapter along with the categories.
        clothesPager.setAdapter(new ClotherAdapter(getSupportFragmentManager(), products, this));
            tabs.setViewPager(clothesPager);
        // This must follow setAdapter. ViewPager clamps an index past the last category to the
        // last page.
        clothesPager.setCurrentItem(index);
            tabs.setDividerColor(Color.TRANSPARENT);
            // 设置Underline高度
            tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    dm));
            // 设置Tab Indicator的颜色
            tabs.setIndicatorColor(Color.parseColor("#54AC7E"));
        tabs.setSelectedTextColor(Color.parseColor("#54AC7E"));
            // 设置Tab Indicator的高度
            tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    dm));
             // 16 sp is converted with the font scale, for example to 32 px at a scaled density of
             // 2.0, and then truncated to int.
             tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                    dm));
            tabs.setTextColor(Color.parseColor("#111D2D"));
            tabs.setTabBackground(0);
            tabs.setShouldExpand(false);
    }
    @Override
    public void onSelectedProductsChanged() {

        // Redraws the cart summary from the total count. Any items show the price card; none show
        // the empty card and collapse the detail.
        int count=app.getSelectProductMgr().getAllSelectedProductCount();
        if(count>0){
            refreshProductCard();
        }else{
            refreshNoProductCard();
            hideCardDetail();
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles the cart detail. With an empty cart it only shows a toast instead of opening an
        // empty list.
        if(v==cardImage){
            if(app.getSelectProductMgr().getAllSelectedProductCount()==0){
                Toast.makeText(this,"购物车空空如也，请先添加衣物",Toast.LENGTH_SHORT).show();
            }else{
                List<CountProduct> products=app.getSelectProductMgr().getAllSelectedProducts();
                cardDetailParent.setVisibility(View.VISIBLE);
                if(cardContainer.isShown()){
                    hideCardDetail();
                }else{
                    showCardDetail();

                }
            }
        }
    }


}
