/*
 * A dialog fragment whose content view is built by NavigationScreens.create from this fragment and
 * the SSO title string. newInstance passes no arguments, so the fragment needs no saved state to
 * rebuild.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.NavigationScreens;

public class SSOFragment extends DialogFragment {

    public static SSOFragment newInstance() {
        return new SSOFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return NavigationScreens.create(this, R.string.sp_sso_title);
    }
}
