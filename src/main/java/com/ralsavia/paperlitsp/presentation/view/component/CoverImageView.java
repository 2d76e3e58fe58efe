/*
 * An ImageView with only the layout constructor, passed straight to ImageView.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CoverImageView extends ImageView {

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
