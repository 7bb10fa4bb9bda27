/*
 * Lets the user pick items by category, keep a running cart, and then go on to login or ordering.
 * On create, GetLocalPriceTask parses a bundled price file off the main thread, fills allProductes
 * for searching and passes the categories to initTabs, which builds the paged tabs. The cart
 * itself lives in the application's select-product manager. Every plus, minus or clear goes
 * through that manager, then calls onSelectedProductsChanged to redraw the bottom card, and sends
 * a "refresh_count" broadcast that makes the search grid redraw its counts. Typing in the search
 * field runs SearchProductTask, whose name matches fill the grid through ClothAdapter.
 */
package com.fenteza.wash.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteza.wash.R;
import com.fenteza.wash.adapter.ClotherAdapter;
import com.fenteza.wash.data.UserInfo;
import com.fenteza.wash.data.YzlApp;
import com.fenteza.wash.model.CountProduct;
import com.fenteza.wash.model.HistoryProduct;
import com.fenteza.wash.model.Product;
import com.fenteza.wash.model.ProductCategory;
import com.fenteza.wash.model.resp.PriceCategoriesResp;
import com.fenteza.wash.util.FileUtil;
import com.fenteza.wash.util.JsonParser;
import com.fenteza.wash.view.BadgeView;
import com.fenteza.wash.view.MyList;
import com.fenteza.wash.view.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the category pager, a search panel and a bottom cart card with an expandable detail list;
 * it hears about cart changes made on its pages through OnSelectedProductsChangedLinstenr.
 */
public class SelectClothesActivity extends BaseActivity implements
        ClothsShowFragment.OnSelectedProductsChangedLinstenr,
        View.OnClickListener {
    /**
     * Starting page requested by the caller through the "index" extra, 0 when absent; initTabs
     * remaps some values before selecting the page.
     */
    int index = 0;
    ViewPager clothesPager;
    PagerSlidingTabStrip tabs;
    TextView closeText, countText;
    RelativeLayout cardContainer;
    ImageView cardImage;
    RelativeLayout bottomCardParent;
    LinearLayout emptyCardParent;
    LinearLayout cardDetailParent;

    LinearLayout searchContainer;

    LinearLayout priceParent;
    TextView productPricetText, shipText;
    MyList selectedproductList;
    TextView noProductText;
    YzlApp app;
    TextView operationText;
    ProductAdapter productAdapter;
    DisplayImageOptions displayImageOptions;
    LinearLayout cardShadowParent;

    LinearLayout searchContentContainer;
    RelativeLayout searchReusltParent;

    EditText searchEdit;
    LinearLayout doSearchParent;
    RelativeLayout searchContentParent;

    GridView searchProductGrid;
    ClothAdapter searchClothAdapter;

    MyList historySearchList;
    /**
     * Fixed suggestions shown under the search box; onCreate adds three entries and nothing else
     * in this class adds to the list.
     */
    List<HistoryProduct> historySearchDatas = new ArrayList<>();


    TextView searchTipsText, searchCanelText;
    InputMethodManager inputMgr;

    /**
     * Quick-pick labels; tapping one copies its text into the search field, whose text watcher
     * then starts the search.
     */
    TextView p1, p2, p3, p4, p5, p6;

    BadgeView badgeView;

    /**
     * Leaving this screen empties the shared cart in the application's manager, and the receiver
     * registered in onStart is removed here.
     */
    @Override
    protected void onDestroy() {
        app.getSelectProductMgr().clearSelectedProduct();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_clothes);
        // Used only to hide the soft keyboard when the search panel is cancelled.
        inputMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Search grid images are cached in memory, and the target view is cleared before each
        // load, so a recycled cell does not keep the previous product's picture while the new one
        // loads.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .resetViewBeforeLoading()
                .build();
        searchContentContainer = (LinearLayout) findViewById(R.id.search_content_container);
        searchReusltParent = (RelativeLayout) findViewById(R.id.search_result_container);

        p1 = (TextView) findViewById(R.id.p1);
        p1.setOnClickListener(this);

        p2 = (TextView) findViewById(R.id.p2);
        p2.setOnClickListener(this);

        p3 = (TextView) findViewById(R.id.p3);
        p3.setOnClickListener(this);

        p4 = (TextView) findViewById(R.id.p4);
        p4.setOnClickListener(this);

        p5 = (TextView) findViewById(R.id.p5);
        p5.setOnClickListener(this);

        p6 = (TextView) findViewById(R.id.p6);
        p6.setOnClickListener(this);


        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchProductGrid = (GridView) findViewById(R.id.search_cloth_grid);

        bottomCardParent = (RelativeLayout) findViewById(R.id.ll_card);

        historySearchDatas.add(new HistoryProduct("羽绒服", "1"));

        historySearchDatas.add(new HistoryProduct("皮鞋", "2"));

        historySearchDatas.add(new HistoryProduct("毛呢大衣", "3"));

        searchTipsText = (TextView) findViewById(R.id.text_search_tips);

        app = (YzlApp) getApplication();
        searchCanelText = (TextView) findViewById(R.id.text_search_close);
        historySearchList = (MyList) findViewById(R.id.list_search_history);
        historySearchList.setAdapter(new HistorySearchAdapter(historySearchDatas));

        // Cancel returns the search to its idle state: keyboard hidden, suggestions shown, text
        // cleared, the panel closed and the bottom card back. doSearchParent and
        // searchContentParent are looked up further down in onCreate, which works because this
        // listener only runs after onCreate returns.
        searchCanelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMgr.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                doSearchParent.setVisibility(View.VISIBLE);
                searchContentParent.setVisibility(View.GONE);
                // Clearing the text fires afterTextChanged with an empty string, which takes the
                // suggestions branch and starts no search.
                searchEdit.setText("");
                searchContentContainer.setVisibility(View.GONE);
                bottomCardParent.setVisibility(View.VISIBLE);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts its own SearchProductTask over the full current text; an empty
                // field only switches the panel back to the suggestions.
                String searchAddr = s.toString();
                if (TextUtils.isEmpty(searchAddr)) {
                    doSearchParent.setVisibility(View.VISIBLE);
                    searchContentParent.setVisibility(View.GONE);
                } else {
                    doSearchParent.setVisibility(View.GONE);
                    searchContentParent.setVisibility(View.VISIBLE);
                    new SearchProductTask().execute(searchAddr);
                }
            }
        });

        // Read before the price data loads; initTabs uses it once the tabs are built.
        index = getIntent().getIntExtra("index", 0);
        clothesPager = (ViewPager) findViewById(R.id.pager);
        closeText = (TextView) findViewById(R.id.text_close);
        countText = (TextView) findViewById(R.id.text_count);
        searchContentContainer = (LinearLayout) findViewById(R.id.search_content_container);
        searchContainer = (LinearLayout) findViewById(R.id.search_container);

        // Tapping the search bar opens the search panel and hides the bottom card underneath it.
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchContentContainer.setVisibility(View.VISIBLE);
                bottomCardParent.setVisibility(View.GONE);
            }
        });
        cardImage = (ImageView) findViewById(R.id.image_card);
        cardContainer = (RelativeLayout) findViewById(R.id.card_container);
        emptyCardParent = (LinearLayout) findViewById(R.id.card_empty);
        operationText = (TextView) findViewById(R.id.text_operation);
        operationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds one of the OPERATION_ constants, set by showCardDetail,
                // hideCardDetail and refreshProductCard; the Integer is unboxed for the
                // comparison. With the detail open the button proceeds to ordering, otherwise it
                // opens the detail.
                Integer opration = (Integer) operationText.getTag();
                if (opration == OPERATION_DO_ORDER) {
                    // With no logged-in user the login screen opens instead of the order screen,
                    // carrying the "just_finish" extra. Both branches close the detail first, so
                    // it is not left open when the user comes back.
                    if (UserInfo.getInstance(SelectClothesActivity.this).getCurrentUser() == null) {
                        Intent intent = new Intent(SelectClothesActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("just_finish", true);
                        hideCardDetail();
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SelectClothesActivity.this, DoOrderActivity.class);
                        hideCardDetail();
                        startActivity(intent);
                    }
                } else if (opration == OPERATION_SHOW_PRODUCT) {

                    showCardDetail();
                }
            }
        });

        // Clearing goes through the manager first; then the bottom card is refreshed here, and the
        // broadcast lets the search grid redraw its counts.
        emptyCardParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getSelectProductMgr().clearSelectedProduct();
                onSelectedProductsChanged();
                sendBroadcast(new Intent("refresh_count"));
            }
        });

        cardImage.setOnClickListener(this);

        selectedproductList = (MyList) findViewById(R.id.produt_list);
        cardDetailParent = (LinearLayout) findViewById(R.id.card_detail);
        cardShadowParent = (LinearLayout) findViewById(R.id.card_shadow);
        // Tapping the shaded area around the detail list closes it.
        cardShadowParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCardDetail();
            }
        });
        priceParent = (LinearLayout) findViewById(R.id.pruduct_price_parent);
        productPricetText = (TextView) findViewById(R.id.text_product_price);

        shipText = (TextView) findViewById(R.id.text_ship);



        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noProductText = (TextView) findViewById(R.id.text_no_products);

        doSearchParent = (LinearLayout) findViewById(R.id.do_search_parent);
        searchContentParent = (RelativeLayout) findViewById(R.id.search_content_parent);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Tabs and the search index exist only after this task finishes, so a search typed before
        // then may find fewer matches or none.
        new GetLocalPriceTask().execute();


        // Only ClothAdapter rows call displayImage, and those appear after the user searches,
        // which is later than this initialisation.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    /**
     * Builds a fresh ProductAdapter over the manager's current selection each time the detail
     * opens. On a null or empty selection it returns early, and the list keeps whatever adapter it
     * already had.
     */
    private void fillSelectedProductList() {
        List<CountProduct> nowProducts = app.getSelectProductMgr().getAllSelectedProducts();

        if (nowProducts == null || nowProducts.size() == 0) {
            return;
        }

        productAdapter = new ProductAdapter(nowProducts);
        selectedproductList.setAdapter(productAdapter);

    }

    /**
     * Acts only when the container is not already on screen. It fills the list, switches the
     * button to the order action, shades the background and plays the enter animation on the
     * detail panel.
     */
    private void showCardDetail() {
        if (!cardContainer.isShown()) {
            cardContainer.setVisibility(View.VISIBLE);
            fillSelectedProductList();
            operationText.setText("去下单");
            operationText.setTag(OPERATION_DO_ORDER);
            cardContainer.setBackgroundColor(Color.parseColor("#77252B2E"));
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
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
    }

    boolean isCardDetailShowing = false;
    /**
     * Cleared when the exit animation starts and set again when it ends, so hideCardDetail does
     * nothing while a hide is still running.
     */
    boolean isAnimationFinish = true;

    /**
     * The button and background reset at once, but the container becomes GONE only when the exit
     * animation ends. Until then isShown stays true, so showCardDetail ignores taps during the
     * animation.
     */
    private void hideCardDetail() {
        if (isAnimationFinish) {
            operationText.setText("选好了");
            operationText.setTag(OPERATION_SHOW_PRODUCT);
            cardContainer.setBackgroundColor(Color.parseColor("#00000000"));
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationFinish = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cardContainer.setVisibility(View.GONE);
                    isAnimationFinish = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cardDetailParent.startAnimation(animation);
        }

    }

    /**
     * Empty-cart state: the empty icon and message show, and the price, action button and count
     * badge are hidden.
     */
    private void refreshNoProductCard() {
        cardImage.setImageResource(R.mipmap.icon_no_clothes);
        noProductText.setVisibility(View.VISIBLE);
        priceParent.setVisibility(View.GONE);
        operationText.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);

    }

    /**
     * The button is reset to the show action only while the detail is closed, so a change made
     * inside the open detail keeps the order action. The total is shown with one decimal; for
     * example, 25 is shown as "￥25.0".
     */
    private void refreshProductCard() {
        if (!cardContainer.isShown()) {
            operationText.setText("选好了");
            operationText.setTag(OPERATION_SHOW_PRODUCT);
        }
        cardImage.setImageResource(R.mipmap.icon_has_cloth);
        noProductText.setVisibility(View.GONE);
        priceParent.setVisibility(View.VISIBLE);
        operationText.setVisibility(View.VISIBLE);
        productPricetText.setText(String.format("￥%.1f", app.getSelectProductMgr().getPrice()));
    }

    /**
     * Builds the pager from the parsed categories, attaches the tab strip, selects the requested
     * page and styles the strip.
     */
    private void initTabs(List<ProductCategory> products) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        clothesPager.setAdapter(new ClotherAdapter(getSupportFragmentManager(), products, this));
        tabs.setViewPager(clothesPager);

        // Requested indexes 3 and 4 swap, as do 5 and 6. For example, an extra of 3 opens page 4,
        // while 0 to 2 and values above 6 pass through unchanged.
        if (index == 3) {
            index = 4;
        } else if (index == 4) {
            index = 3;
        } else if (index == 5) {
            index = 6;
        } else if (index == 6) {
            index = 5;
        }

        clothesPager.setCurrentItem(index);

        tabs.setDividerColor(Color.TRANSPARENT);
        // The 3dp underline and indicator heights are converted to pixels for the current density
        // and truncated to int. The 16sp text size is converted the same way, so it follows the
        // user's font scale.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3,
                dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3,
                dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                16,
                dm));
        tabs.setTextColor(Color.parseColor("#111D2D"));
        tabs.setIndicatorColor(Color.parseColor("#54AC7E"));
        tabs.setSelectedTextColor(Color.parseColor("#54AC7E"));
        tabs.setTabBackground(0);
        tabs.setShouldExpand(false);
    }

    @Override
    public void onSelectedProductsChanged() {
        int count = app.getSelectProductMgr().getAllSelectedProductCount();
        if (count > 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(count + "");
            refreshProductCard();
        } else {
            refreshNoProductCard();
            hideCardDetail();
        }
    }

    @Override
    public void onClick(View v) {
        // With a non-empty cart the card icon toggles the detail. cardDetailParent is made visible
        // here because showCardDetail only changes the container's visibility.
        if (v == cardImage) {
            if (app.getSelectProductMgr().getAllSelectedProductCount() == 0) {
                Toast.makeText(this, "购物车空空如也，请先添加衣物", Toast.LENGTH_SHORT).show();
            } else {
                app.getSelectProductMgr().getAllSelectedProducts();
                cardDetailParent.setVisibility(View.VISIBLE);
                if (cardContainer.isShown()) {
                    hideCardDetail();
                } else {
                    showCardDetail();
                }
            }
        } else if (v == p1) {
            // Setting the text fires the search field's watcher, which runs the search for the
            // picked label.
            searchEdit.setText(p1.getText().toString());
        } else if (v == p2) {
            searchEdit.setText(p2.getText().toString());
        } else if (v == p3) {
            searchEdit.setText(p3.getText().toString());
        } else if (v == p4) {
            searchEdit.setText(p4.getText().toString());
        } else if (v == p5) {
            searchEdit.setText(p5.getText().toString());
        } else if (v == p6) {
            searchEdit.setText(p6.getText().toString());
        }
    }

    /**
     * Lists the selected products in the open cart detail, with plus and minus controls. It
     * removes a row from the list it was given when that row's count falls to zero.
     */
    class ProductAdapter extends BaseAdapter {

        List<CountProduct> myProducts;


        public ProductAdapter(List<CountProduct> products) {
            myProducts = products;
        }

        public void setProducts(List<CountProduct> products) {
            myProducts = products;
        }

        @Override
        public int getCount() {
            return myProducts.size();
        }

        @Override
        public Object getItem(int position) {
            // Position equal to the size, one past the last row, yields null; other positions go
            // straight to List.get.
            return position == myProducts.size() ? null : myProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CountProduct product = (CountProduct) getItem(position);

            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = getLayoutInflater().inflate(R.layout.select_product_item, null);
                holder.productName = (TextView) convertView.findViewById(R.id.text_product_name);
                holder.productPrice = (TextView) convertView.findViewById(R.id.text_product_price);
                holder.addImage = (ImageView) convertView.findViewById(R.id.image_add);
                holder.minImage = (ImageView) convertView.findViewById(R.id.image_min);
                holder.ammoutText = (TextView) convertView.findViewById(R.id.text_product_ammout);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Rows are recycled, so both branches set the divider; only the last row hides it.
            if (position == myProducts.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }


            // The amount is read fresh from the manager rather than from the row's stored count.
            holder.ammoutText.setText(app.getSelectProductMgr().getSelectedProductCount(product.getProduct()) + "");

            // A row whose stored count is zero or less is dropped while drawing, and the adapter
            // is notified so the list redraws without it.
            if (product.getCount() > 0) {
                holder.minImage.setVisibility(View.VISIBLE);
                holder.ammoutText.setVisibility(View.VISIBLE);
            } else {
                myProducts.remove(product);
                notifyDataSetChanged();
            }

            holder.addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 加入购物车
                    app.getSelectProductMgr().addProduct(product.getProduct());
                    // After the manager changes, the count is read back and stored on the row's
                    // item, so the zero check and the price line use the new value.
                    int count = app.getSelectProductMgr().getSelectedProductCount(product.getProduct());
                    product.setCount(count);
                    if (product.getCount() > 0) {
                        notifyDataSetChanged();
                    } else {
                        myProducts.remove(product);
                        notifyDataSetChanged();
                    }
                    onSelectedProductsChanged();
                    sendBroadcast(new Intent("refresh_count"));
                }
            });

            holder.minImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //从购物车数量中更新
                    app.getSelectProductMgr().minProduct(product.getProduct());
                    // When minus takes a count from 1 to 0, the row is removed.
                    // onSelectedProductsChanged then closes the detail if the whole cart is now
                    // empty.
                    int count = app.getSelectProductMgr().getSelectedProductCount(product.getProduct());
                    product.setCount(count);
                    if (product.getCount() > 0) {
                        notifyDataSetChanged();
                    } else {
                        myProducts.remove(product);
                        notifyDataSetChanged();
                    }
                    onSelectedProductsChanged();
                    sendBroadcast(new Intent("refresh_count"));

                }
            });

            holder.productName.setText(product.getProduct().getProductName());
            // Row price is the unit price times the count, multiplied in BigDecimal and shown with
            // one decimal; for example, 12.5 × 3 gives "￥37.5".
            float price = new BigDecimal(product.getProduct().getProductPrice())
                    .multiply(new BigDecimal(product.getCount()))
                    .floatValue();
            holder.productPrice.setText(String.format("￥%.1f", price));
            return convertView;
        }

        class Holder {
            TextView productName;
            TextView productPrice;
            ImageView addImage;
            ImageView minImage;
            TextView ammoutText;
            View divider;
            View devider;
        }
    }

    /**
     * Shows each HistoryProduct's name in the suggestion list; no other field of the item is used.
     */
    class HistorySearchAdapter extends BaseAdapter {

        List<HistoryProduct> products;

        public HistorySearchAdapter(List<HistoryProduct> products) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryProduct product = (HistoryProduct) getItem(position);
            // A view is inflated only when there is no recycled one; the name is set on every call
            // either way.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.history_search_item, null);
            }


            TextView productName = (TextView) convertView.findViewById(R.id.text_name);
            productName.setText(product.getProductName());
            return convertView;
        }
    }

    /**
     * Search result cells with image, name, unit price and plus and minus controls that act
     * directly on the cart manager.
     */
    class ClothAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            final Product product = (Product) getItem(position);
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = getLayoutInflater().inflate(R.layout.cloth_price_item, null);
                holder.productName = (TextView) convertView.findViewById(R.id.text_product_name);
                holder.productPrice = (TextView) convertView.findViewById(R.id.text_product_price);
                holder.productImage = (ImageView) convertView.findViewById(R.id.image_product);
                holder.divider = convertView.findViewById(R.id.divider);
                holder.addImage = (ImageView) convertView.findViewById(R.id.image_add);
                holder.minImage = (ImageView) convertView.findViewById(R.id.image_min);
                holder.ammoutText = (TextView) convertView.findViewById(R.id.text_product_ammout);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (position == products.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            // Counts come from the manager on every bind, so a redraw caused by the receiver shows
            // current totals. At zero, minus and the amount become INVISIBLE and keep their space
            // in the layout.
            holder.ammoutText.setText(app.getSelectProductMgr().getSelectedProductCount(product) + "");

            if (app.getSelectProductMgr().getSelectedProductCount(product) > 0) {
                holder.minImage.setVisibility(View.VISIBLE);
                holder.ammoutText.setVisibility(View.VISIBLE);
            } else {
                holder.minImage.setVisibility(View.INVISIBLE);
                holder.ammoutText.setVisibility(View.INVISIBLE);
            }

            holder.addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 加入购物车
                    app.getSelectProductMgr().addProduct(product);
                    // The bottom card and broadcast are updated first; the broadcast's receiver
                    // redraws this same grid. The row's own views are also updated at once from
                    // the count read back.
                    onSelectedProductsChanged();
                    sendBroadcast(new Intent("refresh_count"));
                    int count = app.getSelectProductMgr().getSelectedProductCount(product);
                    product.setSelectedCount(count);
                    if (product.getSelectedCount() > 0) {
                        holder.minImage.setVisibility(View.VISIBLE);
                        holder.ammoutText.setVisibility(View.VISIBLE);
                        holder.ammoutText.setText(product.getSelectedCount() + "");
                    } else {
                        holder.minImage.setVisibility(View.INVISIBLE);
                        holder.ammoutText.setVisibility(View.INVISIBLE);
                    }
                }
            });

            holder.minImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //从购物车数量中更新
                    app.getSelectProductMgr().minProduct(product);
                    // Mirrors plus: at zero the minus control and the amount are hidden, while
                    // plus stays available.
                    onSelectedProductsChanged();
                    sendBroadcast(new Intent("refresh_count"));
                    int count = app.getSelectProductMgr().getSelectedProductCount(product);
                    product.setSelectedCount(count);
                    if(product.getSelectedCount() > 0) {
                        holder.minImage.setVisibility(View.VISIBLE);
                        holder.ammoutText.setVisibility(View.VISIBLE);
                        holder.ammoutText.setText(product.getSelectedCount() + "");
                    } else {
                        holder.minImage.setVisibility(View.INVISIBLE);
                        holder.ammoutText.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // The image uses the shared display options; the price is shown as it comes from the
            // product, with no formatting.
            ImageLoader.getInstance().displayImage(product.getImgUrl(), holder.productImage, displayImageOptions);
            holder.productName.setText(product.getProductName());
            holder.productPrice.setText("￥" + product.getProductPrice());
            return convertView;
        }

        class Holder {
            TextView productName;
            TextView productPrice;
            ImageView productImage;
            View divider;
            ImageView addImage;
            ImageView minImage;
            TextView ammoutText;
        }
    }

    /**
     * Values kept in operationText's tag to choose what the bottom button does: 2 proceeds to
     * ordering, 1 opens the cart detail.
     */
    final int OPERATION_DO_ORDER = 2;
    final int OPERATION_SHOW_PRODUCT = 1;


    /**
     * Reads the bundled raw price JSON on a background thread and parses it into
     * PriceCategoriesResp. Only the "others" categories are used: their products are appended to
     * allProductes for searching, and the categories go back to the main thread for the tabs. An
     * empty file or a failed parse returns null, and onPostExecute then builds no tabs.
     */
    class GetLocalPriceTask extends AsyncTask<Void, Void, List<ProductCategory>> {
        @Override
        protected List<ProductCategory> doInBackground(Void... params) {
            String jsonClothes = FileUtil.readRaw(SelectClothesActivity.this, R.raw.price);
            if (!TextUtils.isEmpty(jsonClothes)) {
                PriceCategoriesResp resp = (PriceCategoriesResp) JsonParser.jsonToObject(jsonClothes, PriceCategoriesResp.class);
                if (resp != null) {
                    List<ProductCategory> others = resp.getData().getOthers();
                    for (ProductCategory productCategory : others) {
                        allProductes.addAll(productCategory.getProducts());
                    }
                    return others;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<ProductCategory> products) {
            // Tabs are built only for a non-empty category list; otherwise the pager stays without
            // an adapter.
            if (products != null && products.size() > 0) {
                initTabs(products);
            }


            super.onPostExecute(products);
        }
    }

    /**
     * Flat list of every product from the price file. GetLocalPriceTask fills it and
     * SearchProductTask scans it, both off the main thread.
     */
    List<Product> allProductes = new ArrayList<>();

    /**
     * Keeps every product whose name contains the typed text as a substring, in file order, and
     * shows them in the search grid.
     */
    class SearchProductTask extends AsyncTask<String, Void, List<Product>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Product> doInBackground(String... params) {
            List<Product> products = new ArrayList<>();
            String searchContent = params[0];


            // With a loaded, non-empty list every product is checked; with nothing loaded yet, the
            // result is an empty list.
            if (allProductes == null || allProductes.size() > 0) {

                for (Product p : allProductes) {
                    if (p.getProductName().contains(searchContent)) {
                        products.add(p);
                    }
                }
            }

            return products;
        }

        @Override
        protected void onPostExecute(List<Product> products) {
            super.onPostExecute(products);
            // A non-empty result replaces the grid with a new ClothAdapter and hides the tip. An
            // empty one sets the tip text and hides the result area.
            if (products != null && products.size() != 0) {
                searchReusltParent.setVisibility(View.VISIBLE);
                searchTipsText.setVisibility(View.GONE);
                searchClothAdapter = new ClothAdapter(products);
                searchProductGrid.setAdapter(searchClothAdapter);
                bottomCardParent.setVisibility(View.VISIBLE);
            } else {
                searchTipsText.setVisibility(View.VISIBLE);
                searchTipsText.setText("没有搜到");
                searchReusltParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the search grid whenever a "refresh_count" broadcast arrives, including those this
     * activity sends after its own cart changes. Before the first search it does nothing.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (searchClothAdapter != null) {
                searchClothAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Listens only for the "refresh_count" action, from the time the activity starts.
        registerReceiver(receiver, new IntentFilter("refresh_count"));
    }
}
