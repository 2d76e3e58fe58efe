/*
 * A TextView with the code and layout constructors, both passed straight to TextView; it adds no
 * behaviour of its own.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProductPriceTextView extends TextView {

    public ProductPriceTextView(Context context) {
        super(context);
    }

    public ProductPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
