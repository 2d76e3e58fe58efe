/*
 * Runs the purchase path of the app under Robolectric. The server that TestServices starts is
 * shared by the whole class, and services are registered again before each test. Helpers reach
 * into the app's dependency graph by reflection, bind the billing service and wait for log lines.
 * A recording listener turns the status presenter's callbacks into an ordered event list that
 * tests compare as text. The tests cover status loading with and without stored transactions, the
 * paywall's product buttons, how the resolver matches transactions to issues, the restore flow,
 * sending pending purchases when the app goes online, and the content task's key-value callback.
 */
package com.ralsavia.paperlitsp.presentation;

import static com.ralsavia.paperlitsp.TestServices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralsavia.billing.ProductDetails;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.billing.store.PendingPurchaseStore;
import com.ralsavia.paperlitcore.domain.ProductVersion;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.paperlitcore.pricing.ProductPrice;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.TestServices;
import com.ralsavia.paperlitsp.common.di.AppGraph;
import com.ralsavia.paperlitsp.domain.interactor.VersionProvider;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenter;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.purchase.PurchaseResolver;
import com.ralsavia.paperlitsp.sync.ContentTask;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.util.DateUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Purchase status, prices, restore and pending purchases, on the stand-in server's catalog (issue
 * 11 of publication 1 is sold as product 1, sku issue_11, and by the multi-issue product 2,
 * sub_monthly) and the unpaid store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {


    /**
     * Runs once before any test. Tests that stop the server restart it in a finally block, so
     * later tests still find it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServices.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestServices.stopServer();
    }

    /**
     * Runs before every test, after the class-level server start.
     */
    @Before
    public void registerServices() {
        TestServices.register();
    }


    /**
     * Reads SPApplication's private component field by reflection and asks that AppGraph for the
     * instance of the given type. This lets tests use what the running app was wired with. A
     * renamed field makes this throw NoSuchFieldException.
     */
    private static <T> T component(Class<T> type) throws Exception {
        Field field = SPApplication.class.getDeclaredField("component");
        field.setAccessible(true);
        return ((AppGraph) field.get(RuntimeEnvironment.getApplication())).get(type);
    }

    /**
     * True when any message Robolectric has captured so far contains the text. The tests use this
     * as the signal that asynchronous work has finished.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Binds to the billing service with a new connection on each call. It returns only after the
     * binder has handed over the service and the log reports operation 3 done.
     */
    private static BillingSPService service() throws Exception {
        AtomicReference<BillingSPService> bound = new AtomicReference<>();
        BillingSPService.bind(RuntimeEnvironment.getApplication(), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound.set(((BillingBinder) service).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        // Both conditions are needed. The reference is set as soon as the connection is made,
        // while the logged line comes from the service's own work.
        waitFor(() -> bound.get() != null && logged("operation 3 done"));
        return bound.get();
    }

    /** What the status loader reported: "finished", then the resolved result or the error. */
    private static class Status implements PurchaseStatusPresenter.PurchaseStatusListener {
        /**
         * Callback names in arrival order. loadStatus waits until two are present, and tests
         * compare the list's toString, for example [finished, resolved].
         */
        final List<String> events = new ArrayList<>();
        List<ProductVersion> versions;
        List<PurchasedTransaction> transactions;
        /**
         * Price text keyed by product version id, filled only from the details given to
         * onTransactionsResolved. A version without details gets no entry.
         */
        Map<Integer, String> prices = new HashMap<>();

        @Override
        public void onFinished() {
            events.add("finished");
        }

        @Override
        public void onTransactionsResolved(List<ProductVersion> versions, List<PurchasedTransaction> transactions,
                                           Map<ProductVersion, ProductDetails> details) {
            this.versions = versions;
            this.transactions = transactions;
            // Example: details for versions 1 and 2 priced €1.99 and €9.99 give {1=€1.99,
            // 2=€9.99}.
            details.forEach((version, detail) -> prices.put(version.getId(), detail.getPrice()));
            events.add("resolved");
        }

        @Override
        public void onPricesResolved(List<ProductVersion> versions, Map<ProductVersion, ProductPrice> map,
                                     Map<ProductVersion, ProductDetails> map2) {
            events.add("prices");
        }

        @Override
        public void onVersionsAvailable(List<ProductVersion> versions) {
            events.add("versions only");
        }

        @Override
        public void onError(LoadError error) {
            events.add("error");
        }
    }

    /**
     * Builds a status presenter from the graph's version provider and transaction store plus a
     * freshly bound billing service, then starts the load.
     */
    private static Status loadStatus() throws Exception {
        Status status = new Status();
        new PurchaseStatusPresenter(component(VersionProvider.class), service(), component(TransactionStore.class), status)
                .loadPurchaseStatus(RuntimeEnvironment.getApplication());
        // Waits for two events, not one, because finished arrives before the result. Returning on
        // the first event would leave versions, transactions and prices unset.
        waitFor(() -> status.events.size() == 2);
        return status;
    }

    /**
     * Builds the JSON by concatenation. id and purchaseDate are quoted, but product is inserted
     * raw, so it must already be JSON object text.
     */
    private static JSONObject transaction(String id, String purchaseDate, String product) throws Exception {
        return new JSONObject("{\"id\":\"" + id + "\",\"purchaseDate\":\"" + purchaseDate + "\",\"product\":" + product + "}");
    }

    /**
     * Wraps the given objects in a transactions array, the shape the PurchasedTransactionList
     * constructor reads here.
     */
    private static PurchasedTransactionList transactions(JSONObject... transactions) throws Exception {
        return new PurchasedTransactionList(new JSONObject().put("transactions", new org.json.JSONArray(java.util.Arrays.asList(transactions))));
    }

    @Test
    public void statusOfAnIssueWithTwoVersionsListsBothPricesAndNoTransaction() throws Exception {
        // With an empty transaction store, both versions resolve with details and no transaction
        // is returned.
        Status status = loadStatus();
        assertEquals("[finished, resolved]", status.events.toString());
        assertEquals(2, status.versions.size());
        assertTrue(status.transactions.isEmpty());
        assertEquals("€1.99", status.prices.get(1));
        assertEquals("€9.99", status.prices.get(2));
    }

    @Test
    public void paidTransactionIsMatchedAndExcludedButOneBoughtBeforeItsVersionIsNot() throws Exception {
        // The service is bound and its startup logged as done before the transactions are saved.
        service();
        // The monthly purchase is dated after its version and is matched. The single-issue
        // purchase is dated before its version and is not.
        component(TransactionStore.class).save(transactions(
                transaction("paid", "2026-12-20 10:00:00", "{\"id\":2,\"productId\":\"2\",\"sku\":\"sub_monthly\"}"),
                transaction("older", "2026-11-01 10:00:00", "{\"id\":1,\"productId\":\"1\"}")));
        Status status = loadStatus();
        // Only the matched purchase is returned. Its version 2 loses its price entry, which leaves
        // version 1's €1.99.
        assertEquals(1, status.transactions.size());
        assertEquals("paid", status.transactions.get(0).getId());
        assertEquals("{1=€1.99}", status.prices.toString());
    }

    @Test
    public void statusLoadErrorReachesOnError() throws Exception {
        // With the server down, only onError is reported, with no finished event. The billing
        // service is passed as null.
        TestServices.stopServer();
        try {
            Status status = new Status();
            new PurchaseStatusPresenter(component(VersionProvider.class), null, component(TransactionStore.class), status)
                    .loadPurchaseStatus(RuntimeEnvironment.getApplication());
            waitFor(() -> !status.events.isEmpty());
            assertEquals("[error]", status.events.toString());
        } finally {
            // Restarted in finally, so a failed assertion does not leave later tests without the
            // server.
            TestServices.startServer();
        }
    }

    /**
     * Walks the view tree depth-first, parent before children, and collects the text of each
     * visible view of the given type. The type must be TextView or a subclass for the cast to
     * work. A parent's visibility is not checked, so a visible child under a hidden group is still
     * collected.
     */
    private static List<String> texts(View view, Class<?> type, List<String> into) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        // The loop condition ends at once for views that are not groups, so leaves need no
        // separate branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), type, into);
        }
        return into;
    }

    @Test
    public void purchasePresenterShowsTheIssuesProductsWithPrices() throws Exception {
        // Opens the paywall with only the issue id set. After the main looper is idled the
        // fragment is attached, and it first shows the unavailable text.
        PPNativeHomeActivity home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
        Navigator navigator = component(Navigator.class);
        navigator.showPaywallOrSso(home, null, null, null, null, null, "11", 0, "", null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment paywall = home.getSupportFragmentManager().findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG");
        String unavailable = home.getString(R.string.sp_purchase_unavailable);
        waitFor(() -> texts(paywall.getView(), TextView.class, new ArrayList<>()).contains(unavailable));

        // The presenter is taken from the fragment's private field by reflection and asked
        // directly to load publication 1, issue 11.
        Field field = paywall.getClass().getDeclaredField("purchasePresenter");
        field.setAccessible(true);
        ((PurchasePresenter) field.get(paywall)).loadPurchases("1", "11");
        // Four visible buttons are expected once the products arrive. Two of them are then checked
        // by their text, which is the product name followed by its price.
        waitFor(() -> texts(paywall.getView(), Button.class, new ArrayList<>()).size() == 4);
        List<String> buttons = texts(paywall.getView(), Button.class, new ArrayList<>());
        assertTrue(buttons.toString(), buttons.contains("Monday edition - €1.99"));
        assertTrue(buttons.toString(), buttons.contains("Monthly subscription - €9.99"));
        assertTrue(texts(paywall.getView(), TextView.class, new ArrayList<>()).contains(home.getString(R.string.sp_purchase_items)));
    }

    @Test
    public void resolverFindsTheUnlockingTransactionByItsProductRules() throws Exception {
        // Yesterday's timestamp keeps the one-year pack within its duration on whatever day the
        // test runs.
        String yesterday = DateUtils.formatTimestamp(new Date(System.currentTimeMillis() - 86400000L));
        // Three transactions: a single digital issue for product 1, a thirty-day subscription to
        // publication 1 that ran out long ago, and a one-issue consumable pack for publication 2
        // that has already consumed issue 21.
        PurchaseResolver resolver = new PurchaseResolver(transactions(
                transaction("single", "2026-12-02 10:00:00", "{\"id\":1,\"productId\":\"1\",\"type\":\"digital\"}"),
                transaction("expired", "2020-01-01 10:00:00", "{\"id\":2,\"productId\":\"2\",\"type\":\"subscription\",\"multiIssue\":true,\"duration\":30,\"publicationIds\":[\"1\"]}"),
                transaction("pack", yesterday, "{\"id\":3,\"productId\":\"3\",\"type\":\"Consumable\",\"multiIssue\":true,\"duration\":365,\"consumableCount\":1,\"publicationIds\":[\"2\"]}")
                        .put("consumptions", new org.json.JSONArray("[\"21\"]"))));
        IssueModel single = new IssueModel("1", "11");
        single.setProductId("1");
        assertEquals("single", resolver.findTransaction(single).getId());
        // Issue 12 is covered only by the expired subscription, so no transaction unlocks it.
        IssueModel other = new IssueModel("1", "12");
        other.setProductId("2");
        assertNull(resolver.findTransaction(other));

        // Issue 21 has no product id. The pack matches it through its publication id, and the
        // recorded consumption marks the issue as used.
        IssueModel consumed = new IssueModel("2", "21");
        PurchasedTransaction pack = resolver.findTransaction(consumed);
        assertEquals("pack", pack.getId());
        assertTrue(resolver.isIssueConsumed(pack, consumed));
        assertNull("the pack's only issue is used up", resolver.findTransaction(new IssueModel("2", "22")));
    }

    @Test
    public void paywallRestoreButtonOpensTheRestoreScreenWhichRestores() throws Exception {
        PPNativeHomeActivity home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
        // Opens the paywall without an issue. The restore entry is found by its visible title
        // text.
        component(Navigator.class).showNewPaywall(home);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        home.getSupportFragmentManager().findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG").getView()
                .findViewsWithText(found, home.getString(R.string.sp_purchase_restore_title), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The restore fragment is added as soon as the click happens, before the restore has
        // finished.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("PurchaseRestoreFragment.FragmentContainer").isAdded());
        String done = home.getString(R.string.sp_restore_purchases_done);
        // The done toast marks the end of the restore. After it, operation 2 is logged and the
        // paywall fragment has been removed.
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logged("operation 2 done"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG"));
    }

    @Test
    public void pendingPurchasesAreSentAndTheStoreClearedWhenTheAppGoesOnline() throws Exception {
        // The activity is built only so that it handles the online broadcast; the instance itself
        // is not kept.
        Robolectric.buildActivity(PPNativeHomeActivity.class).setup();
        PendingPurchaseStore store = component(PendingPurchaseStore.class);
        // A pending purchase whose data is an empty object, which the server refuses.
        store.add("{\"data\":\"{}\",\"signature\":\"standin-signature\"}");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("PPNativeHomeActivity.appwentonline"));
        shadowOf(Looper.getMainLooper()).idle();
        // The store is empty right after the broadcast is handled, even though the submission
        // fails afterwards with receipt refused.
        assertTrue(store.getPending().isEmpty());
        waitFor(() -> logged("BillingClient.sendPending - submission failed: receipt refused"));
    }

    @Test
    public void contentTaskHandsTheLoadedContentBackWithItsKey() throws Exception {
        // The listener interface is loaded by name and implemented with a dynamic proxy. On every
        // call, whatever the method, the proxy records its first two arguments as key=value.
        Class<?> type = Class.forName("com.ralsavia.paperlitsp.sync.ContentTask$ResultListener");
        List<String> results = new ArrayList<>();
        Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            results.add(args[0] + "=" + args[1]);
            return null;
        });
        ContentTask task = ContentTask.class.getConstructor(String.class, type).newInstance("remote-archive-url-get", listener);
        // The result is asserted right after load with no wait, so the listener must be called
        // before load returns.
        task.load();
        assertEquals("[remote-archive-url-get=http://localhost:8089/archive/get]", results.toString());
    }
}
