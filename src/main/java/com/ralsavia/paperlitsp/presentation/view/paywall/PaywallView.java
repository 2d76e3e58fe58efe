/*
 * A plain View with only the layout-inflation constructor, drawing nothing of its own.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PaywallView extends View {

    public PaywallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
