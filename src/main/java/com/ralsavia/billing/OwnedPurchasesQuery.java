package com.ralsavia.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.billing.receipt.ReceiptPayload;
import com.ralsavia.billing.receipt.ReceiptResult;
import com.ralsavia.billing.receipt.ReceiptResultListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Task that retrieves purchases that have been already done by the user.
 */
public class OwnedPurchasesQuery implements Runnable {
	// the service that retrieve the purchases
	private final IInAppBillingService service;
	private final int apiVersion;
	private final String packageName;
	private final String[] itemTypes;
	private String developerPayload;
	// the listener that is notified about found purchases and query results
	private final BillingListener listener;
	// just a map of purchases, lists are used to verify when all purchases has been completed
	private final HashMap<String, ArrayList<ReceiptPayload>> purchasesByType = new HashMap<>();
    // just a map of queries, to verify when all queries for all item types are done
    private final HashMap<String, Boolean> queryDoneByType = new HashMap<>(2);

	/**
	 * Built per call and run once; the per-type maps are filled during run, so the same instance
	 * should not be run twice.
	 */
	OwnedPurchasesQuery(IInAppBillingService service, int apiVersion, String packageName, String[] itemTypes, BillingListener listener, String developerPayload) {
		this.service = service;
		this.apiVersion = apiVersion;
		this.packageName = packageName;
		this.itemTypes = itemTypes;
		this.listener = listener;
		this.developerPayload = developerPayload;
	}

	@Override
	public void run() {
		// Types are queried in array order; notifyTypeResult maps "inapp" to index 0 and every
		// other type to 1.
		for(final String itemType : itemTypes) {
            queryDoneByType.put(itemType, false);
			final ArrayList<ReceiptPayload> purchases = new ArrayList<>();
			purchasesByType.put(itemType, purchases);
			String continuationToken = null;
			boolean found = false;
			try {
                // every query to Google Play returns only a subset of items that user purchased,
                // so if the user has many items, it has to query Google Play multiple times
                do {
                    // Blocking remote call, so run must stay off the main thread; a
                    // RemoteException skips the rest of this type and moves on to the next one.
                    Bundle bundle = this.service.getPurchases(apiVersion,
                            packageName, itemType, continuationToken);
                    // One payload wraps every purchase and signature of a page, so each page adds
                    // at most one entry to the pending list.
                    final ReceiptPayload payload = parsePurchase(bundle);
                    if (payload != null) {
                        found = true;
                        purchases.add(payload);
                        listener.onPurchaseFound(payload, new ReceiptResultListener() {
                            @Override
                            public void onResult(ReceiptResult result) {
                                // The payload is removed from the pending list before the type
                                // check, so the check for the last payload of a type sees an empty
                                // list.
                                purchases.remove(payload);
                                // A positive type result is sent only once the paging loop has
                                // finished and every reported payload has come back; a callback
                                // arriving while pages are still being fetched leaves the type
                                // open.
                                if(isTypeDone(itemType)) {
                                    notifyTypeResult(itemType, true);
                                }
                                listener.onPurchaseResult(result);
                            }
                        });
                    } else if (continuationToken == null) {
                        // no purchases for this type: notify a negative result
                        notifyTypeResult(itemType, false);
                        // if it is the first step, notify that
                        // there is no purchases at all for the user
                        listener.onQueryFinished(false);
                    }
                    // A null token ends paging; any other value is sent back on the next call.
                    continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");
                } while (continuationToken != null);
                queryDoneByType.put(itemType, true);
                // Callbacks that all arrived during the loop left the positive result to this point.
                if (found && isTypeDone(itemType)) {
                    notifyTypeResult(itemType, true);
                }
			} catch (RemoteException e) {
                // show log
				Log.w("Ralsavia", "PPPlayPurchaseUpdateRequest.execute - exception requesting for owned items: ", e);
			}
		}
	}

	/**
	 * Returns null for a non-zero response code, a missing or empty purchase list, or missing
	 * signatures, and the caller treats all of these as "no purchases".
	 */
	private ReceiptPayload parsePurchase(Bundle bundle) {
		ReceiptPayload payload = null;
		// check obtained data
		int responseCode = bundle.getInt("RESP_CODE");
		if (responseCode == 0) {
			// the data are ok, scan for purchases
			ArrayList<String> purchaseInfo = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			if ((purchaseInfo != null) && (purchaseInfo.size() > 0)) {
				// store all available purchases
				ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				if (signatures != null) {
					// The four empty strings fill fields the owned-purchase path does not use; the
					// developer payload given to the query is attached to every receipt.
					payload = new ReceiptPayload(purchaseInfo, signatures,
                            "", "", "", "", developerPayload);
				}
			}
		}
		return payload;
	}

    private boolean isTypeDone(String type) {
        return hasNoPendingPurchases(type) && isQueryDone(type);
    }

    private boolean hasNoPendingPurchases(String type) {
        ArrayList<ReceiptPayload> purchases = purchasesByType.get(type);
        return purchases != null && purchases.isEmpty();
    }

    private boolean isQueryDone(String type) {
        Boolean queryDone = queryDoneByType.get(type);
        return queryDone != null && queryDone;
    }

    private void notifyTypeResult(String itemType, boolean result) {
        // The index follows PRODUCT_TYPES order, so "subs" and any unknown type both report as 1.
        int typeIndex = "inapp".equals(itemType) ? 0 : 1;
        listener.onTypeQueried(typeIndex, result);
    }

}
