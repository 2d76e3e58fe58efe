/*
 * Builds the paywall's views in code as a scrolling vertical column and lets PurchasePresenter
 * fill them through the PurchaseView callbacks. newInstance puts the model into the arguments.
 * onCreate reads the model back, or uses an empty one, and sets cancelability from showAsModal.
 * onCreateView creates every view, with all but the title, progress bar and buttons hidden.
 * onViewCreated attaches the presenter and asks it for the purchases of the model's publication
 * and issue. onDestroyView detaches the presenter and clears root. Each callback checks its view
 * for null, so a call that arrives outside the view's lifetime changes nothing.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsavia.billing.ProductDetails;
import com.ralsavia.paperlitcore.domain.ProductVersion;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenter;
import com.ralsavia.paperlitsp.presentation.view.PurchaseView;
import com.ralsavia.reader.navigation.Navigator;

import javax.inject.Inject;

/**
 * The paywall dialog: the user's active subscriptions and the products on sale for the issue,
 * filled by {@link PurchasePresenter}; a tap on a product starts its purchase, and a restore button
 * opens the purchase restore screen. A modal paywall
 * (showAsModal 1) is closed only with its close button.
 */
public class PaywallDialogFragment extends DialogFragment implements PurchaseView {

    /**
     * The model is stored as a Serializable so it survives the fragment being recreated from its
     * arguments.
     */
    private static final String ARG_MODEL = "PaywallDialogFragment.model";
    private static final String ARG_TYPE = "PaywallDialogFragment.type";

    @Inject
    PurchasePresenter purchasePresenter;
    @Inject
    Navigator navigator;

    private PaywallModel model;
    /**
     * Stays black until onCreateView parses the model's colour; text() reads this field, so the
     * colour must be set before any text view is made.
     */
    private int textColor = Color.BLACK;
    private View root;
    private ProgressBar progress;
    private TextView errorView;
    private TextView unavailableView;
    private TextView activeHeader;
    private TextView noActiveView;
    private LinearLayout activeContainer;
    private TextView itemsHeader;
    private LinearLayout itemsContainer;

    /**
     * @param type 0 for the paywall of an issue, 1 for the new paywall
     */
    public static PaywallDialogFragment newInstance(PaywallModel model, int type) {
        PaywallDialogFragment fragment = new PaywallDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODEL, model);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        // An empty model stands in when the arguments are missing, so later getters never run on a
        // null model.
        model = getArguments() != null ? (PaywallModel) getArguments().getSerializable(ARG_MODEL) : null;
        if (model == null) {
            model = new PaywallModel();
        }
        // Only showAsModal 1 makes the dialog non-cancelable, so back and outside touches do
        // nothing and only the close or restore button dismisses it; 0 or any other value leaves
        // it cancelable.
        setCancelable(model.getShowAsModal() != 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textColor = parseColor(model.getTextColor(), Color.BLACK);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels; a density of 2.0 gives 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        content.addView(text(R.string.sp_paywall_title, View.VISIBLE));
        progress = new ProgressBar(getContext());
        content.addView(progress);
        // resId 0 leaves the text empty until showError fills it.
        errorView = text(0, View.GONE);
        content.addView(errorView);
        unavailableView = text(R.string.sp_purchase_unavailable, View.GONE);
        content.addView(unavailableView);
        activeHeader = text(R.string.sp_active_subscriptions, View.GONE);
        content.addView(activeHeader);
        noActiveView = text(R.string.sp_no_active_subscriptions, View.GONE);
        content.addView(noActiveView);
        activeContainer = new LinearLayout(getContext());
        activeContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(activeContainer);
        itemsHeader = text(R.string.sp_purchase_items, View.GONE);
        content.addView(itemsHeader);
        itemsContainer = new LinearLayout(getContext());
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(itemsContainer);
        Button restore = new Button(getContext());
        restore.setText(R.string.sp_purchase_restore_title);
        // The dialog is dismissed first so that the restore screen does not open beneath it.
        restore.setOnClickListener(v -> {
            dismiss();
            navigator.showPurchaseRestore();
        });
        content.addView(restore);
        Button close = new Button(getContext());
        close.setText(R.string.sp_paywall_close);
        close.setOnClickListener(v -> dismiss());
        content.addView(close);

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setBackgroundColor(parseColor(model.getBgColor(), Color.WHITE));
        scrollView.addView(content);
        root = scrollView;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an injected presenter nothing can load, so the progress bar is hidden and the
        // unavailable message is shown.
        if (purchasePresenter != null) {
            purchasePresenter.setView(this);
            purchasePresenter.loadPurchases(model.getPublicationId(), model.getIssueId());
        } else {
            hideProgress();
            showPurchaseUnavailable();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching stops the presenter from calling back into views that are being destroyed.
        if (purchasePresenter != null) {
            purchasePresenter.detachView();
        }
        // With root cleared, isDisplayed returns false and setVisibility does nothing.
        root = null;
        super.onDestroyView();
    }

    private TextView text(int resId, int visibility) {
        TextView view = new TextView(getContext());
        if (resId != 0) {
            view.setText(resId);
        }
        view.setTextColor(textColor);
        view.setVisibility(visibility);
        return view;
    }

    /**
     * Null or empty strings give the fallback, and so do strings Color.parseColor rejects. For
     * example, "#ff0000" gives red while "#12" gives the fallback.
     */
    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (root != null) {
            root.setVisibility(visibility);
        }
    }

    @Override
    public boolean isDisplayed() {
        // Counts as displayed only while the view exists and the fragment is both resumed and
        // visible.
        return root != null && isResumed() && isVisible();
    }

    @Override
    public void hideProgress() {
        show(progress, false);
    }

    @Override
    public void showError(String message) {
        hideProgress();
        if (errorView != null) {
            // A null message falls back to the generic purchase-unavailable text.
            errorView.setText(message != null ? message : getString(R.string.sp_purchase_unavailable));
            show(errorView, true);
        }
    }

    @Override
    public void showPurchaseUnavailable() {
        show(unavailableView, true);
    }

    @Override
    public void showActiveSubscriptionsHeader() {
        // The header and the no-subscriptions text exclude each other; showNoActiveSubscriptions
        // does the reverse.
        show(activeHeader, true);
        show(noActiveView, false);
    }

    @Override
    public void hideActiveSubscriptions() {
        show(activeHeader, false);
        show(noActiveView, false);
        show(activeContainer, false);
    }

    @Override
    public void clearActiveSubscriptions() {
        if (activeContainer != null) {
            activeContainer.removeAllViews();
            // Makes the container visible again, undoing hideActiveSubscriptions before new
            // entries are added.
            show(activeContainer, true);
        }
    }

    @Override
    public void showNoActiveSubscriptions() {
        show(activeHeader, false);
        show(noActiveView, true);
    }

    @Override
    public void addActiveSubscription(String title, String description) {
        if (activeContainer != null) {
            TextView view = text(0, View.VISIBLE);
            // Title "Monthly" with description "Renews" gives two lines; a null description gives
            // the title alone.
            view.setText(description != null ? title + "\n" + description : title);
            activeContainer.addView(view);
        }
    }

    @Override
    public void showPurchaseItemsHeader() {
        show(itemsHeader, true);
    }

    @Override
    public void hidePurchaseItemsHeader() {
        show(itemsHeader, false);
    }

    @Override
    public void clearPurchaseItems() {
        if (itemsContainer != null) {
            itemsContainer.removeAllViews();
        }
    }

    @Override
    public void addPurchaseItem(ProductVersion version, ProductDetails details, View.OnClickListener onPurchase) {
        if (itemsContainer != null) {
            Button button = new Button(getContext());
            // A missing details object or price leaves only the title on the button; otherwise it
            // reads like "Gold - 4.99".
            String price = details != null ? details.getPrice() : null;
            button.setText(price != null ? version.getTitle() + " - " + price : version.getTitle());
            button.setOnClickListener(onPurchase);
            itemsContainer.addView(button);
        }
    }
}
