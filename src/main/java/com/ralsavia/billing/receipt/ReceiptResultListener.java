/*
 * Receives a ReceiptResult when a receipt submission succeeds or fails.
 */
package com.ralsavia.billing.receipt;

public interface ReceiptResultListener {

    void onResult(ReceiptResult result);

}
