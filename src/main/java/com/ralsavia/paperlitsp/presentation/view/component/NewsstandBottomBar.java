/*
 * A plain View with only the layout constructor; it adds no drawing or behaviour.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NewsstandBottomBar extends View {

    public NewsstandBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
