package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popover laid over a view group: a shadow over the whole group and, next to an anchor rect, a
 * content box inflated from a layout. Touching the shadow dismisses it. The delegate hears of each
 * step (created, showing, dismissing, dismissed).
 */
public class SelectionPopover extends FrameLayout {

    /** Arrow directions, as bits: the box may go below, above, right or left of the anchor. */
    public static final int DIRECTION_UP = 1, DIRECTION_DOWN = 2, DIRECTION_LEFT = 4, DIRECTION_RIGHT = 8;

    public interface PopoverDelegate {
        void onPopoverCreated(SelectionPopover popover);

        void onPopoverShowing(SelectionPopover popover);

        void onPopoverDismissing(SelectionPopover popover);

        void onPopoverDismissed(SelectionPopover popover);
    }

    private static final int ANIMATION_MILLIS = 200;

    private final View content;
    private final GradientDrawable contentBackground = new GradientDrawable();
    private Point contentSize;
    private PopoverDelegate delegate;
    private boolean dismissing;

    public SelectionPopover(Activity activity, int layoutId) {
        super(activity);
        content = LayoutInflater.from(activity).inflate(layoutId, this, false);
        contentBackground.setColor(Color.WHITE);
        contentBackground.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        content.setBackground(contentBackground);
        content.setClickable(true);
        addView(content);
    }

    public void setContentSizeForViewInPopover(Point size) {
        this.contentSize = size;
    }

    public void setDelegate(PopoverDelegate delegate) {
        this.delegate = delegate;
    }

    public void setShadowBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setPopoverBackgroundColor(int color) {
        contentBackground.setColor(color);
    }

    /**
     * Adds the popover to the group, its box placed below the anchor when the directions allow and
     * it fits, else above, else beside it; the box is kept inside the group.
     */
    public void show(ViewGroup group, Rect anchor, int directions, boolean animated) {
        if (delegate != null) {
            delegate.onPopoverCreated(this);
        }
        int width = contentSize != null ? contentSize.x : LayoutParams.WRAP_CONTENT;
        int height = contentSize != null ? contentSize.y : LayoutParams.WRAP_CONTENT;
        LayoutParams params = new LayoutParams(width, height);
        int groupWidth = group.getWidth();
        int groupHeight = group.getHeight();
        int boxWidth = Math.max(width, 0);
        int boxHeight = Math.max(height, 0);
        int left = anchor.centerX() - boxWidth / 2;
        int top;
        if ((directions & DIRECTION_UP) != 0 && anchor.bottom + boxHeight <= groupHeight) {
            top = anchor.bottom;
        } else if ((directions & DIRECTION_DOWN) != 0 && anchor.top - boxHeight >= 0) {
            top = anchor.top - boxHeight;
        } else {
            top = anchor.centerY() - boxHeight / 2;
            boolean fitsRight = anchor.right + boxWidth <= groupWidth;
            if ((directions & DIRECTION_LEFT) != 0 && fitsRight) {
                left = anchor.right;
            } else if ((directions & DIRECTION_RIGHT) != 0) {
                left = anchor.left - boxWidth;
            }
        }
        params.leftMargin = Math.max(0, Math.min(left, groupWidth - boxWidth));
        params.topMargin = Math.max(0, Math.min(top, groupHeight - boxHeight));
        content.setLayoutParams(params);

        if (delegate != null) {
            delegate.onPopoverShowing(this);
        }
        group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (animated) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(ANIMATION_MILLIS).start();
        }
    }

    public void dismiss(boolean animated) {
        if (dismissing || getParent() == null) {
            return;
        }
        dismissing = true;
        if (delegate != null) {
            delegate.onPopoverDismissing(this);
        }
        if (animated) {
            animate().alpha(0f).setDuration(ANIMATION_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    remove();
                }
            }).start();
        } else {
            remove();
        }
    }

    private void remove() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (delegate != null) {
            delegate.onPopoverDismissed(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the popover itself fell outside the box (the box is clickable).
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss(true);
        }
        return true;
    }
}
