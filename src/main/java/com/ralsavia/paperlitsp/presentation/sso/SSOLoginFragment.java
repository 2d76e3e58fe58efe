/*
 * A support Fragment subclass that declares no members of its own.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.support.v4.app.Fragment;

public class SSOLoginFragment extends Fragment {
}
