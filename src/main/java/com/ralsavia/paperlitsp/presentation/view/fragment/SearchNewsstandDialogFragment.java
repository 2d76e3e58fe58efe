/*
 * A dialog whose content is only the search title text; it takes no arguments.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.R;

public class SearchNewsstandDialogFragment extends DialogFragment {

    public static SearchNewsstandDialogFragment newInstance() {
        return new SearchNewsstandDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A DialogFragment uses this view as the dialog's content; without arguments the text is
        // just the title.
        return NavigationScreens.create(this, R.string.sp_search_title);
    }
}
