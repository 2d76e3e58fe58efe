package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.ralsavia.billing.consumption.ActivityConsumer;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingCallback;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.ViewMenu;

import javax.inject.Inject;

/**
 * Restores the user's purchases: runs the ActivityConsumer on a worker thread (it fetches every
 * page of the user's transactions from the receipts server and hands them to the billing service),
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
        new Thread(new ActivityConsumer(activity, repository, new BillingBinder(billingService), new BillingCallback() {

            @Override
            public void a(int completePages, int totalPages) {
            }

            @Override
            public void a(String errorMessage) {
                Log.w("Ralsavia", "RestorePurchaseHandler(" + action + ") - restore failed: " + errorMessage);
                finish(false);
            }

            @Override
            public void a() {
                finish(true);
            }

            private void finish(boolean success) {
                mainThread.post(() -> {
                    Toast.makeText(context, success ? R.string.sp_restore_purchases_done
                            : R.string.sp_restore_purchases_failed, Toast.LENGTH_LONG).show();
                    if (success && viewMenu != null) {
                        viewMenu.refreshMenu();
                    }
                });
            }
        }), "RestorePurchaseHandler").start();
    }
}
