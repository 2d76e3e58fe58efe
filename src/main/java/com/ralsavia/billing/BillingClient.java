package com.ralsavia.billing;

import android.util.Log;

import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitcore.transactions.TransactionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

/**
 * Sends store purchases that could not be submitted before (for example while offline) to the
 * receipts server. Each pending entry is a receipt JSON {"data":"...","signature":"..."}.
 */
public class BillingClient {

    private final BillingRepository repository;

    @Inject
    public BillingClient(BillingRepository repository) {
        this.repository = repository;
    }

    /**
     * Submits the receipts on a background thread, in one request with the action "pending".
     * Entries that are not receipt JSON are skipped; a failed submission is logged.
     */
    public void sendPending(List<?> pending) {
        final JSONArray receipts = new JSONArray();
        for (Object entry : pending) {
            try {
                receipts.put(new JSONObject(String.valueOf(entry)));
            } catch (JSONException e) {
                Log.w("Ralsavia", "BillingClient.sendPending - skipping a bad pending receipt");
            }
        }
        if (receipts.length() == 0) {
            return;
        }
        new Thread(() -> {
            try {
                JSONObject payload = new JSONObject();
                payload.put("data", receipts);
                payload.put("extras", new JSONObject());
                payload.put("action", "pending");
                repository.submitReceipts(payload, 1);
            } catch (IOException | TransactionException | JSONException e) {
                Log.w("Ralsavia", "BillingClient.sendPending - submission failed: " + e.getMessage());
            }
        }, "BillingClient.sendPending").start();
    }
}
