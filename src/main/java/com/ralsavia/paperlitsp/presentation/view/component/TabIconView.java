/*
 * An ImageView subclass with only the layout-inflation constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TabIconView extends ImageView {

    public TabIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
