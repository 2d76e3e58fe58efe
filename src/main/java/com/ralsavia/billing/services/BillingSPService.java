/*
 * A bound Android service that owns the app's billing work. onCreate builds the repository, both
 * stores and a BillingHelper, then binds the store's billing service. Once that connects, the
 * helper gets the interface and, on one background queue, owned purchases are queried before
 * ServiceConsumer runs. A purchase started through purchase returns via registerPurchaseReceipt to
 * registerPurchase, which submits the receipt on the same queue. Results reported through
 * onPurchaseResult or the consumption callbacks reach b, which replaces the stored transactions on
 * success; a failed new-purchase submission keeps its receipt in the PendingPurchaseStore.
 */
package com.ralsavia.billing.services;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.billing.BillingDetailsCallback;
import com.ralsavia.billing.BillingHelper;
import com.ralsavia.billing.BillingListener;
import com.ralsavia.billing.consumption.ServiceConsumer;
import com.ralsavia.billing.receipt.ReceiptPayload;
import com.ralsavia.billing.receipt.ReceiptResult;
import com.ralsavia.billing.receipt.ReceiptResultListener;
import com.ralsavia.billing.receipt.ReceiptSubmitTask;
import com.ralsavia.billing.request.PurchaseRequest;
import com.ralsavia.billing.store.PendingPurchaseStore;
import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.threading.executor.ReaderListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;

/**
 * The app's billing service: binds the store's in-app billing service, queries the owned
 * purchases and submits their receipts, starts purchases and loads prices through BillingHelper,
 * and keeps the transactions that the server reports in the TransactionStore (after the owned
 * purchases query, ServiceConsumer fetches them all). Receipts that cannot
 * be submitted wait in the PendingPurchaseStore.
 */
public class BillingSPService extends Service implements BillingListener, ServiceConnection {

    /**
     * The store's bind action; the manifest gives it to the store stand-in of this build.
     */
    static final String STORE_BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    private final BillingBinder binder = new BillingBinder(this);
    /**
     * The method reference turns one single-thread executor into a ReaderListener, so everything
     * passed to queue.execute runs on one background thread, one task at a time, in submission
     * order; the startup query and consumption and later receipt submissions therefore never
     * overlap.
     */
    private final ReaderListener queue = Executors.newSingleThreadExecutor()::execute;
    private BillingHelper helper;
    private BillingRepository repository;
    private TransactionStore transactionStore;
    private PendingPurchaseStore pendingStore;

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the caller's connection then
     * receives the BillingBinder returned by onBind.
     */
    public static void bind(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, BillingSPService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        repository = new BillingRepository(this);
        transactionStore = new TransactionStore(this);
        pendingStore = new PendingPurchaseStore(this);
        // The helper must exist before the store binding below, because onServiceConnected calls
        // helper.bind as soon as the store connects.
        helper = new BillingHelper(this, this, this, queue);
        // setPackage limits the bind intent to a service in this app's own package.
        bindService(new Intent(STORE_BIND_ACTION).setPackage(getPackageName()), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // The helper lets go of the store interface before the binding that supplies it is
        // released.
        helper.unbind();
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Stub.asInterface wraps the raw binder as the in-app billing AIDL interface the helper
        // calls.
        helper.bind(IInAppBillingService.Stub.asInterface(service), getPackageName());
        queue.execute(() -> {
            try {
                // If the store drops away during the query, NotConnectedException skips
                // ServiceConsumer for this connection, so consumption runs only after a query that
                // completed.
                helper.queryOwnedPurchases(null);
                new ServiceConsumer(this, binder).run();
            } catch (BillingHelper.NotConnectedException e) {
                Log.w("Ralsavia", "BillingSPService - the store went away before the owned purchases query");
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the helper is unbound; the service's own binding stays, so Android can call
        // onServiceConnected again when the store comes back.
        helper.unbind();
    }

    /**
     * Starts buying the store product; the receipt comes back through onActivityResult of the
     * current activity (BillingManager) and registerPurchaseReceipt.
     */
    public void purchase(String storeProductId, String productId, String productType) {
        // The app's product id and type travel in the PurchaseRequest, separate from the store's
        // product id used to start the purchase.
        helper.startPurchase(storeProductId, new PurchaseRequest(productId, productType));
    }

    public void registerPurchaseReceipt(int responseCode, String purchaseData, String signatureData) {
        helper.registerPurchaseReceipt(responseCode, purchaseData, signatureData);
    }

    public void requestProductDetails(String storeProductId, String productType, BillingDetailsCallback callback) {
        helper.requestProductPrice(storeProductId, productType, callback);
    }

    public Activity getActivity() {
        return ReaderActivities.getCurrentActivity();
    }

    public void onPurchaseError() {
        Log.w("Ralsavia", "BillingSPService - the purchase could not start");
    }

    public TransactionStore getTransactionStore() {
        return transactionStore;
    }

    /**
     * The end of a transactions operation (2 restore or activity consumption, 3 service
     * consumption).
     */
    public void a(int operation, boolean success) {
        // Only logs; operations 2 and 3 are the codes named above.
        Log.i("Ralsavia", "BillingSPService - operation " + operation + (success ? " done" : " failed"));
    }

    /**
     * The transactions that an operation fetched: on success they replace the stored ones.
     */
    public void b(boolean success, PurchasedTransactionList transactions, String errorMessage, Object extra) {
        // A success with null transactions neither saves nor logs anything.
        if (success && transactions != null) {
            transactionStore.save(transactions);
        } else if (!success) {
            Log.w("Ralsavia", "BillingSPService - transactions not updated: " + errorMessage);
        }
    }

    /**
     * The outcome of a consumption, with the kind of product consumed.
     */
    public void a(boolean success, PurchasedTransactionList transactions, String errorMessage, Object extra,
                  String productType, Object request, String productId) {
        b(success, transactions, errorMessage, extra);
    }

    @Override
    public void registerPurchase(int responseCode, String purchaseData, String signatureData, PurchaseRequest purchaseRequest) {
        // Any nonzero code (0 is the store's OK) returns at once: nothing is submitted and no
        // receipt is kept.
        if (responseCode != 0) {
            return;
        }
        // The receipt goes out as one-element lists of data and signature, the app's product id
        // and the action "purchase".
        ReceiptPayload payload = new ReceiptPayload(new ArrayList<>(Collections.singletonList(purchaseData)),
                new ArrayList<>(Collections.singletonList(signatureData)), purchaseRequest.getProductId(), null, null, null, "purchase");
        // On failure the receipt is stored as {"data","signature"}, the same shape
        // BillingClient.sendPending parses back into its receipts array.
        queue.execute(new ReceiptSubmitTask(repository, binder, payload, result -> {
            onPurchaseResult(result);
            if (!result.getSuccess()) {
                try {
                    pendingStore.add(new JSONObject().put("data", purchaseData).put("signature", signatureData).toString());
                } catch (JSONException e) {
                    Log.w("Ralsavia", "BillingSPService - receipt not kept", e);
                }
            }
        }));
    }

    @Override
    public void onTypeQueried(int typeIndex, boolean success) {
        // Indices above 1 are clamped to 1 before indexing PRODUCT_TYPES, e.g. typeIndex 3 logs
        // PRODUCT_TYPES[1].
        Log.i("Ralsavia", "BillingSPService - owned " + BillingHelper.PRODUCT_TYPES[Math.min(typeIndex, 1)] + " queried: " + success);
    }

    @Override
    public void onPurchaseFound(ReceiptPayload payload, ReceiptResultListener listener) {
        // run() executes the submission on the calling thread; if the caller is already a task on
        // the single-thread queue, posting it there would only start it after that task ended.
        new ReceiptSubmitTask(repository, binder, payload, listener).run();
    }

    @Override
    public void onPurchaseResult(ReceiptResult result) {
        b(result.getSuccess(), result.getTransactions(), result.getMessage(), null);
    }

    @Override
    public void onQueryFinished(boolean hasSubs) {
        Log.i("Ralsavia", "BillingSPService - owned purchases query finished, subscriptions: " + hasSubs);
    }
}
