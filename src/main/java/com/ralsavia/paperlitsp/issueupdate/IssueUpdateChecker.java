/*
 * Checks whether a newer server copy of the open issue exists and, if so, asks the reader host to
 * offer it. After attach supplies the host and issue, checkForUpdate runs requestArchivedIssues on
 * the worker executor, which asks the repository for the publication's issues. The callback finds
 * the open issue and builds an updated copy with a variant the user may download. It compares that
 * copy's version timestamp with the archived entry's modified date and, when the copy is newer,
 * posts notifyIfUpdated to the UI executor. detach clears the host, the issue and the preferences,
 * so late callbacks return early.
 */
package com.ralsavia.paperlitsp.issueupdate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.data.PublicationRepository;
import com.ralsavia.paperlitcore.domain.IssueInfo;
import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.paperlitcore.domain.IssueVariantSelector;
import com.ralsavia.paperlitcore.domain.IssuesResult;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.paperlitsp.common.app.image.MenuIconLoader;
import com.ralsavia.paperlitsp.purchase.PurchaseResolver;
import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.threading.executor.ReaderListener;
import com.ralsavia.reader.threading.executor.UiExecutor;
import com.ralsavia.reader.utils.IssueStorage;
import com.ralsavia.reader.utils.ReaderHost;
import com.ralsavia.reader.utils.UpdateChecker;
import com.ralsavia.reader.utils.listener.IssueUpdateListener;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.validation.Preconditions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IssueUpdateChecker implements UpdateChecker {
    private PPIssue issue;
    /**
     * Admits one check at a time: it is set before the worker task is queued and cleared by the
     * early return in requestArchivedIssues or at the end of the repository callback.
     */
    private boolean checking = false;

    private IssueVariantSelector variantSelector;

    private final ReaderListener workerExecutor;
    private final UiExecutor uiExecutor;
    /**
     * Package-private so ListenerInjector can assign it after construction; the constructor leaves
     * it null.
     */
    IssueUpdateListener listener;
    private ReaderHost readerHost;
    private final IssueStorage issueStorage;
    @SuppressLint("SimpleDateFormat")
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final MenuIconLoader iconLoader;
    private final PublicationRepository fetcher;
    private SharedPreferences preferences;
    private AppConfiguration configuration;
    /**
     * Built once in the constructor from the store's transactions and used to work out which issue
     * ids the user has purchased.
     */
    private PurchasedTransactionList purchasedTransactions;

    private PublicationRepository.Callback archiveCallback = new PublicationRepository.Callback() {

        @Override
        public void onIssuesLoaded(String publicationId, IssuesResult issuesResult, List<PPArchivedIssue> archivedIssues) {
            // A null issue means detach ran before the result arrived.
            if (issue == null || issuesResult == null || issuesResult.size() == 0) {
                // Check failed or not needed.
                checking = false;
                return;
            }

            // Update the local issue with content infos.
            final IssueInfo issueInfo = issuesResult.findIssue(issue.getIssueId());
            if (issueInfo != null) {
                applyUpdate(issueInfo, archivedIssues);
            }

            checking = false;
        }

        @Override
        public void onError(LoadError loadError) {
            // Check failed, allow a new check.
            checking = false;
        }
    };

    public IssueUpdateChecker(PublicationRepository fetcher, ReaderListener workerExecutor, UiExecutor uiExecutor, AppConfiguration configuration,
                              MenuIconLoader iconLoader, IssueStorage issueStorage,
                              TransactionStore transactionStore) {
        this.fetcher = fetcher;
        this.workerExecutor = workerExecutor;
        this.uiExecutor = uiExecutor;
        this.issueStorage = issueStorage;
        this.iconLoader = iconLoader;
        this.configuration = configuration;
        // The device and display profiles decide which variant is picked for this device.
        this.variantSelector = new IssueVariantSelector(ReaderActivities.getInstance().getDeviceProfile(), ReaderActivities.getDisplayProfile());
        this.purchasedTransactions = new PurchasedTransactionList(transactionStore.getTransactions());
    }

    @Override
    public void attach(ReaderHost readerHost, PPIssue issue, Context context) {
        this.readerHost = readerHost;
        this.issue = issue;
        // Refused update versions are stored here under publicationId/issueId keys, and the same
        // preferences are handed to the host in notifyIfUpdated.
        this.preferences = readerHost.getHostContext().getSharedPreferences("SPIssueUpdateChecker.refusedUpdates", Context.MODE_PRIVATE);
    }

    @Override
    public void onUpdateRefused(PPIssue ppIssue) {
    }

    @Override
    public void detach() {
        this.readerHost = null;
        this.issue = null;
        this.preferences = null;
    }

    @Override
    public void checkForUpdate() {
        if (!checking) {
            checking = true;
            // The flag is set on the calling thread before queuing, so a second call made before
            // the worker starts is ignored.
            workerExecutor.execute(() -> requestArchivedIssues());
        }
    }

    private void scheduleIssueUpdate(final PPIssue issue) {
        uiExecutor.execute(() -> notifyIfUpdated(issue));
    }

    private void requestArchivedIssues() {
        // The early return must reset the flag, or no later check could ever start.
        if (readerHost == null || issue == null || fetcher == null) {
            checking = false;
            return;
        }

        fetcher.loadIssues(issue.getPublicationId(), issue.getIssueId(), archiveCallback, false);
    }

    private void notifyIfUpdated(PPIssue issue) {
        if (readerHost == null) {
            return;
        }

        // The key uses the attached issue, not the parameter; for example, publication p1 and
        // issue 42 give the key p1/42.
        final String issueKey = this.issue.getPublicationId() + "/" + this.issue.getIssueId();
        final String refusedIssueVersion = preferences.getString(issueKey, null);

        // TextUtils.equals treats two nulls as equal, so a version that was refused before stays
        // silent, while any other version, or one with no refusal stored, is shown.
        if (!TextUtils.equals(issue.getVersion(), refusedIssueVersion)) {
            readerHost.showIssueUpdate(
                    issueKey,
                    "",
                    preferences,
                    issue);
        }
    }

    private void applyUpdate(IssueInfo issueInfo, List<PPArchivedIssue> archivedIssues) {
        Preconditions.checkNotNull(issue);
        // Null when no variant with a URL fits the user's format, resolution and purchases, in
        // which case nothing is offered.
        PPIssue updatedIssue = buildUpdatedIssue(issueInfo);
        if (updatedIssue != null) {
            // Only a server version later than the archive's modified date schedules a
            // notification, and the variant selected for this device is applied to the updated
            // issue first.
            if (isNewerThanArchive(updatedIssue, archivedIssues)) {
                final IssueVariant issueVariant = variantSelector.selectVariant(issueInfo.getVariants());
                updatedIssue.updateVariant(issueStorage, issueVariant);
                scheduleIssueUpdate(updatedIssue);
            } else if (isSameIssue(updatedIssue)) {
                // It's the same issue we're consuming. What to do?
            }
        }
    }

    private PPIssue buildUpdatedIssue(IssueInfo issueInfo) {
        int[] purchasedIssues = getPurchasedIssueIds();
        IssueVariant variant = findVariant(issueInfo, purchasedIssues);
        PPIssue updatedIssue = null;
        if (variant != null && !TextUtils.isEmpty(variant.getUrl())) {
            // Built from the attached issue, then given the purchased ids, the found variant and
            // the server version.
            updatedIssue = new PPIssue(issue);
            updatedIssue.setPurchasedIds(purchasedIssues);
            updatedIssue.setVariant(variant);
            updatedIssue.setVersion(issueInfo.getVersion());
        }
        return updatedIssue;
    }

    private IssueVariant findVariant(IssueInfo issueInfo, int[] purchasedIssues) {
        if (issue == null || issueInfo == null)
            return null;

        return variantSelector.findVariant(issue.getFormat(), issue.getResolution(), issueInfo.getFormats(), issueInfo.getVariants(), purchasedIssues);
    }

    private int[] getPurchasedIssueIds() {
        PurchaseResolver resolver = new PurchaseResolver(purchasedTransactions);

        final PurchasedTransaction pt = resolver.findTransaction(new IssueModel(issue));
        // Null when no transaction matches this issue; the selector then receives null purchased
        // ids.
        return pt != null
                ? pt.getIssueIds()
                : null;
    }

    private boolean isSameIssue(PPIssue updatedIssue) {
        // Compares content ids without regard to case; a null id on the updated issue gives false.
        return updatedIssue.getContentId() != null && updatedIssue.getContentId().equalsIgnoreCase(
                this.issue.getContentId());
    }

    private boolean isNewerThanArchive(PPIssue ppIssue, List<PPArchivedIssue> archivedIssues) {
        try {
            Date issueModified = dateFormat.parse(ppIssue.getVersion());
            PPArchivedIssue archivedIssue = findArchivedIssue(archivedIssues);
            Date archiveModified = dateFormat.parse(archivedIssue.getModifiedDate());
            return issueModified.after(archiveModified);
        } catch (Exception ex) {
            Logger.e("Parse exception when checking for issue update: " + ex.getMessage());
        }
        return false;
    }

    private PPArchivedIssue findArchivedIssue(List<PPArchivedIssue> archivedIssues) {
        for (PPArchivedIssue archivedIssue : archivedIssues) {
            // The first entry with an equal issue id wins.
            if (archivedIssue.getIssueId().equals(issue.getIssueId())) {
                return archivedIssue;
            }
        }
        return null;
    }
}
