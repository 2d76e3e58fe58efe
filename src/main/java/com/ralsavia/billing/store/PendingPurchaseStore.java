package com.ralsavia.billing.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The purchase receipts (JSON {"data","signature"}) that could not reach the server yet, kept in
 * preferences until PendingPurchaseSender sends them.
 */
public class PendingPurchaseStore {

    private static final String KEY_PENDING = "pending";

    private final SharedPreferences preferences;

    public PendingPurchaseStore(Context context) {
        preferences = context.getSharedPreferences("PendingPurchaseStore", Context.MODE_PRIVATE);
    }

    public Set<String> getPending() {
        return new HashSet<>(preferences.getStringSet(KEY_PENDING, new HashSet<>()));
    }

    public void add(String receipt) {
        Set<String> pending = getPending();
        pending.add(receipt);
        preferences.edit().putStringSet(KEY_PENDING, pending).apply();
    }

    public void clear() {
        preferences.edit().remove(KEY_PENDING).apply();
    }
}
