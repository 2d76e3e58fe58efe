/*
 * Both fields are assigned by Injector.inject when the object is built, before flushPending can be
 * called.
 */
package com.ralsavia.paperlitsp.sync;

import com.ralsavia.billing.BillingClient;
import com.ralsavia.billing.store.PendingPurchaseStore;
import com.ralsavia.paperlitsp.issueupdate.Injector;

import java.util.ArrayList;
import java.util.Set;

import javax.inject.Inject;

/**
 * Sends pending purchases through the {@link BillingClient} and clears the pending store.
 */
public class PendingPurchaseSender {

    @Inject
    BillingClient billingClient;
    @Inject
    PendingPurchaseStore pendingStore;

    public PendingPurchaseSender() {
        Injector.inject(this);
    }

    public void flushPending() {
        final Set pending = pendingStore.getPending();
        if (!pending.isEmpty()) {
            // The raw Set is copied into an ArrayList for sendPending; an empty set skips the call
            // entirely.
            billingClient.sendPending(new ArrayList<>(pending));
        }
        // Clearing runs whether or not anything was sent, so the store ends empty after every
        // flush.
        pendingStore.clear();
    }

}
