package com.ralsavia.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.billing.request.PurchaseRequest;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.DomainRegistry;
import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.threading.executor.ReaderListener;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// helper class which acts as facade to simplify the use of the purchase and recovery
// Google Play features
public class BillingHelper {

	// possible item types
	public static final String[] PRODUCT_TYPES = {"inapp", "subs"};

	// map of requests, for helping to retrieve the correct request during
	// purchases receipt notification
	private final HashMap<String, PurchaseRequest> pendingRequests = new HashMap<>();
	/**
	 * Billing calls fail with NotConnectedException, or act on a null service, until bind is
	 * called.
	 */
	private BillingSPService spService;
	private final BillingListener listener;
	private DomainRegistry domain;
	private String packageName;
	private IInAppBillingService billingService;
	private ReaderListener requestQueue;

	public BillingHelper(Context context, BillingListener listener, BillingSPService spService, ReaderListener queue) {
		this.listener = listener;
		this.spService = spService;
		this.domain = DomainRegistry.getInstance(context);
		this.requestQueue = queue;
	}

	public void bind(IInAppBillingService service, String packageName) {
		this.packageName = packageName;
		this.billingService = service;
	}

	/**
	 * Only the service is cleared; the package name is kept for the next bind.
	 */
	public void unbind() {
		this.billingService = null;
	}

	// dispatch the retrieval of the owned purchases from Google Play
	public void queryOwnedPurchases(String developerPayload) throws NotConnectedException {
		if (billingService == null) {
			throw new NotConnectedException();
		}
		// Runs synchronously on the calling thread and blocks it for every page of both product
		// types.
		new OwnedPurchasesQuery(
                billingService, 3, packageName, PRODUCT_TYPES, listener, developerPayload).run();
	}

	// enqueue a subscription query
	public void enqueueSubscriptionQuery(String developerPayload) throws NotConnectedException {
		if (billingService == null) {
			throw new NotConnectedException();
		}
		// Queries only subscriptions, queued instead of run on the current thread.
		requestQueue.execute(new OwnedPurchasesQuery(billingService, 3, packageName, new String[]{"subs"}, listener, developerPayload));
	}

	public void startPurchase(String productId, PurchaseRequest request) {

		// get the identifier of the request as a developer payload
		// we store it into pendingRequests class variable
		String developerPayload = "FILL_ME";
		try {
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			// 130 random bits written in base 32 make a token of up to 26 characters that keys the
			// pending request and comes back in the purchase JSON.
			developerPayload = new BigInteger(130, random).toString(32);
			pendingRequests.put(developerPayload, request);
		} catch (NoSuchAlgorithmException e) {
			// do nothing, just use the default developerPayload
		}

		// create and execute the asynctask to retrieve the intent to purchase this
		// request to Google Play
		new PurchaseTask(productId, request.getProductType(),
                billingService, packageName,
                spService, developerPayload).execute(new Void[0]);
	}

	/**
	 * A receipt is forwarded only when both strings are present and its developerPayload matches a
	 * pending request; each request is consumed once.
	 */
	public void registerPurchaseReceipt(int responseCode, String purchaseData, String signatureData) {
		if (purchaseData != null && signatureData != null) {
			try {
				JSONObject json = new JSONObject(purchaseData);
				// getString throws when the key is absent, so a receipt without a payload is
				// logged and dropped.
				String developerPayload = json.getString("developerPayload");
				if (pendingRequests.containsKey(developerPayload)) {
					PurchaseRequest purchaseRequest = pendingRequests.remove(developerPayload);
					listener.registerPurchase(responseCode, purchaseData, signatureData, purchaseRequest);
				}
			} catch (JSONException e) {
				// leave the operation
				Log.w("Ralsavia", "PPPlayBillingHelper.registerPurchaseReceipt - error retrieving the developer payload", e);
			}
		}
	}

	/**
	 * The callback parameter hides the listener field; the price result goes only to the caller's
	 * callback.
	 */
	public void requestProductPrice(String id, String type, BillingDetailsCallback listener) {
		// retrieve item price in background
		new PriceLoadTask(id,
                type,
                listener,
                billingService,
                packageName).execute(new Void[0]);
	}

	/**
	 * The check has no effect; nothing happens whether or not an activity is current.
	 */
	public void ensureActivity() {
		Activity activity = ReaderActivities.getCurrentActivity();
		if (activity != null && !activity.isFinishing()) {

		}
	}

	// exception thrown when the billing service is not bound
	public class NotConnectedException extends Exception {
	}

}
