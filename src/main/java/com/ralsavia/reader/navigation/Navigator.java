/*
 * Declares the navigation operations that screens call to open readers, paywalls, sign-in and home
 * sections; most take the FragmentActivity to act from, while showSsoFragment and
 * showPurchaseRestore take no arguments.
 */
package com.ralsavia.reader.navigation;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

/**
 * Opens the app's screens: readers, paywall, sign-in and the home sections.
 */
public interface Navigator {

    /**
     * openIssue, openIssueWithPages and openReader all take an IssueModel and a start page; the
     * latter two also take an int array of pages, the same type IssueModel.getPages holds.
     */
    void openIssue(FragmentActivity activity, IssueModel issue, int page);

    void openIssueWithPages(FragmentActivity activity, IssueModel issue, int page, int[] pages);

    void openReader(FragmentActivity activity, IssueModel issue, int page, int[] pages);

    void openPreview(IssueModel issue, FragmentActivity activity);

    /**
     * Takes the paywall look as separate values, the same set PPIssue exposes through its getters
     * from getBackgroundImageUrl to getCustom3, plus a sign-in endpoint URL; showPaywallForIssue
     * takes the PPIssue that carries them.
     */
    void showPaywallOrSso(FragmentActivity activity, String backgroundImageURL, String logoImageURL, String textColor, String activeTextColor, String bgColor, String latestIssueId, int showAsModal, String ssoEndPointURL, String custom1, String custom2, String custom3);

    void showPaywallForIssue(FragmentActivity activity, PPIssue issue);

    void showSso(FragmentActivity activity);

    void showSsoFragment();

    void showPurchaseRestore();

    void showNewPaywall(FragmentActivity activity);

    void showCoupon(FragmentActivity activity);

    void showContactUs(FragmentActivity activity);

    void showCredits(FragmentActivity activity);

    void showFeed(FragmentActivity activity, int channelId, CharSequence title);

    void showArchive(FragmentActivity activity, List<String> editionsIds, int currentIndex);

    void showBookmarks(FragmentActivity activity, List<String> issueIds);

    void showWebContent(FragmentActivity activity, String title, String webViewURL);

    void openDrawer(FragmentActivity activity);

    void openHomeSection(FragmentActivity activity);

    void refreshHome(FragmentActivity activity);

    void showSettings(FragmentActivity activity);

    void showSearchNewsstand(FragmentActivity activity);

    void selectHomeTab(FragmentActivity activity, int tab);

    void closeMenu(FragmentActivity activity);

    void showNativeHome(FragmentActivity activity, List<String> names, int template);

    void openSearch(FragmentActivity activity);
}
