/*
 * A dialog fragment whose view is built by NavigationScreens.create with the contact-us title
 * string.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.R;

public class ContactUsDialogFragment extends DialogFragment {

    public static ContactUsDialogFragment newInstance() {
        return new ContactUsDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return NavigationScreens.create(this, R.string.sp_contact_us_title);
    }
}
