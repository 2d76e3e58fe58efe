/*
 * A Button with the code and layout constructors, both passed straight to Button; it adds no
 * behaviour of its own.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ProductActionButton extends Button {

    public ProductActionButton(Context context) {
        super(context);
    }

    public ProductActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
