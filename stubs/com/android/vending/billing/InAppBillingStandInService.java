// Stand-in for the Google Play billing service that apps bind to. It serves InAppBillingStandIn
// with the product list of the asset billing-standin-products.json (a JSON array of SkuDetails).
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class InAppBillingStandInService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        ArrayList<String> products = new ArrayList<>();
        try (InputStream in = getAssets().open("billing-standin-products.json")) {
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                products.add(array.getJSONObject(i).toString());
            }
            return new InAppBillingStandIn(this, products);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
