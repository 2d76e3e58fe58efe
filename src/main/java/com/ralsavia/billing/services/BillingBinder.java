package com.ralsavia.billing.services;

import android.os.Binder;

/**
 * The local binder of BillingSPService: bound clients reach the service through it.
 */
public class BillingBinder extends Binder {

    private final BillingSPService service;

    public BillingBinder(BillingSPService service) {
        this.service = service;
    }

    public BillingSPService getService() {
        return service;
    }
}
