/*
 * An ImageView whose only constructor hands context and attributes to ImageView, as layout
 * inflation needs.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CachedUrlImageView extends ImageView {

    public CachedUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
