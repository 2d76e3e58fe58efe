/*
 * Turns a fragment's title resource and argument values into a white text view. The simple screens
 * return it from onCreateView, and describe alone rebuilds the text for a view already shown.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

/**
 * Builds the plain view of a navigation screen: its title and the values it was opened with.
 */
public class NavigationScreens {

    public static TextView create(Fragment fragment, int titleResId) {
        TextView view = new TextView(fragment.getContext());
        view.setBackgroundColor(Color.WHITE);
        // A clickable view consumes touches, so they do not fall through to views underneath.
        view.setClickable(true);
        view.setText(describe(fragment, titleResId));
        return view;
    }

    public static String describe(Fragment fragment, int titleResId) {
        StringBuilder text = new StringBuilder(fragment.getString(titleResId));
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            // Only values are appended, one per line, in the bundle's key order; a fragment
            // without arguments shows just its title.
            for (String key : arguments.keySet()) {
                text.append('\n').append(arguments.get(key));
            }
        }
        return text.toString();
    }
}
