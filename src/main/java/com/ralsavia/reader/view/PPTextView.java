/*
 * AppCompatTextView with no behaviour of its own. Its three constructors pass straight to the
 * parent, so it can be built in code or inflated from layouts with attributes and a style.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view.
 */
public class PPTextView extends AppCompatTextView {

    public PPTextView(Context context) {
        super(context);
    }

    public PPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
