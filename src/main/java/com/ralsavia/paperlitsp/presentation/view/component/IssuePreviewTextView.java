/*
 * A TextView with the two standard constructors, for creation in code or from a layout; it adds no
 * behaviour.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IssuePreviewTextView extends TextView {

    public IssuePreviewTextView(Context context) {
        super(context);
    }

    public IssuePreviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
