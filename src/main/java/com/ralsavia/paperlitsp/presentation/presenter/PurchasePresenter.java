/*
 * Drives a purchase screen: it binds to the billing service, hands that service to a
 * PurchaseStatusPresenter, and turns the loader's callbacks into rows of active subscriptions and
 * purchasable products. loadPurchases starts the chain only when a view is set; the connection
 * callback stores the service and only then starts the status load. Prices and transactions are
 * both reduced to the latest entry per product group key before display. The configuration and
 * reader billing fields are injected after construction and are read when descriptions are
 * formatted and products tracked.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.ralsavia.billing.ProductDetails;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.paperlitcore.pricing.ProductPrice;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.ProductVersion;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.domain.interactor.VersionProvider;
import com.ralsavia.paperlitsp.presentation.PurchaseStatusPresenter;
import com.ralsavia.paperlitsp.presentation.view.PurchaseView;
import com.ralsavia.reader.billing.ReaderBilling;
import com.ralsavia.reader.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class PurchasePresenter implements Presenter {

    private VersionProvider versionProvider;
    private PurchaseView view;
    private TransactionStore transactionStore;
    /**
     * Kept so detachView can unbind the connection created by the latest bindBillingService call.
     */
    private ServiceConnection serviceConnection;
    /**
     * Null until the connection delivers the service, and again after a disconnect or detachView;
     * showPurchaseItems and trackPurchase check it before use.
     */
    private BillingSPService billingSPService;

    @Inject
    AppConfiguration configuration;
    @Inject
    ReaderBilling readerBilling;

    PurchasePresenter(VersionProvider versionProvider, TransactionStore transactionStore) {
        this.versionProvider = versionProvider;
        this.transactionStore = transactionStore;
    }

    public void attach(Context context) {
    }

    public void start() {
    }

    @Override
    public void detachView() {
        if (view != null) {
            if (view.getContext() != null) {
                if (serviceConnection != null) {
                    // Unbinding needs the view's context, so it is skipped when the view, its
                    // context or the connection is missing; the service reference is cleared
                    // either way.
                    view.getContext().unbindService(serviceConnection);
                }
            }
        }
        billingSPService = null;
    }

    public void setView(PurchaseView view) {
        this.view = view;
    }

    public void loadPurchases(String publicationId, String issueId) {
        if (view != null) {
            bindBillingService(view.getContext(), publicationId, issueId);
        }
    }

    private void bindBillingService(final Context context, final String publicationId, final String issueId) {
        if (context != null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    BillingBinder billingBinder = (BillingBinder) service;
                    billingSPService = billingBinder.getService();
                    // Status loading starts only here, after the service has been stored, so the
                    // status loader receives the service that was just obtained.
                    loadPurchaseStatus(context, publicationId, issueId);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    billingSPService = null;
                }
            };

            BillingSPService.bind(context, serviceConnection);
        }
    }

    private void loadPurchaseStatus(Context context, final String publicationId, final String issueId) {
        PurchaseStatusPresenter.PurchaseStatusListener purchaseStatusListener = new PurchaseStatusPresenter.PurchaseStatusListener() {

            @Override
            public void onFinished() {
                // onFinished and onError use the view without a null check, so they assume the
                // view is still attached.
                view.hideProgress();
            }

            @Override
            public void onVersionsAvailable(List<ProductVersion> productVersions) {
                // No counts yet: zeros make updateVisibility show the unavailable state when
                // versions exist, or hide the view when the version list is empty.
                updateVisibility(0, 0, productVersions);
            }

            @Override
            public void onTransactionsResolved(List<ProductVersion> productVersions, List<PurchasedTransaction> transactions, Map<ProductVersion, ProductDetails> mapProductDetails) {
                showTransactions(transactions);
                int purchaseItems = showPurchaseItems(mapProductDetails, publicationId, issueId);
                // The count is of all transactions, not only the latest-per-group rows that
                // showTransactions displays.
                updateVisibility(transactions.size(), purchaseItems, productVersions);
            }

            @Override
            public void onPricesResolved(List<ProductVersion> productVersions, Map<ProductVersion, ProductPrice> mapProductPrices, Map<ProductVersion, ProductDetails> mapProductDetails) {
                // showPrices returns 0, so here visibility depends only on purchase items and
                // versions; for example, 3 prices, 0 purchase items and 2 versions still leads to
                // the unavailable state.
                int prices = showPrices(mapProductPrices);
                int purchaseItems = showPurchaseItems(mapProductDetails, publicationId, issueId);
                updateVisibility(prices, purchaseItems, productVersions);
            }

            // Hidden only when nothing is shown and no product versions exist
            void updateVisibility(int pricesTransactions, int purchaseItems, List<ProductVersion> productVersions) {
                if (view != null && view.getContext() != null) {
                    int visibility = View.VISIBLE;
                    if (pricesTransactions == 0 && purchaseItems == 0) {
                        // With versions but nothing to display, the unavailable message replaces
                        // the subscription list and the view stays visible.
                        if (!productVersions.isEmpty()) {
                            showPurchaseView();
                        } else {
                            visibility = View.GONE;
                        }
                    }
                    view.setVisibility(visibility);
                }
            }

            @Override
            public void onError(LoadError error) {
                view.showError(error.getMessage());
            }
        };
        // A new status loader is built for each connection, capturing the service held at this
        // moment.
        PurchaseStatusPresenter purchaseStatusLoader = new PurchaseStatusPresenter(versionProvider, billingSPService, transactionStore, purchaseStatusListener);
        purchaseStatusLoader.loadPurchaseStatus(context);
    }

    private void showPurchaseView() {
        if (view != null && view.getContext() != null) {
            view.hideActiveSubscriptions();
            view.showPurchaseUnavailable();
        }
    }

    @Deprecated
    private void showTransactions(List<PurchasedTransaction> transactions) {
        if (view != null && view.getContext() != null) {
            view.clearActiveSubscriptions();
            // The list is cleared first so that a repeated resolution does not append duplicate
            // rows.
            if (transactions.isEmpty()) {
                view.showNoActiveSubscriptions();
            } else {
                view.showActiveSubscriptionsHeader();
                // Rows follow the filtered list, which has one entry per group key, so a
                // transaction that is latest in two groups yields two rows.
                ArrayList<PurchasedTransaction> filtered = filterLatestTransactions(transactions);
                for (PurchasedTransaction t : filtered) {
                    ProductVersion version = t.getProductVersion();
                    String p = describeTransaction(version, t);
                    view.addActiveSubscription(version.getTitle(), p);
                }
            }
        }
    }

    // Keeps only the most recent transaction of each group key
    private ArrayList<PurchasedTransaction> filterLatestTransactions(List<PurchasedTransaction> transactions) {
        // Null or empty input yields an empty list.
        if (transactions != null && !transactions.isEmpty()) {
            HashMap<String, List<PurchasedTransaction>> map = groupTransactionsByKey(transactions);
            return pickLatestTransactions(map);
        } else {
            return new ArrayList<>();
        }
    }

    private HashMap<String, List<PurchasedTransaction>> groupTransactionsByKey(List<PurchasedTransaction> transactions) {
        HashMap<String, List<PurchasedTransaction>> map = new HashMap<>();

        for (PurchasedTransaction t : transactions) {
            ProductVersion v = t.getProductVersion();
            // A transaction is filed under each group key of its version; for example, A with keys
            // x and y and B with key y give x to [A] and y to [A, B]. A version without keys adds
            // nothing.
            Iterator iterator = v.getGroupKeys().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                List<PurchasedTransaction> kt = map.get(key);
                if (kt == null) {
                    kt = new ArrayList<>();
                    map.put(key, kt);
                }
                kt.add(t);
            }
        }

        return map;
    }

    private ArrayList<PurchasedTransaction> pickLatestTransactions(HashMap<String, List<PurchasedTransaction>> map) {
        ArrayList<PurchasedTransaction> latestTransactions = new ArrayList<>(map.keySet().size());

        for (String key : map.keySet()) {
            List<PurchasedTransaction> kt = map.get(key);
            // A key is only added together with its first transaction, so get(0) always finds an
            // element; the sort reorders that grouped list in place.
            if (kt != null) {
                sortByDateDescending(kt);
                latestTransactions.add(kt.get(0));
            }
        }

        return latestTransactions;
    }

    private void sortByDateDescending(List<PurchasedTransaction> list) {
        Collections.sort(list, (transaction1, transaction2) -> {
            // Orders by the expiration computed from purchase date and version duration; -1 when
            // the first is later puts the longest-running transaction at index 0.
            long d1 = DateUtils.getExpirationDate(transaction1.getPurchaseDate(), transaction1.getProductVersion().getDuration()).getTime();
            long d2 = DateUtils.getExpirationDate(transaction2.getPurchaseDate(), transaction2.getProductVersion().getDuration()).getTime();
            if (d1 == d2) {
                return 0;
            } else {
                return d1 > d2 ? -1 : 1;
            }
        });
    }

    private int showPrices(Map<ProductVersion, ProductPrice> mapProductPrices) {
        if (view != null && view.getContext() != null) {
            // Cleared first, as in showTransactions, so each resolution replaces the rows.
            view.clearActiveSubscriptions();
            if (mapProductPrices.isEmpty()) {
                view.showNoActiveSubscriptions();
            } else {
                view.showActiveSubscriptionsHeader();
                ArrayList<ProductPrice> filtered = filterLatestPrices(mapProductPrices);
                // Iterates the original map so each row keeps its version title; a price is shown
                // when equals matches one of the group-latest prices.
                for (ProductVersion version : mapProductPrices.keySet()) {
                    ProductPrice p = mapProductPrices.get(version);
                    if (filtered.contains(p)) {
                        String description = describePrice(p);
                        view.addActiveSubscription(version.getTitle(), description);
                    }
                }
            }
        }

        // Always 0, whatever was displayed.
        return 0;
    }

    // Keeps only the most recent price of each group key
    private ArrayList<ProductPrice> filterLatestPrices(Map<ProductVersion, ProductPrice> mapProductPrices) {
        if (mapProductPrices != null && !mapProductPrices.isEmpty()) {
            HashMap<String, List<ProductPrice>> map = groupPricesByKey(mapProductPrices);
            return pickLatestPrices(map);
        } else {
            return new ArrayList<>();
        }
    }

    private HashMap<String, List<ProductPrice>> groupPricesByKey(Map<ProductVersion, ProductPrice> map) {
        HashMap<String, List<ProductPrice>> groups = new HashMap<>();

        for (ProductVersion v : map.keySet()) {
            ProductPrice p = map.get(v);
            // Same grouping as for transactions: each price is filed under every group key of its
            // version.
            Iterator iterator = v.getGroupKeys().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                List<ProductPrice> kp = groups.get(key);
                if (kp == null) {
                    kp = new ArrayList<>();
                    groups.put(key, kp);
                }
                kp.add(p);
            }
        }

        return groups;
    }

    private ArrayList<ProductPrice> pickLatestPrices(HashMap<String, List<ProductPrice>> groups) {
        ArrayList<ProductPrice> latestPrices = new ArrayList<>(groups.keySet().size());

        for (String key : groups.keySet()) {
            List<ProductPrice> kp = groups.get(key);
            if (kp != null) {
                sortPricesByDateDescending(kp);
                latestPrices.add(kp.get(0));
            }
        }

        return latestPrices;
    }

    private void sortPricesByDateDescending(List<ProductPrice> group) {
        Collections.sort(group, (price1, price2) -> {
            // Prices order by their parsed expiration string, latest first.
            long d1 = DateUtils.parseDate(price1.getExpirationDate()).getTime();
            long d2 = DateUtils.parseDate(price2.getExpirationDate()).getTime();
            if (d1 == d2) {
                return 0;
            } else {
                return d1 > d2 ? -1 : 1;
            }
        });
    }

    private String describePrice(ProductPrice price) {
        String description = null;

        // With expiry hidden, every row gets the same generic text; otherwise a date that fails to
        // parse or formats empty leaves the description null.
        if (configuration.isSubscriptionExpiryHidden()) {
            description = view.getContext().getString(R.string.sp_active_subscription_description);
        } else {
            Date d = DateUtils.parseDate(price.getExpirationDate());
            if (d != null) {
                String date = DateUtils.formatDate(d);
                if (!StringUtils.isEmpty(date)) {
                    description = String.format(view.getContext().getString(R.string.sp_active_subscription_expire), date);
                }
            }
        }

        return description;
    }

    @Deprecated
    private String describeTransaction(ProductVersion version, PurchasedTransaction t) {
        String description = null;

        if (configuration.isSubscriptionExpiryHidden()) {
            description = view.getContext().getString(R.string.sp_active_subscription_description);
        } else {
            Date d = DateUtils.findExpirationDate(t.getPurchaseDate(), version.getDuration());
            // No computable expiry means no description, and no consumables suffix either.
            if (d == null) {
                return description;
            }

            String date = DateUtils.formatDate(d);
            description = String.format(view.getContext().getString(R.string.sp_active_subscription_expire), date);

            if (StringUtils.isEmpty(description)) {
                description = null;
            } else if (version.getType().equals("consumable")) {
                description = description.concat(", " + describeRemainingConsumables(version, t));
            }
        }

        return description;
    }

    private String describeRemainingConsumables(ProductVersion version, PurchasedTransaction t) {
        String description = "";
        if (view != null && view.getContext() != null) {
            // Remaining is the consumable count minus consumptions made; for example, 5 and 3 give
            // 2, which uses the formatted plural string. 0 and 1 have their own strings, and every
            // other value, negative ones included, goes to the plural string.
            int remaining = version.getConsumableCount() - t.getConsumptions().size();
            Context context = view.getContext();
            switch (remaining) {
                case 0:
                    description = context.getString(R.string.sp_no_remaining_consumable);
                    break;
                case 1:
                    description = context.getString(R.string.sp_one_remaining_consumable);
                    break;
                default:
                    description = String.format(context.getString(R.string.sp_more_remaining_consumable), remaining);
                    break;
            }
        }

        return description;
    }

    private int showPurchaseItems(final Map<ProductVersion, ProductDetails> map, String publicationId, String issueId) {
        int movedCount = 0;
        if (view != null && view.getContext() != null) {
            view.clearPurchaseItems();
            view.hidePurchaseItemsHeader();
            ArrayList<ProductVersion> movedProducts = new ArrayList<>();
            // Nothing is offered before the service is bound, and only versions available for both
            // a non-null issue id and a non-null publication id.
            if (!map.isEmpty() && billingSPService != null) {
                for (final ProductVersion version : map.keySet()) {
                    if ((publicationId != null) && (issueId != null)
                            && version.isAvailableFor(issueId, publicationId)) {
                        // The click handler looks the details up again when tapped and starts
                        // tracking and the purchase only if details exist, passing the product id
                        // as both purchase and product id.
                        view.addPurchaseItem(version, map.get(version), (v) -> {
                            ProductDetails details = map.get(version);
                            if (details != null) {
                                trackPurchase(version.getProductId(), version.getProductId(), details.getPrice(), details.getCurrencyCode());
                            }
                        });
                        movedProducts.add(version);
                    }
                }
            }
            movedCount = movedProducts.size();
            if (movedCount > 0) {
                view.showPurchaseItemsHeader();
            }
            // Display tracking also runs with an empty list, but only while the view reports
            // itself displayed.
            if (view.isDisplayed()) {
                readerBilling.trackProductsDisplayed(movedProducts);
            }
        }
        return movedCount;
    }

    private void trackPurchase(String purchase, String productId, String price, String currencyCode) {
        if (billingSPService != null) {
            // The purchase type is fixed to subs for every product, consumables included.
            billingSPService.purchase(purchase, productId, "subs");
            readerBilling.trackPurchase(purchase, productId, "subs", price, currencyCode);
        }
    }
}
