/*
 * Colours the parts of one SPViewHolder from a ThemeStyle: applyTheme runs a fixed series of
 * per-view steps, each taking a colour key from the style, and most steps do nothing when the key
 * is 0 or the view is null. Keys are turned into colours through ColorUtils, and when a
 * ThemeManager is present each coloured view, or a callback for a tinted drawable, is registered
 * under the name ColorKeys gives that key. Badge and price views also switch visibility by key,
 * and price and button views get their text set.
 */
package com.ralsavia.paperlitsp.theme;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.paperlitcore.configuration.ThemeManager;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.common.callbacks.ViewValueCallback;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.DateUtils;
import com.ralsavia.reader.view.PPTextView;

public class ViewThemer {

    /**
     * mThemeManager may be null; every register call below is guarded, so colours are then applied
     * once with no registration.
     */
    private ThemeStyle mStyle;
    private ThemeManager mThemeManager;
    private SPViewHolder mViewHolder;
    private ColorKeys mColorKeys;

    public ViewThemer(ThemeStyle style, ThemeManager themeManager, SPViewHolder viewHolder) {
        mColorKeys = new ColorKeys();
        mStyle = style;
        mThemeManager = themeManager;
        mViewHolder = viewHolder;
    }

    /**
     * textBackgroundColorKey feeds only the icon tint; every other step takes its key from mStyle.
     */
    public void applyTheme(int textBackgroundColorKey) {
        applyIconTint(textBackgroundColorKey);
        applyTitleColors();
        applySubtitleColor();
        applyBadgeColor();
        applyPriceStyle();
        applyLogoTint();
        applyButtonStyle();
        applyLabelColor();
        applyDividerColor();
        applyFooterColor();
        applyPreviewColor();
        applyPreviewIconTint();
    }

    private void applyIconTint(int textBackgroundColorKey) {
        final View iconView = mViewHolder.iconView();
        applyViewTint(mStyle.iconTint(textBackgroundColorKey), iconView);
    }

    private void applyTitleColors() {
        final PPTextView titleView = mViewHolder.titleView();
        applyTextColor(mStyle.titleColor(), titleView);
        // The title view receives both a text colour and a background tint through applyViewTint.
        applyViewTint(mStyle.subtitleColor(), titleView);
    }

    private void applySubtitleColor() {
        final PPTextView subtitleView = mViewHolder.subtitleView();
        applyTextColor(mStyle.badgeColor(), subtitleView);
    }

    /**
     * A zero key hides the badge with GONE, so it takes no layout space; a non-zero key shows and
     * colours it.
     */
    private void applyBadgeColor() {
        final PPTextView badgeView = mViewHolder.badgeView();
        if (badgeView != null) {
            int priceColorKey = mStyle.priceStyle();
            if (priceColorKey != 0) {
                badgeView.setVisibility(View.VISIBLE);
                applyTextColor(priceColorKey, badgeView);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the badge, a zero key makes the price INVISIBLE, keeping its space, and clears its
     * text.
     */
    private void applyPriceStyle() {
        ProductPriceTextView priceView = mViewHolder.priceView();
        if (priceView != null) {
            int priceColorKey = mStyle.priceColor();
            if (priceColorKey != 0) {
                priceView.setText(R.string.sp_read);
                priceView.setVisibility(View.VISIBLE);
                applyTextColor(priceColorKey, priceView);
                applyViewTint(mStyle.priceBackgroundColor(), priceView);
            } else {
                priceView.setText("");
                priceView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void applyLogoTint() {
        final ImageView logoView = mViewHolder.logoView();
        applyImageTint(mStyle.logoTint(), logoView);
    }

    private void applyButtonStyle() {
        ProductActionButton buttonView = mViewHolder.buttonView();
        if (buttonView != null) {
            // The button text is set whenever the button exists, even if both colour keys are 0
            // and no colouring happens.
            buttonView.setText(R.string.sp_read);
            applyTextColor(mStyle.buttonTextColor(), buttonView);
            // The button's current background drawable is filtered directly; a missing background
            // is skipped by applyDrawableFilter.
            applyDrawableFilter(mStyle.buttonBackgroundColor(), buttonView.getBackground(), buttonView);
        }
    }

    private void applyLabelColor() {
        final PPTextView labelView = mViewHolder.labelView();
        applyTextColor(mStyle.labelColor(), labelView);
    }

    private void applyDividerColor() {
        final View dividerView = mViewHolder.dividerView();
        if (dividerView != null) {
            int colorKey = mStyle.dividerColor();
            if (colorKey != 0) {
                applyViewTint(colorKey, dividerView);
            }
        }
    }

    private void applyFooterColor() {
        final View footerView = mViewHolder.footerView();
        if (footerView != null) {
            int colorKey = mStyle.footerColor();
            if (colorKey != 0) {
                applyViewTint(colorKey, footerView);
            }
        }
    }

    private void applyPreviewColor() {
        final IssuePreviewTextView previewView = mViewHolder.previewView();
        if (previewView != null) {
            int colorKey = mStyle.previewColor();
            if (colorKey != 0) {
                applyTextColor(colorKey, previewView);
            }
        }
    }

    private void applyPreviewIconTint() {
        final ImageView previewIconView = mViewHolder.previewIconView();
        if (previewIconView != null) {
            int colorKey = mStyle.previewIconTint();
            if (colorKey != 0) {
                applyImageTint(colorKey, previewIconView);
            }
        }
    }

    /**
     * Every colour lookup uses the icon view's context, so a non-null icon view is required
     * whenever a non-zero key is applied.
     */
    private int resolveColor(int key) {
        View iconView = mViewHolder.iconView();
        return ColorUtils.resolveColor(iconView.getContext(), key);
    }

    private void applyTextColor(int key, TextView view) {
        // Key 0 means no colour configured: both 0 and a null view return before any resolution or
        // registration.
        if (key == 0 || view == null) return;
        final int color = resolveColor(key);
        view.setTextColor(color);
        if (mThemeManager != null) {
            mThemeManager.register(mColorKeys.keyFor(key), view);
        }
    }

    /**
     * Views without a background get a solid background colour; views with one have their drawable
     * tinted instead, so a shaped background keeps its shape.
     */
    private void applyViewTint(int key, View view) {
        if (key == 0 || view == null) return;
        if (view.getBackground() == null) {
            applyBackgroundColor(key, view);
        } else {
            applyDrawableTint(key, view);
        }
    }

    private void applyBackgroundColor(int key, View view) {
        final int color = resolveColor(key);
        view.setBackgroundColor(color);
        if (mThemeManager != null) {
            mThemeManager.register(mColorKeys.keyFor(key), view);
        }
    }

    private void applyDrawableTint(int key, final View view) {
        final Drawable background = view.getBackground();
        final int color = resolveColor(key);
        // SRC_IN keeps the drawable's alpha and swaps its colours for the resolved colour.
        background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (mThemeManager != null) {
            // A callback is registered instead of the view, so a later value is parsed and
            // reapplied as the filter on this same background drawable.
            mThemeManager.register(mColorKeys.keyFor(key), new ViewValueCallback(view) {
                @Override
                public void onValue(Object value) {
                    // Here parseColor gets Color.BLACK as its second argument, whereas
                    // applyDrawableFilter's callback passes 0.
                    int color = DateUtils.parseColor(value.toString(), Color.BLACK);
                    background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            });
        }
    }

    private void applyImageTint(int key, ImageView view) {
        if (key == 0 || view == null) return;
        final int color = resolveColor(key);
        // The view's current drawable is filtered in place, so the ImageView must already hold a
        // drawable.
        view.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (mThemeManager != null) {
            mThemeManager.register(mColorKeys.keyFor(key), view);
        }
    }

    private void applyDrawableFilter(int key, final Drawable drawable, final View view) {
        // The guard checks the drawable rather than the view; the view is only handed to the
        // ViewValueCallback.
        if (key == 0 || drawable == null) return;
        final int color = resolveColor(key);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (mThemeManager != null) {
            mThemeManager.register(mColorKeys.keyFor(key), new ViewValueCallback(view) {
                @Override
                public void onValue(Object value) {
                    // Null values are ignored, leaving the previous filter in place.
                    if (value == null) return;
                    int color = DateUtils.parseColor(value.toString(), 0);
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            });
        }
    }
}
