package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

/**
 * A fragment laid out by a home template (argument "TemplatedFragment.selectedTemplate").
 */
public class BaseFragment extends Fragment {

    public int getTemplate() {
        return getArguments() != null ? getArguments().getInt("TemplatedFragment.selectedTemplate") : 0;
    }

    protected void showError(String message) {
        if (getContext() != null && message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tells the home activity that this fragment, known by its identifier, has its content.
     */
    protected void markFragmentReady(String identifier) {
        if (getActivity() instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) getActivity()).markFragmentReady(identifier);
        }
    }
}
