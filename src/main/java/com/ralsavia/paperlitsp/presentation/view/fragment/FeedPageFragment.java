/*
 * An empty Fragment subclass that adds no members of its own.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v4.app.Fragment;

public class FeedPageFragment extends Fragment {
}
