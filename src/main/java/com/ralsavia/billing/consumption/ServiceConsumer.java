package com.ralsavia.billing.consumption;

import android.content.Context;
import android.os.Binder;

import com.ralsavia.billing.BillingRegistry;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitcore.transactions.TaskRunner;
import com.ralsavia.paperlitcore.transactions.TransactionException;
import com.ralsavia.paperlitcore.transactions.paging.TaskCallback;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.threading.executor.ReaderListener;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Algorithm to consume transactions using a {@link Context}.
 */
public class ServiceConsumer implements Runnable {

    private final Context context;
    /**
     * The cast throws ClassCastException if the binder given is not a BillingBinder.
     */
    private final BillingBinder serviceBinder;

    /**
     * Not set here; BillingRegistry.a(this) in the constructor may fill these fields.
     */
    ReaderListener readerListener;

    /**
     * Must be set before run(), or fetchTransactions throws NullPointerException.
     */
    @Inject
    BillingRepository repository;

    public ServiceConsumer(Context context, Binder binder) {
        this.context = context;
        this.serviceBinder = (BillingBinder) binder;
        // Registration happens before construction ends, so this object is handed out only partly
        // built.
        BillingRegistry.a(this);
    }

    @Override
    public void run() {
        startConsumption();
    }

    /**
     * Starts the consumption task.
     */
    private void startConsumption() {
        TaskCallback<PurchasedTransactionList> callback = new ServiceTransactionCallback();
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
        BillingSPService service = serviceBinder.getService();
        if (service != null) {
            // Code 3 marks this outcome as coming from the service consumer; ActivityConsumer
            // sends 2.
            service.a(3, success);
            service.b(success, transactions, errorMessage, null);
        }
    }

    /**
     * Callback used by the {@link TaskRunner} each time a new page is fetched.
     */
    private class ServiceTransactionCallback implements TaskCallback<PurchasedTransactionList> {

        /**
         * Null until the first page; then it holds the first page with later pages merged into it.
         */
        private PurchasedTransactionList transactions;

        @Override
        public PurchasedTransactionList fetchTransactions(int page) throws IOException,
                TransactionException {
            return repository.getTransactions(context, page);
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
            // This consumer has no listener; the service is the only one told of the outcome.
            notifyService(false, transactions, errorMessage);
        }

        @Override
        public void onSuccess() {
            notifyService(true, transactions, null);
        }
    }
}
