/*
 * Sends a receipt payload to the backend through the repository and reports the outcome to a
 * listener as a ReceiptResult. run() wraps the payload's receipts, extras and action in one JSON
 * object, then hands a callback holding it to a TaskRunner. The callback submits that object for
 * each requested page and gathers the returned transaction pages. On error or success it marks the
 * task finished and notifies the listener. The finished flag is shared between the task and its
 * callback and stops later runs of the same instance.
 */
package com.ralsavia.billing.receipt;

import android.os.Binder;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitcore.transactions.TaskRunner;
import com.ralsavia.paperlitcore.transactions.TransactionException;
import com.ralsavia.paperlitcore.transactions.paging.TaskCallback;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Algorithm to submit receipts to the backend.
 */
public class ReceiptSubmitTask implements Runnable {

    private final BillingRepository repository;
    private final BillingBinder billingService;
    private final ReceiptPayload payload;
    private final ReceiptResultListener listener;

    /**
     * Set only by the callback's onError and onSuccess. It stays false if building the JSON fails,
     * so a later run() starts over.
     */
    private boolean finished = false;

    public ReceiptSubmitTask(BillingRepository repository, Binder billingService,
                             ReceiptPayload payload, ReceiptResultListener listener) {
        this.repository = repository;
        // Cast at construction, so a Binder that is not a BillingBinder throws ClassCastException
        // here.
        this.billingService = (BillingBinder) billingService;
        this.payload = payload;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Once an outcome has been reported, further calls to run() do not submit again.
        if (!finished) {
            submitReceipt();
        }
    }

    /**
     * Starts the receipt submission task.
     */
    private void submitReceipt() {
        JSONObject receiptPayload = new JSONObject();
        try {
            // Produces an object with data holding the receipt array, extras holding the product
            // object, and action. A null action removes that key rather than storing null.
            receiptPayload.put("data", payload.getReceipts());
            receiptPayload.put("extras", payload.getExtras());
            receiptPayload.put("action", payload.getAction());

            // If any put above throws, no runner is created and the listener never receives a
            // result.
            TaskCallback<PurchasedTransactionList> callback = new ReceiptSubmitCallback(receiptPayload);
            TaskRunner<PurchasedTransactionList> runner = new TaskRunner<>(callback);
            runner.a();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the listener of the submission outcome.
     *
     * @param success in case of failure, {@code false}, otherwise {@code true}.
     * @param transactions the transactions returned by the submission.
     * @param errorMessage in case of failure, the resulting error message, otherwise null.
     */
    private void notifyResult(boolean success, PurchasedTransactionList transactions, String errorMessage) {
        // Without a listener the outcome is discarded; finished has already been set by the
        // callback at this point.
        if (listener != null) {
            ReceiptResult result = new ReceiptResult(payload, success, transactions, errorMessage);
            listener.onResult(result);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public String toString() {
        return super.toString() + " // " + "hasDone: " + isFinished();
    }

    /**
     * Callback used by the {@link TaskRunner} each time a new page is fetched.
     */
    private class ReceiptSubmitCallback implements TaskCallback<PurchasedTransactionList> {

        private final JSONObject payload;
        /**
         * Null until the first page arrives, so an error on the first page reports null
         * transactions.
         */
        private PurchasedTransactionList transactions;

        ReceiptSubmitCallback(JSONObject payload) {
            this.payload = payload;
        }

        @Override
        public PurchasedTransactionList fetchTransactions(int page) throws IOException,
                                                                                    TransactionException {
            // The same JSON object is sent for every page; only the page number changes.
            return repository.submitReceipts(payload, page);
        }

        @Override
        public void appendPage(PurchasedTransactionList result, int type, int completedPages,
                               int totalPages) {
            if (transactions == null) {
                transactions = result;
            } else {
                transactions.merge(result);
            }
        }

        @Override
        public void onError(Exception e) {
            String errorMessage = e.getMessage();
            // finished is set before notifying, so a listener that checks isFinished() or calls
            // run() from onResult already sees the task as done.
            finished = true;
            notifyResult(false, transactions, errorMessage);
        }

        @Override
        public void onSuccess() {
            finished = true;
            notifyResult(true, transactions, null);
        }
    }
}
