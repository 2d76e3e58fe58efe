/*
 * Holds one ArchivePresenter and, for each intent delivered, feeds the presenter's current
 * selection back into onIssueSelected(IssueModel). With no selection nothing happens. Which
 * intents arrive depends on how the receiver is registered.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.model.IssueModel;

/**
 * On a completed purchase, selects the archive's current issue again so its state is shown anew.
 */
class ArchiveReceiver extends BroadcastReceiver {

    private final ArchivePresenter presenter;
    final AppConfiguration appConfiguration;
    final TransactionStore transactionStore;

    ArchiveReceiver(ArchivePresenter presenter, AppConfiguration appConfiguration, TransactionStore transactionStore) {
        this.presenter = presenter;
        this.appConfiguration = appConfiguration;
        this.transactionStore = transactionStore;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The selection is read when the broadcast arrives, not at construction, so it follows
        // whatever issue the presenter holds at that moment.
        IssueModel selected = presenter.getSelectedIssue();
        if (selected != null) {
            presenter.onIssueSelected(selected);
        }
    }
}
