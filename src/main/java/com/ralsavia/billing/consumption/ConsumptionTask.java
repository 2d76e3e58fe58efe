package com.ralsavia.billing.consumption;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

/**
 * An {@link AsyncTask} that performs the transaction consumption.
 *
 */
public class ConsumptionTask extends AsyncTask<Void, Void, Void> {


    /**
     * Kept for the whole background run so the repository call can use it; no copy is taken.
     */
    private final Context context;
    private final BillingRepository billingRepo;
    private final BillingSPService billingService;
    private ConsumptionCallback listener;
    private final String productId;
    private final String developerPayload;

    /**
     * The listener that listens to the consumption outcome.
     */
    public interface ConsumptionCallback {
        void onConsumed(boolean success, PurchasedTransactionList transactions, String errorMessage);
    }

    public ConsumptionTask(Context context,
                           ConsumptionCallback listener,
                           BillingRepository billingRepo,
                           BillingSPService billingService,
                           final String productId,
                           final String developerPayload) {
        this.context = context;
        this.listener = listener;
        this.billingRepo = billingRepo;
        this.billingService = billingService;

        this.productId = productId;
        this.developerPayload = developerPayload;
    }

    @Override
    protected Void doInBackground(Void... params) {
        consume();
        return null;
    }

    /**
     * Processes the consumption through the repository and reports the outcome to the listener
     * and to the service.
     */
    private void consume() {
        // Defaults stand for a failed consumption: null transactions, null message, false success.
        PurchasedTransactionList transactions = null;
        String errorMessage = null;
        boolean success = false;

        try {
            transactions = billingRepo.consume(context, productId, developerPayload);
            // Set only after the repository call returns, so a thrown exception leaves success
            // false.
            success = true;
        } catch (Exception e) {
            Log.e("Folioware", "BillingService.requestConsumptionIssueTransactions - " + e.getMessage());
            errorMessage = e.getMessage();
        }

        // The listener hears first and the service second, both on the background thread, not on
        // the UI thread.
        listener.onConsumed(success, transactions, errorMessage);

        notifyService(success, errorMessage, transactions);
    }

    /**
     * Notifies the {@link BillingSPService} of the consumption outcome. It also sends the list
     * of fetched transactions.
     *
     * @param success {@code true} if the consumption succeeded, otherwise {@code false}
     * @param errorMessage in case of consumption failure, the resulting error message, otherwise
     *                     null.
     * @param transactions The fetched transactions.
     */
    private void notifyService(boolean success, String errorMessage, PurchasedTransactionList transactions) {
        // The kind is always "subs" here, whatever the product was.
        billingService.a(success, transactions, errorMessage, null,
                "subs", null, "");
    }
}
