/*
 * Loads product versions, keeps those with a non-empty sku and asks ProductPriceFetcher for their
 * store details. When the configuration enables publisher pricing, the fetcher's result is joined
 * with prices from the local catalog. Otherwise it is joined with the matching stored
 * transactions. The outcome reaches the listener as onPricesResolved, onTransactionsResolved or
 * onVersionsAvailable, and a failed version load reaches it as onError. The configuration is read
 * on every successful load, and the catalog whenever publisher pricing is on, so both must be set
 * before versions arrive.
 */
package com.ralsavia.paperlitsp.presentation;

import android.content.Context;

import com.ralsavia.billing.ProductDetails;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.pricing.ProductPrice;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.ProductVersion;
import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.paperlitsp.domain.interactor.VersionProvider;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.paperlitsp.purchase.PurchaseCatalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseStatusPresenter {
    /**
     * Package-private so that PurchaseStatusInjector can assign it.
     */
    PurchaseCatalog productCatalog;
    AppConfiguration configuration;
    private final PurchaseStatusListener listener;
    private BillingSPService billingService;
    private final VersionProvider versionProvider;
    private final TransactionStore transactionStore;

    /**
     * Folds the five listener events into two: onFinished and both resolved events count as
     * success, while the versions-only and error events count as failure. A single load can
     * produce onSuccess from onFinished, followed by a second onSuccess or by onFailure.
     */
    public static abstract class PurchaseStatusListenerAdapter implements PurchaseStatusListener {
        @Override
        public void onFinished() {
            onSuccess();
        }

        @Override
        public void onTransactionsResolved(List<ProductVersion> versions, List<PurchasedTransaction> transactions, Map<ProductVersion, ProductDetails> productDetailsMap) {
            onSuccess();
        }

        @Override
        public void onPricesResolved(List<ProductVersion> versions, Map<ProductVersion, ProductPrice> storeCatalog, Map<ProductVersion, ProductDetails> gPlayCatalog) {
            onSuccess();
        }

        @Override
        public void onVersionsAvailable(List<ProductVersion> versions) {
            onFailure();
        }

        @Override
        public void onError(LoadError error) {
            onFailure();
        }

        public abstract void onSuccess();

        public abstract void onFailure();
    }

    public interface PurchaseStatusListener {
        void onFinished();

        @Deprecated
        void onTransactionsResolved(List<ProductVersion> list, List<PurchasedTransaction> list2, Map<ProductVersion, ProductDetails> map);

        void onPricesResolved(List<ProductVersion> list, Map<ProductVersion, ProductPrice> map, Map<ProductVersion, ProductDetails> map2);

        void onVersionsAvailable(List<ProductVersion> list);

        void onError(LoadError loadError);
    }

    public PurchaseStatusPresenter(VersionProvider versionProvider, BillingSPService billingService, TransactionStore transactionStore, PurchaseStatusListener listener) {
        this.versionProvider = versionProvider;
        this.billingService = billingService;
        this.transactionStore = transactionStore;
        this.listener = listener;
        Injector.inject(this);
    }

    public void loadPurchaseStatus(Context context) {
        if (this.versionProvider != null) {
            this.versionProvider.loadVersions(new VersionProvider.VersionsCallback() {
                @Override
                public void onVersionsLoaded(List<ProductVersion> productVersions) {
                    // Versions with an empty sku are left out of the store request, while the
                    // local catalog and transaction lookups below still use the full list.
                    List<ProductVersion> availableVersions = PurchaseStatusPresenter.this.filterAvailable(productVersions);
                    // onFinished fires here, before any price result, whenever at least one
                    // version has a sku; a resolved or versions-only event still follows from the
                    // fetcher.
                    if (!availableVersions.isEmpty()) {
                        PurchaseStatusPresenter.this.listener.onFinished();
                    }
                    Map localCatalog;
                    ProductPriceFetcher.PriceCallback callback;

                    // Example: version A has a sku, version B has an empty one, and the catalog
                    // prices only B. The fetcher asks for A. If A's details come back, the
                    // listener gets versions [A], local prices {B} and store details {A}; if the
                    // request for A fails, it gets [A], {B} and an empty map.
                    if (PurchaseStatusPresenter.this.configuration.isPublisherPricingEnabled()) {
                        localCatalog = PurchaseStatusPresenter.this.fetchPrices(productVersions);
                        callback = PurchaseStatusPresenter.this.createPriceCallback(availableVersions, localCatalog);
                    } else {
                        List<PurchasedTransaction> transactions = PurchaseStatusPresenter.this.getTransactions(productVersions);
                        callback = PurchaseStatusPresenter.this.createTransactionCallback(availableVersions, transactions);
                    }

                    // An empty available list makes the fetcher report onNoPrices straight away,
                    // which the chosen callback turns into onVersionsAvailable or into a resolved
                    // event with an empty store map.
                    new ProductPriceFetcher(
                            PurchaseStatusPresenter.this.billingService,
                            availableVersions,
                            callback).start();
                }

                @Override
                public void onVersionsFailed(LoadError error) {
                    if (PurchaseStatusPresenter.this.listener != null) {
                        PurchaseStatusPresenter.this.listener.onError(error);
                    }
                }
            }, context);
        }
    }

    /**
     * Catalog keys are version ids as strings, so each id is converted with String.valueOf before
     * the lookup; versions without a catalog entry are left out of the result.
     */
    private Map<ProductVersion, ProductPrice> fetchPrices(List<ProductVersion> versions) {
        Map<ProductVersion, ProductPrice> productPriceMap = new HashMap();
        Map<String, ProductPrice> localCatalog = this.productCatalog.getCatalog().getPrices();

        for (ProductVersion version : versions) {
            if (localCatalog.keySet().contains(String.valueOf(version.getId()))) {
                productPriceMap.put(version, localCatalog.get(String.valueOf(version.getId())));
            }
        }

        return productPriceMap;
    }

    private List<ProductVersion> filterAvailable(List<ProductVersion> versions) {
        List<ProductVersion> availableVersions = new ArrayList();

        for (ProductVersion version : versions) {
            if (!version.getSku().isEmpty()) {
                availableVersions.add(version);
            }
        }

        return availableVersions;
    }

    private List<PurchasedTransaction> getTransactions(List<ProductVersion> versions) {
        // For each version, the matcher picks the latest stored transaction with the same id that
        // is not dated before the version; when nothing matches, the result is an empty list.
        List<PurchasedTransaction> storedTransactions = this.transactionStore.getTransactions();
        PurchasedTransactionMatcher matcher = new PurchasedTransactionMatcher(versions, storedTransactions);

        if (matcher.hasMatch()) {
            return matcher.getMatchingTransactions();
        }

        return Collections.emptyList();
    }

    private ProductPriceFetcher.PriceCallback createPriceCallback(final List<ProductVersion> versions, final Map<ProductVersion, ProductPrice> prices) {
        return new ProductPriceFetcher.PriceCallback() {
            @Override
            public void onPricesFetched(Map<ProductVersion, ProductDetails> productDetails) {
                // Store details are dropped for versions that already have a local catalog price,
                // so each version is priced from only one source.
                Map<ProductVersion, ProductDetails> noPublisherPrices = PurchaseStatusPresenter.this.excludePriced(productDetails, prices);
                PurchaseStatusPresenter.this.listener.onPricesResolved(versions, prices, noPublisherPrices);
            }

            @Override
            public void onNoPrices() {
                // A non-empty local catalog still yields a resolved event, even when every store
                // request failed or none was made.
                if (prices.size() != 0) {
                    PurchaseStatusPresenter.this.listener.onPricesResolved(versions, prices, Collections.emptyMap());
                } else {
                    PurchaseStatusPresenter.this.listener.onVersionsAvailable(versions);
                }
            }
        };
    }

    @Deprecated
    private ProductPriceFetcher.PriceCallback createTransactionCallback(final List<ProductVersion> versions, final List<PurchasedTransaction> transactions) {
        return new ProductPriceFetcher.PriceCallback() {
            @Override
            public void onPricesFetched(Map<ProductVersion, ProductDetails> productDetails) {
                // Works like the priced path, except that store details are dropped for versions
                // that appear in one of the matching transactions.
                Map noPublisherPrices = PurchaseStatusPresenter.this.excludePurchased(productDetails, transactions);
                PurchaseStatusPresenter.this.listener.onTransactionsResolved(versions, transactions, noPublisherPrices);
            }

            @Override
            public void onNoPrices() {
                // When there are matching transactions, the event is still a resolved one,
                // carrying an empty store map.
                if (transactions.size() != 0) {
                    PurchaseStatusPresenter.this.listener.onTransactionsResolved(versions, transactions, Collections.emptyMap());
                } else {
                    PurchaseStatusPresenter.this.listener.onVersionsAvailable(versions);
                }
            }
        };
    }

    private Map<ProductVersion, ProductDetails> excludePriced(Map<ProductVersion, ProductDetails> productDetails, Map<ProductVersion, ProductPrice> prices) {
        Map<ProductVersion, ProductDetails> filteredDetails = new HashMap();

        // Iterates the store map rather than the version list, so versions whose request failed
        // never appear in the result.
        for (ProductVersion version : productDetails.keySet()) {
            if (!prices.containsKey(version)) {
                filteredDetails.put(version, productDetails.get(version));
            }
        }

        return filteredDetails;
    }

    @Deprecated
    private Map<ProductVersion, ProductDetails> excludePurchased(Map<ProductVersion, ProductDetails> productDetails, List<PurchasedTransaction> transactions) {
        Map<ProductVersion, ProductDetails> filteredDetails = new HashMap();

        for (ProductVersion version : productDetails.keySet()) {
            // A version is purchased when one of the transactions was for it.
            boolean purchased = false;
            for (PurchasedTransaction transaction : transactions) {
                // The loop keeps going after a hit; only whether some transaction's version is
                // equal decides the result.
                purchased |= version.equals(transaction.getProductVersion());
            }
            if (!purchased) {
                filteredDetails.put(version, productDetails.get(version));
            }
        }

        return filteredDetails;
    }
}
