// Stand-in for the Google Play store behind IInAppBillingService. It owns nothing, prices come from
// the product list it is given, and buy intents end unpaid. Only tests may mark a product paid
// (setPaid, package-private); app code never does.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InAppBillingStandIn extends IInAppBillingService.Stub {

    private static final Set<String> paidProducts = new HashSet<>();

    private final Context context;
    // product id -> SkuDetails JSON ("productId", "type", "price", "price_currency_code", "title")
    private final Map<String, JSONObject> products = new HashMap<>();

    public InAppBillingStandIn(Context context, List<String> productList) throws JSONException {
        this.context = context;
        for (String product : productList) {
            JSONObject json = new JSONObject(product);
            products.put(json.getString("productId"), json);
        }
    }

    /**
     * Test hook only: marks a product as bought. App code must never call it.
     */
    static void setPaid(String productId, boolean paid) {
        if (paid) {
            paidProducts.add(productId);
        } else {
            paidProducts.remove(productId);
        }
    }

    static boolean isPaid(String productId) {
        return paidProducts.contains(productId);
    }

    static String purchaseData(String packageName, String productId, String developerPayload) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "standin." + productId);
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", "standin-token-" + productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject product = products.get(ids.get(i));
            if (product != null && product.optString("type").equals(type)) {
                details.add(product.toString());
            }
        }
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", ResponseCode.RESULT_OK.getCode());
        response.putStringArrayList("DETAILS_LIST", details);
        return response;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle response = new Bundle();
        JSONObject product = products.get(sku);
        if (product == null || !product.optString("type").equals(type)) {
            response.putInt("RESPONSE_CODE", ResponseCode.RESULT_ITEM_UNAVAILABLE.getCode());
            return response;
        }
        Intent intent = new Intent(context, StandInPurchaseActivity.class)
                .putExtra("productId", sku)
                .putExtra("developerPayload", developerPayload);
        response.putInt("RESPONSE_CODE", ResponseCode.RESULT_OK.getCode());
        response.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return response;
    }

    /**
     * One page with the paid products of the type (none unless a test set some).
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String productId : paidProducts) {
            JSONObject product = products.get(productId);
            if (product != null && product.optString("type").equals(type)) {
                data.add(purchaseData(packageName, productId, ""));
                signatures.add("standin-signature");
            }
        }
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", ResponseCode.RESULT_OK.getCode());
        response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        response.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return response;
    }
}
