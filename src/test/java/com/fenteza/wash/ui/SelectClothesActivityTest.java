/*
 * Robolectric tests of the clothes-picking screen: one pager page and tab per category, product
 * grids whose plus and minus buttons fill a shared selection, the cart card with its detail list,
 * search, and the hand-off to login or ordering. Each test starts logged out with an empty
 * selection, then opens the screen through open, which waits for the pager adapter before any view
 * is read. Helpers find a page's grid by its pager fragment tag and read rows from the laid-out
 * children or, past them, from fresh adapter views.
 */
package com.fenteza.wash.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteza.wash.R;
import com.fenteza.wash.data.TestSupport;
import com.fenteza.wash.mgr.SelectProductMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectClothesActivityTest {
    /**
     * Set by open; the controller is kept so a test can drive the lifecycle through to destroy.
     */
    ActivityController<SelectClothesActivity> ctl;
    SelectClothesActivity a;

    @Before
    public void setUp() {
        // SelectProductMgr is a singleton, so its selection would otherwise carry over from one
        // test to the next.
        TestSupport.logout();
        SelectProductMgr.getInstance().clearSelectedProduct();
    }

    /**
     * A null intent starts the screen with no extras. The adapter is set some time after setup, so
     * the first wait is needed, and the second idle lets the pages lay out their grids.
     */
    void open(Intent intent) throws Exception {
        ctl = Robolectric.buildActivity(SelectClothesActivity.class, intent).setup();
        a = ctl.get();
        TestSupport.idleUntil(() -> a.clothesPager.getAdapter() != null);
        TestSupport.idle();
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so this
     * finds only pages the pager has already created.
     */
    GridView grid(int page) {
        return ((ClothsShowFragment) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)).clothGrid;
    }

    /**
     * Positions past the laid-out children get a new view from the adapter, built from the data as
     * it stands now.
     */
    static View row(AdapterView<?> g, int pos) {
        return g.getChildCount() > pos ? g.getChildAt(pos) : g.getAdapter().getView(pos, null, g);
    }

    /**
     * The row is fetched again on each pass and the looper idled after each click, because a count
     * change makes the adapter redraw its rows.
     */
    static void click(AdapterView<?> g, int pos, int id, int times) {
        for (int i = 0; i < times; i++) {
            row(g, pos).findViewById(id).performClick();
            TestSupport.idle();
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads a view inside the cart card at the bottom of the screen.
     */
    String text(int id) {
        return text(a.findViewById(R.id.ll_card), id);
    }

    @Test
    public void olderPickerCopyShowsOnePageAndTabPerCategory() throws Exception {
        // _SelectClothesActivity must also show seven pages, with the tab strip being the first
        // child of tabs.
        _SelectClothesActivity old = Robolectric.buildActivity(_SelectClothesActivity.class).setup().get();
        TestSupport.idleUntil(() -> old.clothesPager.getAdapter() != null);
        assertEquals(7, old.clothesPager.getAdapter().getCount());
        assertEquals(7, ((ViewGroup) old.tabs.getChildAt(0)).getChildCount());
    }

    @Test
    public void homeCardsAndNoOrderPanelOpenTheCategoryTheyName() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] ids = {R.id.card_one, R.id.card_two, R.id.card_three, R.id.card_four, R.id.card_five,
                R.id.card_six, R.id.card_seven, R.id.container_no_order};
        for (int id : ids) {
            ViewGroup card = m.findViewById(id);
            // The no-order panel has no title child; it is expected to open the first category,
            // 衣物.
            String label = id == R.id.container_no_order ? "衣物" : ((TextView) card.getChildAt(0)).getText().toString();
            card.performClick();
            Intent started = shadowOf(m).getNextStartedActivity();
            assertEquals(SelectClothesActivity.class.getName(), started.getComponent().getClassName());
            // Each pass replaces ctl and a with the newly started screen.
            open(started);
            assertEquals(label, a.clothesPager.getAdapter().getPageTitle(a.clothesPager.getCurrentItem()));
        }
    }

    @Test
    public void oneTabPerCategoryTapAndSwipeChangePageAndPagesShowProducts() throws Exception {
        open(null);
        ViewGroup strip = (ViewGroup) a.tabs.getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.append(((TextView) strip.getChildAt(i)).getText()).append(',');
        }
        assertEquals("衣物,鞋类,家纺,窗帘,皮具,配饰,奢侈品,", titles.toString());

        ViewPager p = a.clothesPager;
        p.beginFakeDrag();
        // Dragging left by 60% of the width is past the halfway point, so the pager settles on
        // page 1.
        p.fakeDragBy(-p.getWidth() * 0.6f);
        p.endFakeDrag();
        TestSupport.idle();
        assertEquals(1, p.getCurrentItem());
        strip.getChildAt(3).performClick();
        TestSupport.idle();
        assertEquals(3, p.getCurrentItem());
        // The tapped tab takes the selected colour, opaque green 0x54AC7E.
        assertEquals(0xFF54AC7E, ((TextView) strip.getChildAt(3)).getCurrentTextColor());

        View r = row(grid(3), 1);
        assertEquals("纱帘", text(r, R.id.text_product_name));
        assertEquals("￥20.0", text(r, R.id.text_product_price));
        ImageView image = r.findViewById(R.id.image_product);
        // The product image loads asynchronously, so this waits until a drawable arrives.
        TestSupport.idleUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void countsFillTheCartWhoseDetailRowsChangeAndVanishThenOrderAsksLogin() throws Exception {
        open(null);
        GridView g = grid(0);
        // Three adds then one subtract leave 2 of product 0; one add gives 1 of product 4, so the
        // count is 3 and the total 28.0 is 2 × price0 + price4.
        click(g, 0, R.id.image_add, 3);
        click(g, 0, R.id.image_min, 1);
        click(g, 4, R.id.image_add, 1);
        assertEquals("2", text(row(g, 0), R.id.text_product_ammout));
        assertEquals("3", text(R.id.text_count));
        assertEquals("￥28.0", text(R.id.text_product_price));

        TextView op = a.findViewById(R.id.text_operation);
        assertEquals("选好了", op.getText().toString());
        // The first press opens the detail list and relabels the button; the second, while logged
        // out, starts LoginActivity instead of ordering.
        op.performClick();
        TestSupport.idle();
        assertEquals("去下单", op.getText().toString());
        AdapterView<?> list = a.findViewById(R.id.produt_list);
        assertEquals(2, list.getChildCount());
        click(list, 0, R.id.image_add, 1);
        assertEquals("3", text(row(list, 0), R.id.text_product_ammout));
        // Three presses take the count from 3 to 0, which removes the row; the remaining 袜子 shows
        // the product 4 price, 3.0.
        click(list, 0, R.id.image_min, 3);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("袜子", text(row(list, 0), R.id.text_product_name));
        assertEquals("￥3.0", text(R.id.text_product_price));
        // the page's row follows the cart
        assertEquals(View.INVISIBLE, g.getChildAt(0).findViewById(R.id.image_min).getVisibility());

        op.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("just_finish", false));
    }

    @Test
    public void emptyCartClearsEveryPageCartIconOrderAndCloseFollowTheSelection() throws Exception {
        // Logged in, the order button goes to DoOrderActivity rather than LoginActivity.
        TestSupport.login("13800138000");
        open(null);
        View cart = a.findViewById(R.id.image_card);
        // With nothing selected, tapping the cart only shows a toast.
        cart.performClick();
        assertEquals("购物车空空如也，请先添加衣物", TestSupport.toastText());

        // Items on two pages check that emptying the cart resets every page, not just the visible
        // one.
        click(grid(0), 0, R.id.image_add, 1);
        click(grid(1), 0, R.id.image_add, 1);
        cart.performClick();
        TestSupport.idle();
        a.findViewById(R.id.card_empty).performClick();
        TestSupport.idle();
        assertEquals(View.INVISIBLE, grid(0).getChildAt(0).findViewById(R.id.image_min).getVisibility());
        assertEquals(View.INVISIBLE, grid(1).getChildAt(0).findViewById(R.id.image_min).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.text_count).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.text_operation).getVisibility());

        click(grid(1), 1, R.id.image_add, 1);
        cart.performClick();
        TestSupport.idle();
        a.findViewById(R.id.text_operation).performClick();
        assertEquals(DoOrderActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Closing finishes the screen; once it is destroyed the shared selection must be empty.
        a.findViewById(R.id.text_close).performClick();
        assertTrue(a.isFinishing());
        ctl.pause().stop().destroy();
        assertEquals(0, SelectProductMgr.getInstance().getAllSelectedProductCount());
    }

    @Test
    public void searchListsMatchesWithCountsAndClosesBackToTheCart() throws Exception {
        open(null);
        a.findViewById(R.id.search_container).performClick();
        View panel = a.findViewById(R.id.search_content_container);
        View card = a.findViewById(R.id.ll_card);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, card.getVisibility());

        TextView edit = a.findViewById(R.id.edit_search);
        GridView g = a.findViewById(R.id.search_cloth_grid);
        // Typing runs the search; results arrive later, so the test waits for the adapter. "大衣"
        // matches two products.
        edit.setText("大衣");
        TestSupport.idleUntil(() -> g.getAdapter() != null);
        assertEquals(2, g.getAdapter().getCount());
        assertEquals("羊绒大衣", text(row(g, 1), R.id.text_product_name));

        // Tapping p1 narrows the results to a single product.
        a.findViewById(R.id.p1).performClick();
        TestSupport.idleUntil(() -> g.getAdapter().getCount() == 1);
        // Two adds then one subtract leave 1, and that count must also show on the same product's
        // row on page 0.
        click(g, 0, R.id.image_add, 2);
        click(g, 0, R.id.image_min, 1);
        assertEquals("1", text(row(g, 0), R.id.text_product_ammout));
        assertEquals("1", text(R.id.text_count));
        // the same shirt on the 衣物 page shows the count chosen in the search
        assertEquals("1", text(grid(0).getChildAt(0), R.id.text_product_ammout));

        // A term with no matches shows the tips text instead of results.
        edit.setText("手套");
        TextView tips = a.findViewById(R.id.text_search_tips);
        TestSupport.idleUntil(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals("没有搜到", tips.getText().toString());

        // Closing search hides the panel and brings back the cart card.
        a.findViewById(R.id.text_search_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, card.getVisibility());
    }
}
