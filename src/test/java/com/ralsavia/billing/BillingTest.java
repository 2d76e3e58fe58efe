/*
 * Robolectric tests of billing through TestServices. A server is started once per class, services
 * are registered before each test, and the product is made unpaid again after it. Most tests bind
 * through service(), which waits until the store query has begun. They then assert on log lines,
 * callbacks or stores taken from the app's own object graph by reflection. Purchase tests replay
 * the store's screen with finishPurchase against a running home activity.
 */
package com.ralsavia.billing;

import static com.ralsavia.paperlitsp.TestServices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;
import com.android.vending.billing.StandInPurchaseActivity;
import com.ralsavia.billing.consumption.ConsumptionTask;
import com.ralsavia.billing.receipt.ReceiptPayload;
import com.ralsavia.billing.receipt.ReceiptResult;
import com.ralsavia.billing.receipt.ReceiptSubmitTask;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.state.StateFlags;
import com.ralsavia.billing.store.PendingPurchaseStore;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.TestServices;
import com.ralsavia.paperlitsp.common.di.AppGraph;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Billing from the app's start: the billing service that TestServices binds as Android
 * would, the store stand-in behind it (unpaid unless a test marks a product paid) and the
 * stand-in server, which refuses every receipt and answers "not purchased".
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Set by service(); the receipt test hands it to ReceiptSubmitTask.
     */
    private BillingBinder binder;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServices.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestServices.stopServer();
    }

    @Before
    public void registerServices() {
        TestServices.register();
    }

    @After
    public void unpay() throws Exception {
        // Resets only sub_monthly, so a paid flag set by one test does not reach the next.
        setPaid("sub_monthly", false);
    }


    /** Test only: the store stand-in's paid switch. */
    private static void setPaid(String productId, boolean paid) throws Exception {
        // setAccessible allows the call whatever setPaid's access is; the null receiver works only
        // because setPaid is static.
        Method method = InAppBillingStandIn.class.getDeclaredMethod("setPaid", String.class, boolean.class);
        method.setAccessible(true);
        method.invoke(null, productId, paid);
    }

    private static boolean logged(String text) {
        // Matches substrings across all captured messages, so "owned inapp queried" also matches
        // "owned inapp queried: false".
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    private static <T> T component(Class<T> type) throws Exception {
        // Reads SPApplication's component field from the running application. The AppGraph then
        // returns the instance the app itself uses, so tests see the same stores and repositories.
        Field field = SPApplication.class.getDeclaredField("component");
        field.setAccessible(true);
        return ((AppGraph) field.get(RuntimeEnvironment.getApplication())).get(type);
    }

    /** Binds the billing service as the app's screens do and waits until it reached the store. */
    private BillingSPService service() throws Exception {
        // Holds the binder for the connection callback and for waitFor's polling.
        AtomicReference<BillingBinder> bound = new AtomicReference<>();
        BillingSPService.bind(RuntimeEnvironment.getApplication(), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound.set((BillingBinder) service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        // Waits for both the connection and the first store query's log line.
        waitFor(() -> bound.get() != null && logged("owned inapp queried"));
        binder = bound.get();
        // The binder stays in the field for tests that need it directly.
        return binder.getService();
    }

    @Test
    public void ownedPurchasesOfBothTypesComeBackEmptyThenTheServiceFetchesTheTransactions() throws Exception {
        service();
        // Waits for this line before checking the earlier query results.
        waitFor(() -> logged("operation 3 done"));
        assertTrue(logged("owned subs queried: false"));
        assertTrue(logged("owned inapp queried: false"));
        assertTrue(logged("owned purchases query finished"));
    }

    @Test
    public void paidOwnedPurchaseIsSubmittedRefusedAndItsTypeReported() throws Exception {
        // Marked paid before registering again, so the new service's query finds the subscription
        // owned.
        setPaid("sub_monthly", true);
        // The service registered before the test already queries the store on its own thread.
        TestServices.register();
        service();
        waitFor(() -> logged("owned subs queried: true"));
        assertTrue(logged("transactions not updated: receipt refused"));
        assertTrue(logged("owned inapp queried: false"));
    }

    @Test
    public void priceLoadsForKnownProductAndFailsForUnknownOne() throws Exception {
        BillingSPService service = service();
        List<String> results = new ArrayList<>();
        BillingDetailsCallback callback = new BillingDetailsCallback() {
            @Override
            public void onSuccess(String productId, ProductDetails details) {
                // One entry per answer, so the list size counts answers.
                results.add(productId + " " + details.getPrice() + " " + details.getCurrencyCode());
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        };
        service.requestProductDetails("sub_monthly", "subs", callback);
        // Waiting between requests fixes the order: the known product's line first, then "failed".
        waitFor(() -> results.size() == 1);
        service.requestProductDetails("no_such_product", "subs", callback);
        waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList("sub_monthly €9.99 EUR", "failed"), results);
    }

    /** Runs the store's purchase screen for a new buy intent and hands its result to home. */
    private ShadowActivity.IntentSenderRequest finishPurchase(PPNativeHomeActivity home,
            ShadowActivity.IntentSenderRequest previous) throws Exception {
        ShadowActivity shadow = shadowOf(home);
        // Compares references: waits until a request other than previous appears (null for the
        // first purchase).
        waitFor(() -> shadow.getLastIntentSenderRequest() != previous);
        ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
        // The same code is used below to deliver the store's result.
        assertEquals(1408, request.requestCode);
        // Sending it starts the buy intent as an activity, which getNextStartedActivity then
        // returns.
        request.send();
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity store = Robolectric.buildActivity(StandInPurchaseActivity.class, buy).create().get();
        shadow.callOnActivityResult(1408, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        return request;
    }

    @Test
    public void purchaseEndsUnpaidAndAPaidOnesRefusedReceiptIsKeptPending() throws Exception {
        // The purchase flow's intent sender requests are read from this activity's shadow.
        PPNativeHomeActivity home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
        BillingSPService service = service();
        PendingPurchaseStore pending = component(PendingPurchaseStore.class);

        service.purchase("sub_monthly", "2", "subs");
        ShadowActivity.IntentSenderRequest unpaid = finishPurchase(home, null);
        // Runs the work posted to the main looper before checking that nothing is pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pending.getPending().isEmpty());

        setPaid("sub_monthly", true);
        service.purchase("sub_monthly", "2", "subs");
        finishPurchase(home, unpaid);
        // Polls until the refused receipt of the paid purchase has been stored.
        waitFor(() -> !pending.getPending().isEmpty());
        assertTrue(pending.getPending().iterator().next().contains("standin-signature"));
        assertTrue(logged("transactions not updated: receipt refused"));
    }

    @Test
    public void purchaseCheckShowsItsWaitingDialogAndAnswersNotPurchased() throws Exception {
        PPNativeHomeActivity home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
        AtomicReference<Boolean> answer = new AtomicReference<>();
        new PurchaseCheckTask(home, component(BillingRepository.class), answer::set, "1").execute();
        // Applies the fragment transaction at once, so the dialog can be found by its tag.
        home.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("WAITING_DIALOG"));

        waitFor(() -> answer.get() != null);
        assertFalse(answer.get());
        // Runs the posted dismissal before checking that the dialog is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("WAITING_DIALOG"));
    }

    @Test
    public void receiptSubmittedToTheServerIsRefused() throws Exception {
        service();
        // One receipt's data and its signature, followed by the product id, price, currency, title
        // and purchase type.
        ReceiptPayload payload = new ReceiptPayload(new ArrayList<>(Arrays.asList("{\"orderId\":\"o1\"}")),
                new ArrayList<>(Arrays.asList("sig")), "sub_monthly", "€9.99", "EUR", "Monthly", "purchase");
        AtomicReference<ReceiptResult> result = new AtomicReference<>();
        ReceiptSubmitTask task = new ReceiptSubmitTask(component(BillingRepository.class), binder, payload, result::set);
        // Called on the test thread, so the result is set when run returns.
        task.run();

        assertTrue(task.isFinished());
        assertFalse(result.get().getSuccess());
        assertEquals("receipt refused", result.get().getMessage());
        // The payload pairs each receipt with its signature, keeps the first receipt's raw data
        // and puts the currency into its extras.
        assertEquals("sig", payload.getReceipts().getJSONObject(0).getString("signature"));
        assertEquals("{\"orderId\":\"o1\"}", payload.getFirstReceiptData());
        assertEquals("EUR", payload.getExtras().getString("currency"));
    }

    @Test
    public void consumptionOfAnUnownedProductFails() throws Exception {
        BillingSPService service = service();
        List<String> outcome = new ArrayList<>();
        // The callback receives success, transactions and a message; only success and message are
        // recorded.
        new ConsumptionTask(RuntimeEnvironment.getApplication(),
                (success, transactions, errorMessage) -> outcome.add(success + " " + errorMessage),
                component(BillingRepository.class), service, "1", "payload").execute();
        waitFor(() -> !outcome.isEmpty());
        // The product is unpaid, so there is nothing to consume.
        assertEquals("false no transaction to consume", outcome.get(0));
    }

    @Test
    public void stateFlagsDefaultsResetOnlyTheMaskedFlags() {
        StateFlags flags = new StateFlags();
        assertFalse(flags.isActive() || flags.isVerified());
        // Both flags are passed true, but only active survives construction with these arguments.
        StateFlags kept = new StateFlags(true, true, 2, null);
        assertTrue(kept.isActive());
        assertFalse(kept.isVerified());
    }
}
