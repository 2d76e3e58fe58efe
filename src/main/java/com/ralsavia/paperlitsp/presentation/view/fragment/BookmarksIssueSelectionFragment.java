/*
 * Stores the bookmarked issue ids and an index in its arguments, and builds its view through
 * NavigationScreens.create with the bookmarks title.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.R;

import java.util.ArrayList;
import java.util.List;

public class BookmarksIssueSelectionFragment extends Fragment {

    public static BookmarksIssueSelectionFragment newInstance(FragmentActivity activity, List<String> issueIds, int index) {
        BookmarksIssueSelectionFragment fragment = new BookmarksIssueSelectionFragment();
        Bundle arguments = new Bundle();
        // The ids are copied into an ArrayList, the type that Bundle's string-list methods need.
        arguments.putStringArrayList("BookmarksIssueSelectionFragment.issueIds", new ArrayList<String>(issueIds));
        arguments.putInt("BookmarksIssueSelectionFragment.index", index);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return NavigationScreens.create(this, R.string.sp_bookmarks_title);
    }
}
