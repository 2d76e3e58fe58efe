package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v4.app.DialogFragment;

public class SPTableOfContentsDialogFragment extends DialogFragment {
}
