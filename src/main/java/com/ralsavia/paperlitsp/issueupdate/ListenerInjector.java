/*
 * Assigns the checker's package-private listener field, which is why this class sits in the
 * checker's package.
 */
package com.ralsavia.paperlitsp.issueupdate;

import com.ralsavia.reader.utils.listener.IssueUpdateListener;

public final class ListenerInjector {

    public static void injectListener(IssueUpdateChecker instance, IssueUpdateListener listener) {
        instance.listener = listener;
    }
}
