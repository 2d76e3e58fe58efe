/*
 * Implements the app's Navigator by turning navigation requests into reader activity launches,
 * paywall and sign-in dialogs, and home-screen fragments placed through the FragmentRouter. Issue
 * opening flows from openIssue to openIssueWithPages, which either goes straight to openReader or
 * first runs an asynchronous purchase check whose callback opens the reader or shows a paywall,
 * sign-in screen or error toast. AppConfiguration flags choose among these branches, and most
 * screens report a view path to the Tracker once shown. Most fragment screens are guarded by tag
 * lookups so that repeated requests reuse a present fragment rather than stacking another.
 */
package com.ralsavia.paperlitsp.navigation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.ralsavia.billing.PurchaseCheckCallback;
import com.ralsavia.billing.PurchaseCheckTask;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.hpubreader.core.ui.reader.HpubReaderScreen;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.issueupdate.FragmentRouter;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarksIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;
import com.ralsavia.paperlitsp.presentation.view.FeedFragmentUpdate;
import com.ralsavia.paperlitsp.presentation.view.WebContentUpdate;
import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.analytics.Tracker;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.util.DateUtils;
import com.ralsavia.reader.util.PageResolver;
import com.ralsavia.readers.ReaderActivity;

import java.util.List;

/**
 * Represents an implementation of the navigator interface
 */

public class AppNavigator implements Navigator {

    /**
     * Places, finds and updates fragments by tag string and switches home sections; a tag must be
     * spelled the same in hasFragment, addFragment and updateFragment for the duplicate checks to
     * work.
     */
    private FragmentRouter fragmentRouter;

    /**
     * Only read when a PurchaseCheckTask is started.
     */
    BillingRepository session;

    Tracker tracker;

    /**
     * Supplies the session user id and the application context used when an issue open is
     * recorded.
     */
    SPApplication application;

    /**
     * Its flags decide whether purchase checks run and whether a paywall or SSO is offered; it
     * also receives a record of each issue open.
     */
    private AppConfiguration configuration;

    /**
     * All collaborators are stored as given with no null checks, so a null one fails only when a
     * method that uses it runs.
     */
    public AppNavigator(FragmentRouter fragmentRouter, AppConfiguration configuration, BillingRepository session, SPApplication application, Tracker tracker) {
        this.fragmentRouter = fragmentRouter;
        this.tracker = tracker;
        this.configuration = configuration;
        this.session = session;
        this.application = application;
    }

    /**
     * Open the reader screen in the specific page with the given issue
     *
     * @param activity Calling activity
     * @param issue    the issue to open
     * @param page     the page to reach
     */
    @Override
    public void openIssue(final FragmentActivity activity, final IssueModel issue, int page) {
        // Uses the issue's own page list; callers needing a different list call openIssueWithPages
        // directly.
        openIssueWithPages(activity, issue, page, issue.getPages());
    }

    @Override
    public void openIssueWithPages(final FragmentActivity activity, final IssueModel issue, final int page, final int[] pages) {
        IssueStatus type = issue.getStatus();
        boolean isFree = issue.isFree();
        // With purchase checks disabled, every issue opens regardless of its status or price.
        if (configuration.isPurchaseCheckEnabled()) {
            // Accessible or free issues skip the check; only the rest go through
            // checkPurchaseThenOpen, where the reader can open only later, from its callback.
            if (type.isAccessible() || isFree) {
                openReader(activity, issue, page, pages);
            }else {
                checkPurchaseThenOpen(activity, issue, page, pages);
            }
        } else {
            openReader(activity, issue, page, pages);
        }

    }
    /**
     * The check runs asynchronously; the reader opens from the callback, else the paywall or sign-in
     * is shown, or a long toast when neither is enabled.
     */
    private void checkPurchaseThenOpen(FragmentActivity activity, IssueModel issue, int page, int[] pages) {
        // Branch order gives the paywall precedence over SSO when both are enabled.
        PurchaseCheckCallback callbank = result -> {
            // A null result (no answer from the repository) counts as not purchased.
            if (Boolean.TRUE.equals(result)) {
                openReader(activity, issue, page, pages);
            } else if (configuration.isPaywallEnabled()) {
                // Not purchased: the paywall for this issue and its publication instead of the reader.
                PaywallModel paywallModel = new PaywallModel(null, null, null, null, null, issue.getIssueId(), 0, "", null, null, null);
                // Set after construction because the constructor takes no publication id, and
                // trackPaywall records a view only when both issue and publication ids are
                // present.
                paywallModel.setPublicationId(issue.getPublicationId());
                showPaywallDialog(activity, paywallModel, 0);
            } else if (configuration.isSsoEnabled()) {
                showSsoFragment();
            } else {
                Toast.makeText(activity,R.string.sp_error_message, Toast.LENGTH_LONG).show();
            }
        };
        // The check is keyed by the issue's product id rather than its issue id.
        new PurchaseCheckTask(activity, session, callbank, issue.getProductId()).execute();
    }

    /**
     * Open the reader in the specific page with the given issue
     *
     * @param activity Calling activity
     * @param issue    the issue to open
     * @param page     the page to reach
     */
    @Override
    public void openReader(FragmentActivity activity, final IssueModel issue, int page, final int[] pages) {
        // A page of -1 means no page was chosen; resolvePage replaces it for readers other than
        // hpub.
        int pageToVisualize = page;
        // The calling activity starts the reader while none is current (not yet resumed, or paused).
        Activity currentActivity = ReaderActivities.getCurrentActivity() != null ? ReaderActivities.getCurrentActivity() : activity;
        // Resolved once and reused for the activity class, the page resolution and the finish
        // decision, so all three agree on the reader kind.
        String readerType = resolveReaderType(issue);
        Intent intent = intentForType(activity, readerType);
        // The whole issue travels with the intent, next to the separate id and page extras added
        // below.
        intent.putExtra("paperlitsp.issuemodel", issue);

        String issueID = issue.getIssueId();
        String publicationID = issue.getPublicationId();

        // Example: page -1 with reader type "pdf" becomes PageResolver's answer for that
        // publication and issue; with "hpub" the -1 is passed on unchanged.
        pageToVisualize = resolvePage(pageToVisualize, readerType, issueID, publicationID);

        intent.putExtra("READER_INTENT_PAGE_NUMBER", pageToVisualize);
        intent.putExtra("READER_INTENT_ISSUE_ID", issueID);
        intent.putExtra("READER_INTENT_PUBLICATION_ID", publicationID);

        // Recorded before the activity switch, so the open is logged even when no activity exists.
        configuration.onIssueOpened(issueID, publicationID, application.getSessionUserId(), DateUtils.getCurrentDate(application.getApplicationContext()));

        // With no activity the intent is never started, but the view is still tracked below.
        if (currentActivity != null) {
            // Only the home screen is asked to prepare before the reader starts; other activities
            // skip this step.
            if (currentActivity instanceof PPNativeHomeActivity) {
                ((PPNativeHomeActivity) currentActivity).prepareForNavigation();
            }

            // Start reader activity
            currentActivity.startActivity(intent);
            // The current reader activity is no longer needed

            if (shouldFinishActivity(readerType, currentActivity)) {
                currentActivity.finish();
            }
        }

        // Example: publication "p1" and issue "i9" give "reader/p1/i9". The view is tracked
        // against the calling activity, not the current one.
        String viewPath = "reader/{publicationId}/{issueId}".replace("{publicationId}", publicationID).replace("{issueId}", issueID);
        tracker.trackView(viewPath, activity);
    }

    private String resolveReaderType(IssueModel issue) {
        String reader = issue.getReaderType();
        // Null becomes "none" so the string switches below never receive null, which would throw;
        // "none" is then handled like "pdf".
        if (reader == null) reader = "none";

        return reader;
    }

    private Intent intentForType(FragmentActivity activity, String readerType) {
        Intent intent;
        switch (readerType) {
            // Default shares the pdf branch, so any unrecognised reader type opens the PDF reader.
            default:
            case "none":
            case "pdf":
                intent = new Intent(activity, PPPdfReaderActivity.class);
                break;
            case "hpub":
                intent = new Intent(activity, HpubReaderActivity.class);
                break;
            case "folio":
                intent = new Intent(activity, PPFolioReaderActivity.class);
                break;
        }

        return intent;
    }

    private int resolvePage(int pageToVisualize, String readerType, String issueID, String publicationID) {
        // Only exactly -1 triggers resolution; every other value, including other negatives,
        // passes through as given.
        if (pageToVisualize == -1 && !readerType.equals("hpub")) {
            PageResolver resolver = new PageResolver();
            pageToVisualize = resolver.resolve(publicationID, issueID);
        }
        return pageToVisualize;
    }

    /**
     * Finishes the current activity only when it is a ReaderActivity or HpubReaderScreen that is
     * not already of the target reader's kind. Example: from an HpubReaderScreen, opening a "pdf"
     * issue gives true and the old screen closes, while opening another "hpub" issue gives false
     * and it stays in the back stack. Any other activity, such as the home screen, is never
     * finished.
     */
    private boolean shouldFinishActivity(String readerType, Activity currentActivity) {
        boolean shouldFinish = currentActivity instanceof ReaderActivity || currentActivity instanceof HpubReaderScreen;
        if (shouldFinish)
            switch (readerType) {
                case "hpub":
                    shouldFinish = !(currentActivity instanceof HpubReaderScreen);
                    break;
                default:
                case "none":
                case "pdf":
                    shouldFinish = !(currentActivity instanceof PPPdfReaderActivity);
                    break;
                case "folio":
                    shouldFinish = !(currentActivity instanceof PPFolioReaderActivity);
                    break;
            }
        return shouldFinish;
    }

    /**
     * Open the preview screen in the specific page with the given issue
     *
     * @param activity Calling activity
     * @param issue    the issue to open
     */
    @Override
    public void openPreview(IssueModel issue, FragmentActivity activity) {
        String issueID = issue.getIssueId();
        String publicationID = issue.getPublicationId();

        // Changes the passed issue itself, so the caller's IssueModel stays flagged as a preview
        // with user "unknow" after this call.
        issue.setUserId("unknow");
        issue.setPreview(true);
        // Page -1 lets openReader resolve the start page unless the reader type is hpub; no page
        // list is passed.
        openReader(activity, issue, -1, null);

        // This adds a second tracked view after the one openReader records.
        String viewPath = "readerPreview/{publicationId}/{issueId}".replace("{publicationId}", publicationID).replace("{issueId}", issueID);
        tracker.trackView(viewPath, activity);
    }

    @Override
    public void showPaywallOrSso(FragmentActivity activity, String backgroundImageURL, String logoImageURL, String textColor, String activeTextColor, String bgColor, String latestIssueId, int showAsModal, String ssoEndPointURL, String custom1, String custom2, String custom3) {
        // Paywall takes precedence; with neither flag enabled the call does nothing.
        if (configuration.isPaywallEnabled()) {
            showPaywall(activity, backgroundImageURL, logoImageURL, textColor, activeTextColor, bgColor, latestIssueId, showAsModal, ssoEndPointURL, custom1, custom2, custom3);
        } else if (configuration.isSsoEnabled()) {
            showSsoFragment();
        }

    }

    @Override
    public void showPaywallForIssue(FragmentActivity activity, PPIssue issue) {
        // The issue supplies all styling, ids and custom fields except the SSO endpoint, which is
        // passed as an empty string.
        this.showPaywall(activity, issue.getBackgroundImageUrl(), issue.getLogoImageUrl(), issue.getTextColor(), issue.getActiveTextColor(), issue.getBgColor(), issue.getLatestIssueId(), issue.getShowAsModal(), "",
                issue.getCustom1(), issue.getCustom2(), issue.getCustom3());
    }

    public void showPaywall(FragmentActivity activity, String backgroundImageURL, String logoImageURL, String textColor, String activeTextColor, String bgColor, String latestIssueId, int showAsModal, String ssoEndPointURL, String custom1, String custom2, String custom3) {
        PaywallModel paywallModel = new PaywallModel(backgroundImageURL, logoImageURL, textColor, activeTextColor, bgColor, latestIssueId, showAsModal, ssoEndPointURL, custom1, custom2, custom3);
        // Type 0 marks the paywall built from explicit styling, while type 1 marks the default model
        // from showNewPaywall.
        showPaywallDialog(activity, paywallModel, 0);
    }

    private void showPaywallDialog(FragmentActivity activity, PaywallModel paywallModel, int type) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            // Looks up the dialog by a fixed tag, so a request arriving while a paywall is showing
            // is dropped, together with its tracking.
            Fragment fragmentByTag = fm.findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG");
            //Show paywall if it's not already shown
            if (fragmentByTag == null) {
                PaywallDialogFragment df = PaywallDialogFragment.newInstance(paywallModel, type);
                df.show(fm, "com.ralsavia.PaywallDialogFragment.TAG");
                trackPaywall(paywallModel, activity);
            }
        }
    }

    private void trackPaywall(PaywallModel paywallModel, FragmentActivity activity) {
        // Tracks only when the model carries both ids. Example: issue "i9" of publication "p1"
        // gives "paywall/p1/i9".
        if (paywallModel != null && paywallModel.getIssueId() != null && paywallModel.getPublicationId() != null) {
            String viewPath = "paywall/{publicationId}/{issueId}".replace("{issueId}", paywallModel.getIssueId()).replace("{publicationId}", paywallModel.getPublicationId());
            tracker.trackView(viewPath, activity);
        }
    }

    @Override
    public void showSso(FragmentActivity activity) {
        // Shows the sign-in dialog on every call through the activity's fragment manager, unlike
        // showSsoFragment, which goes through the router and skips when its tag is present.
        SSOFragment.newInstance().show(activity.getSupportFragmentManager(), "SSOFragment.FragmentContainer");
    }

    @Override
    public void showSsoFragment() {
        if (!fragmentRouter.hasFragment("SSOFragment.FragmentContainer")) {
            SSOFragment ssoFragment = SSOFragment.newInstance();
            fragmentRouter.addFragment(ssoFragment, "SSOFragment.FragmentContainer");
        }
    }

    @Override
    public void showPurchaseRestore() {
        // A repeated request while the restore screen is present does nothing.
        if (!fragmentRouter.hasFragment("PurchaseRestoreFragment.FragmentContainer")) {
            PurchaseRestoreFragment restoreFragment = PurchaseRestoreFragment.newInstance();
            fragmentRouter.addFragment(restoreFragment, "PurchaseRestoreFragment.FragmentContainer");
        }
    }

    @Override
    public void showNewPaywall(FragmentActivity activity) {
        // Type 1 with a default-constructed model; like the other paywall routes it is dropped
        // while a paywall dialog is already shown.
        PaywallModel paywallModel = new PaywallModel();
        showPaywallDialog(activity, paywallModel, 1);
    }

    @Override
    public void showCoupon(FragmentActivity activity) {
        // Tracking sits inside the check, so "couponForm" is recorded only when a new coupon
        // screen is added.
        if (!fragmentRouter.hasFragment("SSOCouponFragment.Fragment")) {
            CouponFragment couponFragment = CouponFragment.newInstance();
            fragmentRouter.addFragment(couponFragment, "SSOCouponFragment.Fragment");

            tracker.trackView("couponForm", activity);
        }
    }

    @Override
    public void showContactUs(FragmentActivity activity) {
        // No duplicate check here: each call shows a new dialog and tracks "contactUs";
        // showCredits works the same way.
        ContactUsDialogFragment
                .newInstance()
                .show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.contactUsFragment");
        tracker.trackView("contactUs", activity);
    }

    @Override
    public void showCredits(FragmentActivity activity) {
        CreditsDialogFragment
                .newInstance()
                .show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.creditsFragment");
        tracker.trackView("credits", activity);
    }

    @Override
    public void showFeed(FragmentActivity activity, int channelId, CharSequence title) {
        // The section is selected on every call, whether the feed fragment is new or reused.
        fragmentRouter.selectSection(FragmentRouter.Section.FEED, null, null, null);

        if (!fragmentRouter.hasFragment("FeedFragment.FragmentContainer")) {
            // The title must be non-null, since toString is called on it here, in the update
            // branch and in the view path.
            FeedFragment feedFragment = (FeedFragment) FeedFragment.newInstance(channelId, title.toString());
            fragmentRouter.addFragment(feedFragment, "FeedFragment.FragmentContainer");
        } else {
            // An existing feed fragment gets the new channel id and title as an update instead of
            // being replaced.
            FeedFragmentUpdate feedFragmentUpdate = new FeedFragmentUpdate(channelId, title.toString());
            fragmentRouter.updateFragment("FeedFragment.FragmentContainer", feedFragmentUpdate);
        }

        // Example: title "Sport" gives "channel/Sport".
        String viewPath = "channel/{channelName}".replace("{channelName}", title);
        tracker.trackView(viewPath, activity);
    }

    @Override
    public void showArchive(FragmentActivity activity, List<String> editionsIds, int currentIndex) {
        // Archive also uses the FEED section and, unlike the feed, adds a new fragment on every
        // call with no presence check and no tracking.
        fragmentRouter.selectSection(FragmentRouter.Section.FEED, null, null, null);
        ArchiveFragment archiveFragment = ArchiveFragment
                .newInstance(activity, editionsIds, currentIndex);
        fragmentRouter.addFragment(archiveFragment, "archive.fragment");
    }

    @Override
    public void showBookmarks(FragmentActivity activity, List<String> issueIds) {
        fragmentRouter.selectSection(FragmentRouter.Section.BOOKMARKS, null, null, null);

        if (!fragmentRouter.hasFragment("BookmarksIssueSelectionFragment.FragmentContainer")) {
            // A bookmarks fragment that is already present is kept as is and does not receive the
            // new issueIds.
            BookmarksIssueSelectionFragment fragment = BookmarksIssueSelectionFragment.newInstance(activity, issueIds, 1);
            fragmentRouter.addFragment(fragment, "BookmarksIssueSelectionFragment.FragmentContainer");
        }
        // The home activity prepares for navigation on every call, and "bookmarks" is tracked
        // whether or not a fragment was added.
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).prepareForNavigation();
        }

        tracker.trackView("bookmarks", activity);
    }

    @Override
    public void showWebContent(FragmentActivity activity, String title, String webViewURL) {
        // The title goes to the section selection, while only the URL goes to the fragment.
        fragmentRouter.selectSection(FragmentRouter.Section.WEBCONTENT, title, null, null);

        if (!fragmentRouter.hasFragment("WebContentLiveFragment.TAG")) {
            WebContentLiveFragment webContentFragment = WebContentLiveFragment.newInstance(webViewURL);
            fragmentRouter.addFragment(webContentFragment, "WebContentLiveFragment.TAG");
        } else {
            // An existing web fragment is pointed at the new URL through an update rather than
            // recreated.
            WebContentUpdate webContentUpdate = new WebContentUpdate(webViewURL);
            fragmentRouter.updateFragment("WebContentLiveFragment.TAG", webContentUpdate);
        }

        // The URL is inserted into the path as it is, without encoding.
        String viewPath = "webContent/{url}".replace("{url}", webViewURL);
        tracker.trackView(viewPath, activity);
    }

    @Override
    public void openDrawer(FragmentActivity activity) {
        // This and the other home-activity calls below do nothing for any other FragmentActivity.
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).openDrawer();
        }
    }

    @Override
    public void openHomeSection(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).openHomeSection();
        }
    }

    @Override
    public void refreshHome(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).refreshHome();
        }
    }

    @Override
    public void showSettings(FragmentActivity activity) {
        // The settings screen is added at most once while its tag is present; no view is tracked.
        if (!fragmentRouter.hasFragment("SettingsFragment.TAG")) {
            SettingsFragment settingsFragment = SettingsFragment.newInstance();
            fragmentRouter.addFragment(settingsFragment, "SettingsFragment.TAG");
        }
    }

    @Override
    public void showSearchNewsstand(FragmentActivity activity) {
        if (!fragmentRouter.hasFragment("SearchNewsstandDialogFragment.TAG")) {
            SearchNewsstandDialogFragment searchFragment = SearchNewsstandDialogFragment.newInstance();
            fragmentRouter.addFragment(searchFragment, "SearchNewsstandDialogFragment.TAG");
        }
    }

    @Override
    public void selectHomeTab(FragmentActivity activity, int tab) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).selectHomeTab(tab);
        }
    }

    @Override
    public void closeMenu(FragmentActivity activity) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).prepareForNavigation();
        }
    }

    @Override
    public void showNativeHome(FragmentActivity activity, List<String> names, int template) {
        // Sets the template first, then opens the home section and refreshes it; outside
        // PPNativeHomeActivity nothing happens.
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).setSelectedTemplate(template);
            openHomeSection(activity);
            refreshHome(activity);
        }
    }

    @Override
    public void openSearch(FragmentActivity activity) {
        // Shares showSearchNewsstand's tag check, so search is added at most once from either
        // entry point.
        showSearchNewsstand(activity);
    }

}
