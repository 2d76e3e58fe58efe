/*
 * A plain View with only the layout constructor; it adds no behaviour.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PublicationHeaderView extends View {

    public PublicationHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
