/*
 * A Button with only the layout constructor; it adds nothing to Button.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PurchaseButton extends Button {

    public PurchaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
