package com.ralsavia.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.billing.services.BillingSPService;

// asynctask that retrieves the intent needed to purchase a
// specific product from Google Play
public class PurchaseTask extends AsyncTask {

	private final IInAppBillingService service;

	// the name will be sent to Google Play
	private final String packageName;
	// the id of the product, it will be sent to Google Play in order to purchase the right product
	private final String productId;
	// the type of the product, sent to Google Play with the purchase request
	private final String productType;
	// the identifier of the purchase, stored as a developer identifier
	private final String developerPayload;

	private final BillingSPService billingService;


	public PurchaseTask(String productId, String productType, IInAppBillingService service, String packageName,
                        BillingSPService spService, String developerPayload) {

		this.productId = productId;
		this.productType = productType;
		this.service = service;
		this.packageName = packageName;
		this.billingService = spService;
		this.developerPayload = developerPayload;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The outcome is reported only through the activity result or onPurchaseError; the return
		// value is always null.
		return requestPurchaseIntent((Void[]) params);
	}

	protected Void requestPurchaseIntent(Void... params) {
		try {
			// now start the purchase
			Bundle buyItem = this.service.getBuyIntent(3, this.packageName, this.productId, this.productType,
                    this.developerPayload);
			// A null intent, for example on an error response code, ends the task without calling
			// onPurchaseError.
			PendingIntent pendingIntent = buyItem.getParcelable("BUY_INTENT");
			if(pendingIntent!=null) {
				// start the purchase process
				// assume that if we have a pendingIntent, there should be a valid activity
				Activity activity = billingService.getActivity();
				if (activity != null) {
					// The request code 1408 must match the one checked where the activity's result
					// is handled; the purchase data come back there and reach
					// registerPurchaseReceipt.
					activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1408, new Intent(),
                            0, 0, 0);
				}
			}

		} catch (Exception e) {
			// show log
			Log.w("Ralsavia",
					"PPPlayPurchaseRequest.execute - exception starting purchase request: ",
					e);
			// notify the error
			billingService.onPurchaseError();
		}

		return null;
	}
}
