/*
 * Connects an archive screen's issue selection to routing: every selection callback first records
 * the issue in the shared selection model and then forwards it to the router, with or without an
 * activity or a list position. A receiver built from the app configuration and transaction store
 * is registered for the purchase-completed local broadcast at construction and unregistered in
 * detachView. attach only sends the activate broadcast to the archive fragment. setSelectionModel
 * must come before any selection callback, because those callbacks use the model without a null
 * check.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.paperlitsp.presentation.view.model.PublicationIssueSelectionModel;
import com.ralsavia.reader.model.IssueModel;

public class ArchivePresenter implements ActionCallbacks {

    private final ArchiveRouter navigator;
    private final ArchiveReceiver receiver;
    private final LocalBroadcastManager localBroadcastManager;

    private PublicationIssueSelectionModel selectionModel;

    public ArchivePresenter(ArchiveRouter navigator, AppConfiguration appConfiguration, TransactionStore transactionStore, LocalBroadcastManager localBroadcastManager) {
        this.localBroadcastManager = localBroadcastManager;
        this.receiver = new ArchiveReceiver(this, appConfiguration, transactionStore);
        this.navigator = navigator;
        // Registration happens in the constructor, so the receiver listens from creation until
        // detachView unregisters it with the same manager.
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted"));
    }

    public void attach(Context context) {
        broadcastActivateArchive(context);
    }

    private void broadcastActivateArchive(Context context) {
        // Uses the broadcast manager obtained from the given context rather than the injected one;
        // the activate extra is always true here.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent activateIntent = new Intent("ArchiveFragment.activateAction");
        activateIntent.putExtra("ArchiveFragment.activate", true);
        localBroadcastManager.sendBroadcast(activateIntent);
    }

    public void start() {

    }

    @Override
    public void detachView() {
        localBroadcastManager.unregisterReceiver(receiver);
    }

    public void setSelectionModel(PublicationIssueSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
        // Applies the model's current value straight away, so attaching a model also routes to
        // whatever it already holds.
        onIssueSelected(selectionModel.getSelection().getValue());
    }

    @Override
    public void onIssueSelected(IssueModel selectedIssue) {
        selectionModel.setSelectedIssue(selectedIssue);
        navigator.selectIssue(selectedIssue);
    }

    @Override
    public void onIssueSelected(FragmentActivity activity, IssueModel selectedIssue) {
        selectionModel.setSelectedIssue(selectedIssue);
        navigator.selectIssue(activity, selectedIssue);
    }

    @Override
    public void onIssueOpened(FragmentActivity activity, IssueModel selectedIssue) {
        selectionModel.setSelectedIssue(selectedIssue);
        navigator.openIssue(activity, selectedIssue);
    }

    @Override
    public IssueModel getSelectedIssue() {
        // The only callback that tolerates a missing model: before setSelectionModel it returns
        // null.
        return selectionModel == null ? null : selectionModel.getSelection().getValue();
    }

    @Override
    public void onIssueSelectedAt(FragmentActivity activity, IssueModel selectedIssue, int position) {
        selectionModel.setSelectedIssue(selectedIssue);
        navigator.selectIssueAt(activity, selectedIssue, position);
    }
}
