/*
 * Requests subscription details from the billing service for each product version and gathers the
 * answers into a map keyed by version. Each request's callback, on success or failure, raises a
 * shared completed count. When that count reaches the number of requests started, the callback
 * receives the map, or onNoPrices if no request succeeded. With no service or no versions, start
 * reports onNoPrices at once and sends no request.
 */
package com.ralsavia.paperlitsp.presentation;

import com.ralsavia.billing.BillingDetailsCallback;
import com.ralsavia.billing.ProductDetails;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.ProductVersion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductPriceFetcher {
    private final BillingSPService billingService;
    private final List<ProductVersion> versions;
    private final PriceCallback callback;
    /**
     * Only successful answers are stored here, so the map can hold fewer entries than there are
     * versions.
     */
    private Map<ProductVersion, ProductDetails> prices;
    private volatile int completedCount;
    private int pendingCount;

    public ProductPriceFetcher(BillingSPService billingService, List<ProductVersion> productVersions, PriceCallback callback) {
        this.pendingCount = 0;
        this.completedCount = 0;
        this.billingService = billingService;
        this.versions = productVersions;
        this.callback = callback;
        this.prices = new HashMap();
    }

    private boolean hasNothingToFetch() {
        return this.billingService == null || this.versions == null || this.versions.size() == 0;
    }

    public void start() {
        if (hasNothingToFetch()) {
            if (this.callback != null) {
                this.callback.onNoPrices();
            }
        } else {
            // Both counters are set before the first request goes out, so an answer that arrives
            // during the loop is compared against the full total.
            this.completedCount = 0;
            this.pendingCount = this.versions.size();
            for (int i = 0; i < this.pendingCount; i++) {
                fetchPrice(this.versions.get(i));
            }
        }
    }

    private void fetchPrice(final ProductVersion version) {
        // The version's sku names the product, and "subs" is passed as the product type for every
        // request.
        this.billingService.requestProductDetails(version.getSku(), "subs", new BillingDetailsCallback() {
            @Override
            public void onSuccess(String productId, ProductDetails productDetails) {
                ProductPriceFetcher.this.prices.put(version, productDetails);
                onResultReceived();
            }

            @Override
            public void onFailure() {
                onResultReceived();
            }

            private void onResultReceived() {
                ProductPriceFetcher.this.completedCount++;
                // Example: with three versions where one request fails, the third answer brings
                // the count to 3, which equals pendingCount, and the map with two entries is
                // delivered.
                if (ProductPriceFetcher.this.completedCount == ProductPriceFetcher.this.pendingCount) {
                    ProductPriceFetcher.this.notifyResult();
                }
            }
        });
    }

    private void notifyResult() {
        if (this.callback != null) {
            // This runs only after every answer has arrived, so an empty map here means each
            // request failed.
            if (this.prices == null || this.prices.size() <= 0) {
                this.callback.onNoPrices();
            } else {
                this.callback.onPricesFetched(this.prices);
            }
        }
    }

    public interface PriceCallback {
        void onPricesFetched(Map<ProductVersion, ProductDetails> map);

        void onNoPrices();
    }
}
