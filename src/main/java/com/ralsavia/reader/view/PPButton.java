/*
 * AppCompatButton with no behaviour of its own. Its three constructors pass straight to the
 * parent, so it can be built in code or inflated from layouts with attributes and a style.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button.
 */
public class PPButton extends AppCompatButton {

    public PPButton(Context context) {
        super(context);
    }

    public PPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
