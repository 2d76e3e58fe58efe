/*
 * Fetches purchased transactions page by page for an activity and reports the outcome to the
 * billing service reached through a binder and to an optional listener. run() builds an inner
 * callback and hands it to a TaskRunner. The callback's fetch method asks the repository for a
 * given page, and its append method gathers pages into one list and forwards page counts to the
 * listener. Its error and success methods pass the gathered list to the service and then tell the
 * listener. Because startConsumption() creates a new callback each time, each run starts with no
 * gathered transactions.
 */
package com.ralsavia.billing.consumption;

import android.app.Activity;
import android.os.Binder;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingCallback;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitcore.transactions.TaskRunner;
import com.ralsavia.paperlitcore.transactions.TransactionException;
import com.ralsavia.paperlitcore.transactions.paging.TaskCallback;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.io.IOException;

/**
 * Algorithm to consume transactions when the consumer is an {@link android.app.Activity}.
 */
public class ActivityConsumer implements Runnable {

    private final Activity activity;
    private final BillingRepository repository;
    private final BillingBinder serviceBinder;
    private final BillingCallback listener;

    public ActivityConsumer(Activity activity, BillingRepository repo, Binder binder,
                             BillingCallback listener) {
        this.activity = activity;
        repository = repo;
        // The binder must be a BillingBinder; any other Binder subtype makes this cast throw
        // ClassCastException at construction.
        this.serviceBinder = (BillingBinder) binder;
        this.listener = listener;
    }

    @Override
    public void run() {
        startConsumption();
    }

    /**
     * Starts the consumption task.
     */
    private void startConsumption() {
        TaskCallback<PurchasedTransactionList> callback = new ActivityTransactionCallback(activity);
        TaskRunner<PurchasedTransactionList> runner = new TaskRunner<>(callback);
        runner.a();
    }

    /**
     * Notifies the {@link BillingSPService} of the consumption outcome.
     *
     * @param success {@code true} if the consumption succeeded, otherwise {@code false}
     * @param transactions the fetched transactions, or null if none were fetched.
     * @param errorMessage in case of consumption failure, the resulting error message, otherwise
     *                     null.
     */
    private void notifyService(boolean success, PurchasedTransactionList transactions,
                               String errorMessage) {
        // When getService() returns null the outcome is dropped here, but the callback still calls
        // the listener afterwards.
        BillingSPService service = serviceBinder.getService();
        if (service != null) {
            service.a(2, success);
            service.b(success, transactions, errorMessage, null);
        }
    }

    /**
     * Callback used by the {@link TaskRunner} each time a new page is fetched.
     */
    private class ActivityTransactionCallback implements TaskCallback<PurchasedTransactionList> {

        private final Activity activity;
        /**
         * Null until the first page arrives, so onError passes null to the service when the very
         * first fetch fails.
         */
        private PurchasedTransactionList mergedTransactions;

        ActivityTransactionCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public PurchasedTransactionList fetchTransactions(int page) throws IOException,
                                                                                    TransactionException {
            return repository.getTransactions(activity, page);
        }

        @Override
        public void appendPage(PurchasedTransactionList transactions, int type, int completePages,
                               int totalPages) {
            // The first page's list becomes the accumulator and every later page is passed to its
            // merge method. With three pages, the object handed to the service is the first page's
            // list.
            if (mergedTransactions == null) {
                mergedTransactions = transactions;
            } else {
                mergedTransactions.merge(transactions);
            }

            if (listener != null) {
                listener.a(completePages, totalPages);
            }
        }

        @Override
        public void onError(Exception e) {
            // getMessage() may be null, so the service and listener can receive a null message
            // even on failure.
            String errorMessage = e.getMessage();
            notifyService(false, mergedTransactions, errorMessage);

            if (listener != null) {
                listener.a(errorMessage);
            }
        }

        @Override
        public void onSuccess() {
            // The service is notified before the listener in both outcomes.
            notifyService(true, mergedTransactions, null);

            if (listener != null) {
                listener.a();
            }
        }
    }
}
