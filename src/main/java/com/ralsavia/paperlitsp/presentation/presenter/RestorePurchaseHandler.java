package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.transactions.TaskRunner;
import com.ralsavia.paperlitcore.transactions.TransactionException;
import com.ralsavia.paperlitcore.transactions.paging.TaskCallback;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.ViewMenu;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Restores the user's purchases: fetches every page of the user's transactions from the receipts
 * server on a worker thread, hands them to the billing service (like the activity consumer does),
 * then tells the user and refreshes the menu on the main thread.
 */
public class RestorePurchaseHandler {

    private final BillingRepository repository;

    @Inject
    public RestorePurchaseHandler(BillingRepository repository) {
        this.repository = repository;
    }

    /**
     * Does nothing without an activity or a bound billing service.
     *
     * @param action what started the restore (e.g. "restore"), for the log
     */
    public void restorePurchases(final FragmentActivity activity, final ViewMenu viewMenu,
                                 final BillingSPService billingService, final String action) {
        if (activity == null || billingService == null) {
            return;
        }
        final Context context = activity.getApplicationContext();
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> new TaskRunner<>(new TaskCallback<PurchasedTransactionList>() {

            private PurchasedTransactionList transactions;

            @Override
            public PurchasedTransactionList fetchTransactions(int page) throws IOException, TransactionException {
                return repository.getTransactions(context, page);
            }

            @Override
            public void appendPage(PurchasedTransactionList result, int type, int completedPages, int totalPages) {
                if (transactions == null) {
                    transactions = result;
                } else {
                    transactions.merge(result);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.w("Ralsavia", "RestorePurchaseHandler(" + action + ") - restore failed: " + e.getMessage());
                finish(false, e.getMessage());
            }

            @Override
            public void onSuccess() {
                finish(true, null);
            }

            private void finish(boolean success, String errorMessage) {
                billingService.a(2, success);
                billingService.b(success, transactions, errorMessage, null);
                mainThread.post(() -> {
                    Toast.makeText(context, success ? R.string.sp_restore_purchases_done
                            : R.string.sp_restore_purchases_failed, Toast.LENGTH_LONG).show();
                    if (success && viewMenu != null) {
                        viewMenu.refreshMenu();
                    }
                });
            }
        }).a(), "RestorePurchaseHandler").start();
    }
}
