/*
 * Immutable carrier of one receipt submission's outcome: the payload that was sent, whether it
 * succeeded, the returned transactions and an error message.
 */
package com.ralsavia.billing.receipt;

import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

public final class ReceiptResult {
    private final ReceiptPayload payload;

    /**
     * Boxed, so a caller may pass null; ReceiptSubmitTask passes an autoboxed true or false.
     */
    private final Boolean success;

    private final PurchasedTransactionList transactions;

    private final String message;

    public ReceiptResult(ReceiptPayload payload,
                          Boolean success,
                          PurchasedTransactionList transactions,
                          String message) {
        this.payload = payload;
        this.success = success;
        this.transactions = transactions;
        this.message = message;
    }

    public final ReceiptPayload getPayload() {
        return this.payload;
    }

    public final Boolean getSuccess() {
        return this.success;
    }

    public final PurchasedTransactionList getTransactions() {
        return this.transactions;
    }

    public final String getMessage() {
        return this.message;
    }
}
