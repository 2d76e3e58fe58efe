/*
 * Keeps the last transaction list as one JSON array string under a single key of a private
 * preferences file. save serialises each PurchasedTransaction with toJson and overwrites the whole
 * array; getTransactions builds new objects from it, so both sides must agree on the JSON shape.
 */
package com.ralsavia.billing.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's purchased transactions as the server last reported them (JSON objects of
 * PurchasedTransaction), kept in preferences.
 */
public class TransactionStore {

    private static final String KEY_TRANSACTIONS = "transactions";

    private final SharedPreferences preferences;

    public TransactionStore(Context context) {
        preferences = context.getSharedPreferences("TransactionStore", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the stored transactions with the ones given.
     */
    public void save(PurchasedTransactionList transactions) {
        JSONArray array = new JSONArray();
        for (PurchasedTransaction transaction : transactions.getTransactionList()) {
            array.put(transaction.toJson());
        }
        // apply writes to disk in the background, but a following getTransactions already reads
        // the new string from memory.
        preferences.edit().putString(KEY_TRANSACTIONS, array.toString()).apply();
    }

    public List<PurchasedTransaction> getTransactions() {
        List<PurchasedTransaction> transactions = new ArrayList<>();
        try {
            // Before the first save the default "[]" yields an empty list.
            JSONArray array = new JSONArray(preferences.getString(KEY_TRANSACTIONS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                transactions.add(new PurchasedTransaction(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // an unreadable store holds no transactions
        }
        // If parsing stops part way, the list holds the entries read before the failure; if the
        // whole string is unreadable, it is empty.
        return transactions;
    }
}
