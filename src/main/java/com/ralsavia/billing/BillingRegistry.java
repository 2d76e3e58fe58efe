package com.ralsavia.billing;

import com.ralsavia.billing.consumption.ServiceConsumer;

import dagger.MembersInjector;

/**
 * Static hook through which billing objects built outside the Dagger graph get their
 * dependencies. The injector is installed once by the app's component; until then a(...) leaves
 * the object as it is.
 */
public final class BillingRegistry {

    private static MembersInjector<ServiceConsumer> serviceConsumerInjector;

    private BillingRegistry() {
    }

    public static void install(MembersInjector<ServiceConsumer> injector) {
        serviceConsumerInjector = injector;
    }

    /**
     * Fills the consumer's repository and listener.
     */
    public static void a(ServiceConsumer consumer) {
        MembersInjector<ServiceConsumer> injector = serviceConsumerInjector;
        if (injector != null) {
            injector.injectMembers(consumer);
        }
    }
}
