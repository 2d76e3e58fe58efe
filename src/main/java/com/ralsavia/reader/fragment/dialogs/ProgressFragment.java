package com.ralsavia.reader.fragment.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A modal, not cancelable progress dialog that blocks the screen while work runs; subclasses
 * give its text (null for none).
 */
public abstract class ProgressFragment extends DialogFragment {

    protected abstract String getDialogText();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getDialogText());
        setCancelable(false);
        return dialog;
    }

    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    /**
     * Dismisses the dialog, also when its screen has already saved its state.
     */
    public void dismissDialog() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
