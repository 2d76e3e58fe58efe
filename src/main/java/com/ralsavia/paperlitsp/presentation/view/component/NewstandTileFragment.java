/*
 * A support Fragment with no members; it adds no behaviour.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.support.v4.app.Fragment;

public class NewstandTileFragment extends Fragment {
}
