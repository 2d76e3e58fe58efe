/*
 * A plain View subclass that can be inflated from layout XML.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NewsstandBannerView extends View {

    public NewsstandBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
