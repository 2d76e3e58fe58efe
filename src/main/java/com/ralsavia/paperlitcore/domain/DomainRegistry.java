/*
 * Keeps one registry per process and creates its BillingRepository on first request. Callers go
 * through getInstance, then getBillingRepository. Both methods are synchronized, so concurrent
 * first calls build just one of each object.
 */
package com.ralsavia.paperlitcore.domain;

import android.content.Context;

import com.ralsavia.paperlitcore.data.BillingRepository;

/**
 * Process-wide holder of the domain's shared objects, built on first use with the application
 * context.
 */
public class DomainRegistry {

    private static DomainRegistry instance;

    private final Context context;
    private BillingRepository billingRepository;

    private DomainRegistry(Context context) {
        // The registry lives as long as the process, so it keeps the application context. It uses
        // the given context only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used. Later calls return the existing registry and ignore
     * their argument.
     */
    public static synchronized DomainRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new DomainRegistry(context);
        }
        return instance;
    }

    public synchronized BillingRepository getBillingRepository() {
        if (billingRepository == null) {
            billingRepository = new BillingRepository(context);
        }
        return billingRepository;
    }
}
