/*
 * Binds an activity to the billing service once, tracks the connection through its
 * ServiceConnection callbacks, and passes purchase results to the connected service. Call start or
 * resume to bind and stop to unbind; getBillingService gives null between stop and the next
 * connection.
 */
package com.ralsavia.paperlitsp.common.controllers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;

/**
 * Keeps an activity bound to the billing service while it lives and hands the store's purchase
 * results (request code 1408, see PurchaseTask) to the service.
 */
public class BillingManager implements ServiceConnection {

    private static final int PURCHASE_REQUEST_CODE = 1408;

    private Activity activity;
    private BillingSPService billingService;
    private boolean bound;

    public BillingManager(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (!bound) {
            BillingSPService.bind(activity, this);
            // Marked bound at once, so repeated start calls before the service connects do not
            // bind a second time.
            bound = true;
        }
    }

    public void resume(Activity activity) {
        this.activity = activity;
        start();
    }

    public void stop() {
        if (bound) {
            activity.unbindService(this);
            bound = false;
            // Cleared here as well, because unbinding does not lead to onServiceDisconnected.
            billingService = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives with no data, or before the service has connected, is dropped; -1
        // is the response code passed on when the intent has none.
        if (requestCode == PURCHASE_REQUEST_CODE && data != null && billingService != null) {
            billingService.registerPurchaseReceipt(data.getIntExtra("RESPONSE_CODE", -1),
                    data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
        }
    }

    /**
     * The bound service, or null until it is connected.
     */
    public BillingSPService getBillingService() {
        return billingService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        billingService = ((BillingBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        billingService = null;
    }
}
