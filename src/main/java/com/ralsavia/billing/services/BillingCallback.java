package com.ralsavia.billing.services;

/**
 * Progress of a consumption run: pages done, failure, end.
 */
public interface BillingCallback {

    void a(int completePages, int totalPages);

    void a(String errorMessage);

    void a();
}
