package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.view.View;

import com.ralsavia.billing.ProductDetails;
import com.ralsavia.paperlitcore.domain.ProductVersion;

/**
 * The purchase part of a screen, filled by PurchasePresenter: the user's active subscriptions and
 * the products on sale for the issue.
 */
public interface PurchaseView {

    /**
     * Null once the view is detached.
     */
    Context getContext();

    void setVisibility(int visibility);

    /**
     * True while the view is on screen.
     */
    boolean isDisplayed();

    void hideProgress();

    void showError(String message);

    void showPurchaseUnavailable();

    void showActiveSubscriptionsHeader();

    void hideActiveSubscriptions();

    void clearActiveSubscriptions();

    void showNoActiveSubscriptions();

    void addActiveSubscription(String title, String description);

    void showPurchaseItemsHeader();

    void hidePurchaseItemsHeader();

    void clearPurchaseItems();

    /**
     * Adds a product on sale; the listener starts its purchase.
     */
    void addPurchaseItem(ProductVersion version, ProductDetails details, View.OnClickListener onPurchase);
}
