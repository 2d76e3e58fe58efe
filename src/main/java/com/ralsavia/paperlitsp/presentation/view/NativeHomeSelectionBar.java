package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.paperlitcore.configuration.ThemeManager;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issueupdate.Injector;

import javax.inject.Inject;

/**
 * The horizontal bar of the home screen that lists the items to choose from (publications or
 * header channels, see NativeHomeSelectionPresenter). The selected item is shown in full, the
 * others dimmed, and the bar scrolls to keep the selected item in view.
 */
public class NativeHomeSelectionBar extends HorizontalScrollView {

    private static final float UNSELECTED_ALPHA = 0.6f;

    /**
     * One entry of the bar: its title and what a click on it does.
     */
    public static class SelectionItem {
        private final String title;
        private final View.OnClickListener listener;

        public SelectionItem(String title, View.OnClickListener listener) {
            this.title = title;
            this.listener = listener;
        }

        public String getTitle() {
            return title;
        }

        public View.OnClickListener getListener() {
            return listener;
        }
    }

    @Inject
    ThemeManager themeManager;

    private final LinearLayout itemsLayout;
    private int selectedItem = -1;

    public NativeHomeSelectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(itemsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (!isInEditMode()) {
            Injector.inject(this);
        }
    }

    public void clearItems() {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            themeManager.unregister(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        selectedItem = -1;
    }

    public void addItem(SelectionItem item) {
        TextView itemView = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        itemView.setPadding(padding, padding / 2, padding, padding / 2);
        itemView.setGravity(Gravity.CENTER);
        itemView.setText(item.getTitle());
        itemView.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
        itemView.setAlpha(UNSELECTED_ALPHA);
        itemView.setOnClickListener(item.getListener());
        themeManager.register(R.string.key_primary_tint_color_1, itemView);
        itemsLayout.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Marks the item at this position as the selected one (-1: none), without changing the look.
     */
    public void setSelectedItem(int position) {
        selectedItem = position;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemsLayout.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Shows the item at this position in full and dims the others (-1: all dimmed).
     */
    public void highlight(int position) {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemsLayout.getChildAt(i).setAlpha(i == position ? 1f : UNSELECTED_ALPHA);
        }
    }

    /**
     * Selects and highlights the item at this position and scrolls it to the middle of the bar.
     */
    public void select(int position) {
        setSelectedItem(position);
        highlight(position);
        View item = position >= 0 ? itemsLayout.getChildAt(position) : null;
        if (item != null) {
            smoothScrollTo(Math.max(0, item.getLeft() - (getWidth() - item.getWidth()) / 2), 0);
        }
    }

    /**
     * Drops the selection: no item selected or highlighted.
     */
    public void clear() {
        setSelectedItem(-1);
        highlight(-1);
    }
}
