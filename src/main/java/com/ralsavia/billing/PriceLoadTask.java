package com.ralsavia.billing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.ResponseCode;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * {@link AsyncTask} that loads the price of a product via API v3.
 */
public class PriceLoadTask extends AsyncTask {
  // the service from which products have to be purchased
  private final IInAppBillingService service;
  // the listener that is notified when the loading has ended
  private final BillingDetailsCallback listener;
  // the id of the product, it will be sent to Google Play in order to query its details
  private final String productId;
  // the type of the product
  private final String productType;
  // the name will be sent to Google Play
  private final String packageName;
  // the product details
  private ProductDetails productInfo;
  // check if the loading process has failed
  private boolean hasFailed;

  public PriceLoadTask(String id, String type,
      BillingDetailsCallback listener, IInAppBillingService service, String packageName) {
    this.productId = id;
    this.listener = listener;
    this.service = service;
    this.productType = type;
    this.packageName = packageName;
    productInfo = new ProductDetails();
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return fetchPrice((Void[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    deliverPrice((Void) result);
  }

  /**
   * The real part that loads the price.
   */
  protected Void fetchPrice(Void... voids) {
    // Only a single product id is sent per request.
    ArrayList<String> itemIds = new ArrayList<String>();
    // Stays failed unless price and currency are both parsed, so any exception or non-OK code
    // reports onPriceFailed.
    hasFailed = true;
    try {
      itemIds.add(this.productId);
      final Bundle skuDetails = new Bundle();
      skuDetails.putStringArrayList("ITEM_ID_LIST", itemIds);
      // Must match the API version used by the other billing calls.
      final int apiVersion = 3;
      final Bundle response =
          this.service.getSkuDetails(apiVersion,
              this.packageName,
              this.productType,
              skuDetails);
      // retrieve the response
      int responseCode = response.getInt("RESPONSE_CODE");
      if (ResponseCode.fromInt(responseCode) == ResponseCode.RESULT_OK) {
        final ArrayList<String> responseList = response.getStringArrayList("DETAILS_LIST");

        if (responseList != null && !responseList.isEmpty()) {
          // Only the first details entry is read, matching the single requested id.
          final String jsonStr = responseList.get(0);
          JSONObject object = new JSONObject(jsonStr);
          // store price and currency
          this.productInfo.setPrice(object.getString("price"));
          this.productInfo.setCurrencyCode(object.getString("price_currency_code"));
          hasFailed = false;
        }
      }

    } catch (Exception e) {
      Log.w("Ralsavia", "BillingSPService.getProductPrice - an exception occurs during price retrieving: ", e);
    }

    // The result travels through the fields; the null return only fills the AsyncTask result.
    return null;
  }

  /**
   * Notify the price back to the main thread.
   */
  protected void deliverPrice(Void result) {
    // With no callback the result is dropped silently.
    if (this.listener != null) {
      if (!hasFailed) {
          this.listener.onSuccess(this.productId, this.productInfo);
      } else {
          this.listener.onFailure();
      }
    }
  }


}
