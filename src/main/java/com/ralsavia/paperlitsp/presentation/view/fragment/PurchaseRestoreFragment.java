/*
 * Starts a restore-purchase presenter for the activity when created, and shows only the restore
 * title as its view.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.presenters.RestorePurchasePresenter;

public class PurchaseRestoreFragment extends Fragment {

    public static PurchaseRestoreFragment newInstance() {
        return new PurchaseRestoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is not kept in a field; a new one starts on every onCreate, including
        // after recreation.
        new RestorePurchasePresenter(getActivity()).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return NavigationScreens.create(this, R.string.sp_purchase_restore_title);
    }
}
