/*
 * Keeps a row of TextView tabs, held in one LinearLayout, in step with a ViewPager. setViewPager
 * comes first: it registers a page-change listener and builds the tabs from the adapter's page
 * titles. That listener writes currentPosition, currentOffset and selectedPosition, scrolls the
 * strip and invalidates. dispatchDraw then reads that state to paint the underline, the sliding
 * indicator and the dividers. updateTabStyles reapplies each tab's size, padding and colours
 * whenever the selection or a text setter changes.
 */
package com.fenteza.wash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs for a ViewPager: one tab per page title, tapping a tab opens its page,
 * and a line under the current tab follows the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child; its children are the tabs in page order, so child i belongs to
     * page i.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    /**
     * Null until setViewPager is called; onLayout checks it before centring a tab.
     */
    private ViewPager pager;

    // Where the indicator is: the page on the left and how far (0..1) it is scrolled to the next.
    private int currentPosition;
    private float currentOffset;
    /**
     * Only this decides which tab gets selectedTextColor, while currentPosition and currentOffset
     * decide where the indicator is drawn.
     */
    private int selectedPosition;
    /**
     * Set when the strip must centre currentPosition at its next layout, because the tabs have no
     * widths before then.
     */
    private boolean scrollOnLayout;

    /**
     * ARGB colours; the 0x1A alpha makes the underline and dividers a faint tint of black.
     */
    private int indicatorColor = 0xFF54AC7E;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int textSize;
    private int textColor = 0xFF666666;
    /**
     * Same as textColor by default, so the selected tab looks like the others until
     * setSelectedTextColor is called.
     */
    private int selectedTextColor = 0xFF666666;
    private int tabBackgroundResId;
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width when the tabs are narrower,
        // which the equal weights used by shouldExpand rely on.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Sizes are converted from dp to px once here; the setters below take px directly.
        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(16);
        // Kept in px and later applied with COMPLEX_UNIT_PX, so the sp scaling happens only here.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());

        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dp(1));
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The cast truncates: at a density of 1.5, 1 dp becomes 1.5 and then 1 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Builds one tab per page of the pager's adapter and follows the pager from now on. */
    public void setViewPager(final ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                // The scroll offset is a fraction of the tab's own width: halfway from a 120 px
                // tab to the next gives 60 px. A missing tab (more pages than tabs) gives 0.
                scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                if (pager.getWidth() == 0) {
                    // Not laid out yet (setCurrentItem right after setAdapter): no onPageScrolled
                    // comes until the first layout, so move the indicator here.
                    currentPosition = position;
                    currentOffset = 0;
                    scrollOnLayout = true;
                }
                // Recolours every tab, so only the new selectedPosition shows selectedTextColor.
                updateTabStyles();
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once the pager settles, the current tab is centred with no leftover offset.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scrollToChild(pager.getCurrentItem(), 0);
                }
            }
        });

        // Clearing first means a second call rebuilds the tabs instead of appending to them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The pager must already have an adapter: getAdapter() is used without a null check.
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // The indicator starts on the pager's current item; centring it waits for onLayout through
        // scrollOnLayout.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentOffset = 0;
        scrollOnLayout = true;
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the tab is created, so tab i always opens page i.
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // New layout params on every call make a shouldExpand change take effect at once;
            // width 0 with weight 1 splits the width evenly.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    /** Scrolls so that the tab at position (moved on by offset px) sits in the middle of the strip. */
    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Example: a 200 px tab whose left edge is at 400, in a 300 px strip with offset 0,
        // scrolls to 400 + 100 - 150 = 350; HorizontalScrollView clamps results that fall below 0
        // or past the end.
        scrollTo(tab.getLeft() + offset + tab.getWidth() / 2 - getWidth() / 2, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The flag is cleared before scrolling, so later layouts keep the user's own scroll
        // position.
        if (scrollOnLayout && pager != null) {
            scrollOnLayout = false;
            scrollToChild(currentPosition, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the tabs, so the lines stay visible over tab backgrounds.
        super.dispatchDraw(canvas);
        int count = tabsContainer.getChildCount();
        // No tabs exist before setViewPager, so nothing is drawn.
        if (count == 0) {
            return;
        }
        int height = getHeight();

        rectPaint.setColor(underlineColor);
        // The underline spans the whole container, including the part that is scrolled off screen.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // The indicator slides from the current tab towards the next one as the pager scrolls.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        // Math.min keeps the index valid even when currentPosition points past the last tab.
        float left = current.getLeft();
        float right = current.getRight();
        // The last tab has no next tab, so the indicator is not interpolated there.
        if (currentOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Example: the current tab spans 0..100 and the next spans 100..250; at offset 0.4,
            // left = 0 + 0.4 × 100 = 40 and right = 100 + 0.4 × 150 = 160.
            left = left + currentOffset * (next.getLeft() - left);
            right = right + currentOffset * (next.getRight() - right);
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // count - 1 dividers, one at the right edge of each tab except the last, inset by
        // dividerPadding at the top and bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding,
                    dividerPaint);
        }
    }

    /**
     * Setters for drawn lines only invalidate; the text setters below restyle every tab instead.
     */
    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /**
     * Takes px, not sp, because updateTabStyles applies it with COMPLEX_UNIT_PX.
     */
    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    /** A drawable resource for every tab's background; 0 for none. */
    public void setTabBackground(int resId) {
        tabBackgroundResId = resId;
        updateTabStyles();
    }

    /** true: the tabs share the strip's width equally; false: each tab is as wide as its text. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }
}
