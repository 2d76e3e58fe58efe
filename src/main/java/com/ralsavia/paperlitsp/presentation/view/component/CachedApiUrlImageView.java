/*
 * An ImageView with one constructor that passes context and attributes on, for inflation from
 * layouts.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CachedApiUrlImageView extends ImageView {

    public CachedApiUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
