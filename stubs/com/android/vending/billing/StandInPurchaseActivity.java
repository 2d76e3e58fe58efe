// Stand-in for Google Play's purchase screen: it ends at once, unpaid (user canceled), unless a
// test marked the product paid through InAppBillingStandIn.setPaid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StandInPurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productId = getIntent().getStringExtra("productId");
        Intent data = new Intent();
        if (InAppBillingStandIn.isPaid(productId)) {
            data.putExtra("RESPONSE_CODE", ResponseCode.RESULT_OK.getCode());
            data.putExtra("INAPP_PURCHASE_DATA", InAppBillingStandIn.purchaseData(getPackageName(), productId,
                    getIntent().getStringExtra("developerPayload")));
            data.putExtra("INAPP_DATA_SIGNATURE", "standin-signature");
            setResult(RESULT_OK, data);
        } else {
            data.putExtra("RESPONSE_CODE", ResponseCode.RESULT_USER_CANCELED.getCode());
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
