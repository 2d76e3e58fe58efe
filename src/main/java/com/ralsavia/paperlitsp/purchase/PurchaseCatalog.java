/*
 * Holds one immutable Catalog in a volatile field, so a catalog set on one thread is seen whole by
 * readers on others without locking. Each Catalog parses the "prices" object of its JSON once into
 * an unmodifiable map.
 */
package com.ralsavia.paperlitsp.purchase;

import com.ralsavia.paperlitcore.pricing.ProductPrice;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the publisher's price catalog: prices keyed by product version id as a string (e.g.
 * "42"). Empty until a catalog is set.
 */
@Singleton
public class PurchaseCatalog {

    /**
     * Starts as a catalog parsed from empty JSON, so getPrices returns an empty map, never null.
     */
    private volatile Catalog catalog = new Catalog(new JSONObject());

    @Inject
    public PurchaseCatalog() {
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    /**
     * One catalog, read from JSON {"prices":{"42":{ProductPrice},...}}.
     */
    public static class Catalog {

        private final Map<String, ProductPrice> prices;

        public Catalog(JSONObject json) {
            Map<String, ProductPrice> map = new HashMap<>();
            JSONObject pricesJson = json.optJSONObject("prices");
            // A missing "prices" object leaves the map empty.
            if (pricesJson != null) {
                for (Iterator<String> keys = pricesJson.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONObject price = pricesJson.optJSONObject(key);
                    // Entries whose value is not an object, such as "42": 3, are skipped.
                    if (price != null) {
                        map.put(key, new ProductPrice(price));
                    }
                }
            }
            prices = Collections.unmodifiableMap(map);
        }

        public Map<String, ProductPrice> getPrices() {
            return prices;
        }
    }
}
