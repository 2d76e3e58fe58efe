/*
 * Wraps one inflated item view and looks up each of its parts by id on every call, without
 * caching, so each getter returns the current child for that id or null. The generic findViewById
 * takes its type from each getter's return type, so a child of another type under that id fails
 * with a ClassCastException where the getter is called.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

/**
 * The parts of an issue or product item; a part the item layout lacks is null.
 */
public class SPViewHolder {

    /**
     * The root that every lookup searches, fixed at construction.
     */
    private final View itemView;

    public SPViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * Typed as a plain View, so the icon may be any kind of view.
     */
    public View iconView() {
        return itemView.findViewById(R.id.sp_item_icon);
    }

    public PPTextView titleView() {
        return itemView.findViewById(R.id.sp_item_title);
    }

    public PPTextView subtitleView() {
        return itemView.findViewById(R.id.sp_item_subtitle);
    }

    public PPTextView badgeView() {
        return itemView.findViewById(R.id.sp_item_badge);
    }

    public ProductPriceTextView priceView() {
        return itemView.findViewById(R.id.sp_item_price);
    }

    public ImageView logoView() {
        return itemView.findViewById(R.id.sp_item_logo);
    }

    public ProductActionButton buttonView() {
        return itemView.findViewById(R.id.sp_item_button);
    }

    public PPTextView labelView() {
        return itemView.findViewById(R.id.sp_item_label);
    }

    /**
     * The divider and footer are plain Views, so only View methods can be reached without a cast.
     */
    public View dividerView() {
        return itemView.findViewById(R.id.sp_item_divider);
    }

    public View footerView() {
        return itemView.findViewById(R.id.sp_item_footer);
    }

    public IssuePreviewTextView previewView() {
        return itemView.findViewById(R.id.sp_item_preview);
    }

    public ImageView previewIconView() {
        return itemView.findViewById(R.id.sp_item_preview_icon);
    }
}
