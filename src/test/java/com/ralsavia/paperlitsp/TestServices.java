package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandInService;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The tests' stand-in server and a main-looper wait; and, as Robolectric runs no bound services by
 * itself, register() creates the app's billing service and the store stand-in and answers their
 * bindService intents with their binders, as Android would.
 */
public final class TestServices {

    private static StubServer server;

    /**
     * Starts the stand-in server on the port of the app's server_base_url.
     */
    public static void startServer() throws IOException {
        server = new StubServer(8089);
        server.start();
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Runs the main looper until the condition holds, letting the loaders' threads answer.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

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
