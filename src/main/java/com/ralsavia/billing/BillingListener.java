package com.ralsavia.billing;

import com.ralsavia.billing.request.PurchaseRequest;
import com.ralsavia.billing.receipt.ReceiptPayload;
import com.ralsavia.billing.receipt.ReceiptResult;
import com.ralsavia.billing.receipt.ReceiptResultListener;

/**
 * Interface to use in order to communicate purchase receipts and the results of owned purchases queries.
 */
public interface BillingListener {

	void registerPurchase(int responseCode, String purchaseData, String signatureData, PurchaseRequest purchaseRequest);

    /**
     * typeIndex is 0 for "inapp" and 1 for other types; success is false when the first page held
     * no purchases.
     */
    void onTypeQueried(int typeIndex, boolean success);

    /**
     * The receiver must call back the given listener once per payload, or the type is never
     * reported as done.
     */
    void onPurchaseFound(ReceiptPayload payload, ReceiptResultListener listener);

    void onPurchaseResult(ReceiptResult result);

	/**
	 * Called with false only when a type's first page is empty, once for each such type.
	 */
	void onQueryFinished(boolean hasSubs);
}
