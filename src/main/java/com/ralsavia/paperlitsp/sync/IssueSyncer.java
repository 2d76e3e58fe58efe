/*
 * Starts an ArchivedIssuesSyncTask over the injected ArchiveStore and BillingRepository; the
 * constructor's Injector.inject call fills both fields, and each sync() call creates and starts a
 * fresh task.
 */
package com.ralsavia.paperlitsp.sync;

import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.reader.model.archive.ArchiveStore;
import com.ralsavia.reader.model.archive.ArchivedIssuesSyncTask;

import javax.inject.Inject;

public class IssueSyncer {

    @Inject
    ArchiveStore archiveStore;
    @Inject
    BillingRepository billingRepository;

    public IssueSyncer() {
        Injector.inject(this);
    }

    public void sync() {
        new ArchivedIssuesSyncTask(archiveStore, billingRepository).start();
    }

}
