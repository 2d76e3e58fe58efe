/*
 * Builds a full-screen dialog holding a JavaScript-enabled WebView and, if enabled, a close
 * button, configured by three argument flags. display adds the dialog only when no fragment has
 * the tag yet. onCreate applies the style and the back-button rule before the dialog exists.
 * onDismiss broadcasts the close to local receivers while the fragment still has a context.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Shows a web page full screen over the home screen. Without back button the dialog can only be
 * closed by its close button (when enabled). Its dismissal is broadcast as
 * "WebDialogFragment.onDismiss", which startup waits for.
 */
public class WebDialogFragment extends DialogFragment {

    /**
     * Argument keys: newInstance writes them, and onCreate and onCreateView read them.
     */
    private static final String ARG_URL = "WebDialogFragment.url";
    private static final String ARG_DISABLE_BACK = "WebDialogFragment.disableBackButton";
    private static final String ARG_CLOSE_BUTTON = "WebDialogFragment.closeButtonEnabled";

    public static WebDialogFragment newInstance(String url, boolean disableBackButton, boolean closeButtonEnabled) {
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_DISABLE_BACK, disableBackButton);
        args.putBoolean(ARG_CLOSE_BUTTON, closeButtonEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the dialog unless one with the same tag is already shown.
     */
    public void display(FragmentManager fragmentManager, String tag) {
        // A tag already in use means such a dialog is shown or restored, so nothing is added.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            // Allowing state loss lets the add happen after the activity saved its state; such an
            // add is not part of that saved state.
            fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // disableBackButton true makes the dialog not cancelable: neither back nor a touch outside
        // dismisses it.
        setCancelable(!getArguments().getBoolean(ARG_DISABLE_BACK));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        WebView webView = new WebView(getContext());
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (getArguments().getBoolean(ARG_CLOSE_BUTTON)) {
            Button closeButton = new Button(getContext());
            // The label is the platform's cancel string; the button sits at the top end corner
            // over the page.
            closeButton.setText(android.R.string.cancel);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allowing state loss lets the close work even after state was saved;
                    // onDismiss still runs and broadcasts.
                    dismissAllowingStateLoss();
                }
            });
            root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        String url = getArguments().getString(ARG_URL);
        // A null URL leaves the WebView blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After detach there is no context, so no dismissal broadcast is sent.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("WebDialogFragment.onDismiss"));
        }
    }
}
