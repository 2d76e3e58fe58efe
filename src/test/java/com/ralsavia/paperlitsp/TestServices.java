package com.ralsavia.paperlitsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingStandInService;
import com.ralsavia.billing.services.BillingSPService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric runs no bound services by itself: this creates the app's billing service and the
 * store stand-in and answers their bindService intents with their binders, as Android would.
 */
public final class TestServices {

    public static void register() {
        Application app = RuntimeEnvironment.getApplication();
        bind(app, new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(app.getPackageName()),
                InAppBillingStandInService.class);
        bind(app, new Intent(app, BillingSPService.class), BillingSPService.class);
    }

    private static void bind(Application app, Intent intent, Class<? extends Service> type) {
        Service service = Robolectric.setupService(type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, type), service.onBind(intent));
    }
}
