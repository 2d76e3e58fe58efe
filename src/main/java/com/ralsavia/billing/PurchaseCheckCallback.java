package com.ralsavia.billing;

/**
 * Receives the outcome of a {@link PurchaseCheckTask} on the main thread.
 */
public interface PurchaseCheckCallback {

    /**
     * @param purchased true when the user bought the product; false when not, or when the check
     *                  failed
     */
    void onPurchaseChecked(Boolean purchased);
}
