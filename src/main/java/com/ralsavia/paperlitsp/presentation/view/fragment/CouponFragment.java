/*
 * A fragment whose view is built by NavigationScreens.create with the coupon title string
 * resource.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.R;

public class CouponFragment extends Fragment {

    public static CouponFragment newInstance() {
        return new CouponFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return NavigationScreens.create(this, R.string.sp_coupon_title);
    }
}
