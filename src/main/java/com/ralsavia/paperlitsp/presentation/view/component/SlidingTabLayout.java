/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager. setViewPager hooks one
 * internal page listener onto the pager and builds one tab per adapter page, and a tap on a tab
 * calls setCurrentItem on that pager. As the pager scrolls, the listener passes the page and the
 * scroll fraction to the inner TabStrip, which redraws an indicator that slides and blends colour
 * between two tabs, and this view scrolls so that tab stays in sight. The listener also forwards
 * every pager callback to an optional outside listener. The tab layout set by setTabTextViewId is
 * read only when tabs are built, so set it before setViewPager.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.paperlitsp.presentation.view.adapter.HomePagerAdapter;

/**
 * A strip of tabs, one per page of a ViewPager, with a coloured line under the selected tab that
 * follows the paging. A tap on a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * This offset is kept to the left of the selected tab when scrolling to it. It is converted to
     * pixels once in the constructor, so at density 2 it becomes 48 px.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    /**
     * This is the padding on all four sides of a default tab, so at density 2 each side gets 32
     * px.
     */
    private static final int TAB_PADDING_DIPS = 16;

    /**
     * The only child of this scroll view. It holds the tab views and draws the border, the
     * dividers and the indicator.
     */
    private final TabStrip tabStrip;
    private final int titleOffset;
    /**
     * A single instance is kept so that the same object can be removed from the old pager when the
     * pager changes or the tabs are cleared.
     */
    private final InternalViewPagerListener pagerListener = new InternalViewPagerListener();

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private int selectedTemplate;
    /**
     * The index of the tab shown as selected. The pager's callbacks and setCurrentTab update it,
     * and setViewPager resets it to the pager's current item.
     */
    private int currentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the full width when the tabs are narrower than the
        // view, which evenly distributed tabs need to share that width.
        setFillViewport(true);
        // The value is truncated to whole pixels, so 24 dp at density 1.5 gives 36 px.
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The tabs are built again when the template changes.
     */
    public void setSelectedTemplate(int template) {
        // The template is only compared here. A value equal to the current one rebuilds nothing,
        // and without a pager the value is just stored.
        boolean changed = template != selectedTemplate;
        selectedTemplate = template;
        if (changed && viewPager != null) {
            populateTabStrip();
        }
    }

    /**
     * onDraw picks tab i's colour as colors[i % length], so two colours alternate across five
     * tabs. At least one colour is needed.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /**
     * The divider after tab i uses colors[i % length], the same cycling as the indicator colours.
     */
    public void setDividerColors(int... colors) {
        tabStrip.dividerColors = colors;
        tabStrip.invalidate();
    }

    public void setBottomBorderColor(int color) {
        tabStrip.bottomBorderPaint.setColor(color);
        tabStrip.invalidate();
    }

    /**
     * Tabs are inflated from the layout and their title set on the text view with the given id.
     */
    public void setTabTextViewId(int layoutResId, int textViewId) {
        // A layout id of 0 means default text tabs. If the text view id is not found in the
        // layout, the tab gets no title but still responds to taps.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setCurrentTab(int position) {
        // The value is stored even before the tabs exist, so a later rebuild selects it. It moves
        // only the indicator and the scroll, not the pager or the tabs' selected flags.
        currentTab = position;
        if (position < tabStrip.getChildCount()) {
            tabStrip.onViewPagerPageChanged(position, 0f);
            scrollToTab(position, 0);
        }
    }

    /**
     * Gets the page changes the tab strip follows.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one outside listener is held, and a new call replaces the previous one.
        pageChangeListener = listener;
    }

    /**
     * Shows one tab per page of the pager; evenly distributed tabs share the width equally.
     */
    public void setViewPager(ViewPager viewPager, boolean distributeEvenly) {
        // Detaching first stops the old pager from moving this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pagerListener);
        }
        this.viewPager = viewPager;
        this.distributeEvenly = distributeEvenly;
        // Passing null leaves an empty strip with no pager attached.
        tabStrip.removeAllViews();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pagerListener);
            currentTab = viewPager.getCurrentItem();
            populateTabStrip();
        }
    }

    /**
     * The stored options and the current tab survive this call, so a later setViewPager reuses
     * them.
     */
    public void clearTabs() {
        tabStrip.removeAllViews();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
            viewPager = null;
        }
    }

    /**
     * The tab count equals adapter.getCount(). A pager without an adapter gives an empty strip.
     */
    private void populateTabStrip() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView titleView;
            View tabView;
            if (tabViewLayoutId != 0) {
                // Inflating against tabStrip without attaching gives the tab LinearLayout params,
                // which the even-distribution cast below relies on.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                titleView = tabView.findViewById(tabViewTextViewId);
            } else {
                titleView = createDefaultTabView(getContext());
                tabView = titleView;
            }
            // Width 0 with weight 1 makes the LinearLayout split the width equally, so three tabs
            // in 900 px get 300 px each.
            if (distributeEvenly) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                }
                params.width = 0;
                params.weight = 1;
                tabView.setLayoutParams(params);
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
                // Only a HomePagerAdapter supplies icons. A positive id is drawn above the title.
                if (adapter instanceof HomePagerAdapter) {
                    int icon = ((HomePagerAdapter) adapter).getTabIcon(i);
                    if (icon > 0) {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
                    }
                }
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at tap time, so a tap after clearTabs would find no pager.
                    viewPager.setCurrentItem(position);
                }
            });
            tabView.setSelected(i == currentTab);
            tabStrip.addView(tabView);
        }
        // This places the indicator under the selected tab without any scrolling.
        tabStrip.onViewPagerPageChanged(currentTab, 0f);
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * The target is the tab's left edge plus the pixel offset, minus titleOffset, except at the
     * very start. A tab at left 400 with offset 0 and titleOffset 48 scrolls to 352, while tab 0
     * with offset 0 scrolls to 0.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Recorded so that onPageSelected can tell a settled pager from one still scrolling.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < tabStrip.getChildCount()) {
                tabStrip.onViewPagerPageChanged(position, positionOffset);
                View selectedTitle = tabStrip.getChildAt(position);
                // The page fraction is turned into pixels of the current tab's width, so halfway
                // past a 200 px tab gives 100.
                int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
                scrollToTab(position, extraOffset);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            // While the pager scrolls, onPageScrolled already moves the indicator, so only an idle
            // pager jumps it here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE && position < tabStrip.getChildCount()) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // The selected flag is refreshed on every tab so that only the new one is marked.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * Holds the tabs and draws the bottom border, the dividers between tabs and the indicator.
     */
    private static class TabStrip extends LinearLayout {

        /**
         * These thicknesses are truncated to pixels in the constructor, so at density 2 the border
         * is 2 px and the indicator 6 px.
         */
        private static final int BOTTOM_BORDER_DIPS = 1;
        private static final int INDICATOR_DIPS = 3;
        /**
         * The divider's fraction of the strip height, clamped to 0..1 in onDraw. A strip 96 px
         * high gets 48 px dividers starting at 24.
         */
        private static final float DIVIDER_HEIGHT = 0.5f;

        private final Paint bottomBorderPaint = new Paint();
        private final Paint indicatorPaint = new Paint();
        private final Paint dividerPaint = new Paint();
        private final int bottomBorderThickness;
        private final int indicatorThickness;

        private int[] indicatorColors = {0xFF33B5E5};
        private int[] dividerColors = {0x20000000};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips its own onDraw unless this flag is cleared, and the strip would
            // then draw no indicator.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            bottomBorderThickness = (int) (BOTTOM_BORDER_DIPS * density);
            indicatorThickness = (int) (INDICATOR_DIPS * density);
            bottomBorderPaint.setColor(0x1A000000);
            // The density is truncated, so at density 1.5 the stroke is 1 px.
            dividerPaint.setStrokeWidth((int) density);
        }

        /**
         * Stores the page and the fraction from 0 to 1 toward the next tab, then requests a
         * redraw.
         */
        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int childCount = getChildCount();
            int dividerHeight = (int) (Math.min(Math.max(0f, DIVIDER_HEIGHT), 1f) * height);

            if (childCount > 0 && selectedPosition < childCount) {
                View selectedTitle = getChildAt(selectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                int color = indicatorColors[selectedPosition % indicatorColors.length];
                // The indicator moves toward the next tab only while there is a fraction and a
                // next tab exists. With tab 1 at 200–400, tab 2 at 400–500 and a fraction of 0.25,
                // it spans 250–425.
                if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                    int nextColor = indicatorColors[(selectedPosition + 1) % indicatorColors.length];
                    if (color != nextColor) {
                        color = blendColors(nextColor, color, selectionOffset);
                    }
                    View nextTitle = getChildAt(selectedPosition + 1);
                    left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                    right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
                }
                indicatorPaint.setColor(color);
                canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
            }

            // The border is drawn after the indicator, so it covers the indicator's lowest pixels.
            canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

            int separatorTop = (height - dividerHeight) / 2;
            // A divider goes at the right edge of each tab except the last one.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                dividerPaint.setColor(dividerColors[i % dividerColors.length]);
                canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeight, dividerPaint);
            }
        }

        /**
         * The ratio weights color1, and onDraw passes the next colour first, so a fraction of 0
         * keeps the current colour. Alpha is dropped: red 255 blended with 0 at 0.25 gives 63.
         */
        private static int blendColors(int color1, int color2, float ratio) {
            float inverseRatio = 1f - ratio;
            float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
            float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
            float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
            return Color.rgb((int) r, (int) g, (int) b);
        }
    }
}
