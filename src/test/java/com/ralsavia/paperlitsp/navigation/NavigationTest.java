/*
 * Calls the Navigator taken by reflection from a started home activity and checks the results. The
 * results are: which reader activity is started and with which extras, which fragment appears
 * under a fixed tag for the paywall, sign-in and other screens, whether feed and web content
 * fragments are updated in place, and how the drawer, tabs and pager respond to home actions.
 * Outcomes are read from Robolectric's queue of started activities, from the fragment manager by
 * tag, and from the "View:" messages in ShadowLog. Each helper idles the main looper first, so
 * that posted starts and fragment transactions have already run.
 */
package com.ralsavia.paperlitsp.navigation;

import static com.ralsavia.paperlitsp.TestServices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.TestServices;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * AppNavigator, as the home screen reaches it: the navigator the component injected into
 * the started PPNativeHomeActivity, on the stand-in server's catalog (purchase check and paywall
 * enabled in the settings).
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * The tag the paywall dialog fragment is looked up under.
     */
    private static final String PAYWALL = "com.ralsavia.PaywallDialogFragment.TAG";
    private PPNativeHomeActivity home;
    private Navigator navigator;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServices.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestServices.stopServer();
    }


    @Before
    public void startHome() throws Exception {
        // Registered before the activity is built, so its service binds are answered; a new
        // activity is built for every test.
        TestServices.register();
        home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.native_home_activity_loading_progress).getVisibility() != android.view.View.VISIBLE);
        Field field = PPNativeHomeActivity.class.getDeclaredField("navigator");
        field.setAccessible(true);
        navigator = (Navigator) field.get(home);
    }

    /**
     * Builds an issue of publication "1" with product id "issue_" followed by the issue id; a null
     * reader type is allowed.
     */
    private static IssueModel issue(String issueId, String readerType, IssueStatus status) {
        IssueModel issue = new IssueModel("1", issueId);
        issue.setReaderType(readerType);
        issue.setStatus(status);
        issue.setProductId("issue_" + issueId);
        return issue;
    }

    /**
     * Returns null when nothing was started. Reading an intent removes it from the queue, so each
     * call sees only starts made since the previous call.
     */
    private Intent opened() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Looks for the text inside any message logged through ShadowLog.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Idles first, so pending fragment commits are applied before the lookup by tag.
     */
    private Fragment shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void freeIssueOpensItsReaderWithTheExtras() {
        navigator.openIssue(home, issue("11", "pdf", IssueStatus.FREE), 3);

        Intent intent = opened();
        assertEquals(PPPdfReaderActivity.class.getName(), intent.getComponent().getClassName());
        IssueModel sent = intent.getParcelableExtra("paperlitsp.issuemodel");
        assertEquals("11", sent.getIssueId());
        // The default of -2 makes a missing extra distinguishable from the -1 that other calls
        // send.
        assertEquals(3, intent.getIntExtra("READER_INTENT_PAGE_NUMBER", -2));
        assertEquals("11", intent.getStringExtra("READER_INTENT_ISSUE_ID"));
        assertEquals("1", intent.getStringExtra("READER_INTENT_PUBLICATION_ID"));
        // The logged screen name is made of the publication id and the issue id.
        assertTrue(logged("View: reader/1/11"));
    }

    @Test
    public void aFreeIssueInTheStartIntentOpensItsReader() {
        ReaderActivities.onPause(home);
        Intent start = new Intent(home, PPNativeHomeActivity.class).putExtra("paperlitsp.issuemodel", issue("11", "pdf", IssueStatus.FREE));
        // The second home activity is only created, so it has to start the reader for the issue in
        // its start intent from within onCreate.
        PPNativeHomeActivity opening = Robolectric.buildActivity(PPNativeHomeActivity.class, start).create().get();
        assertEquals(PPPdfReaderActivity.class.getName(), shadowOf(opening).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readerTypeChoosesTheReaderAndMinusOneTheSavedPage() {
        // The hpub reader receives -1 unchanged. With a null reader type the PDF reader is chosen,
        // and there -1 arrives as 0.
        navigator.openIssue(home, issue("21", "hpub", IssueStatus.PURCHASED), -1);
        Intent hpub = opened();
        assertEquals(HpubReaderActivity.class.getName(), hpub.getComponent().getClassName());
        assertEquals(-1, hpub.getIntExtra("READER_INTENT_PAGE_NUMBER", -2));

        navigator.openIssue(home, issue("12", "folio", IssueStatus.ARCHIVED), 0);
        assertEquals(PPFolioReaderActivity.class.getName(), opened().getComponent().getClassName());

        navigator.openIssue(home, issue("11", null, IssueStatus.FREE), -1);
        Intent pdf = opened();
        assertEquals(PPPdfReaderActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(0, pdf.getIntExtra("READER_INTENT_PAGE_NUMBER", -2));
    }

    @Test
    public void unpaidIssueIsCheckedAndShowsThePaywallNotTheReader() throws Exception {
        // The purchase check does not finish immediately, so waitFor keeps idling the looper until
        // the paywall fragment appears; no reader intent may have been started.
        navigator.openIssueWithPages(home, issue("12", "pdf", IssueStatus.FOR_SALE), 0, null);

        waitFor(() -> shown(PAYWALL) != null);
        assertNull(opened());
        // The paywall's arguments hold its model as a Serializable, and it names publication "1".
        PaywallModel model = (PaywallModel) shown(PAYWALL).getArguments().getSerializable("PaywallDialogFragment.model");
        assertEquals("1", model.getPublicationId());
    }

    @Test
    public void previewOpensTheReaderOnTheIssueAsPreview() {
        navigator.openPreview(issue("11", "pdf", IssueStatus.FOR_SALE), home);

        IssueModel sent = opened().getParcelableExtra("paperlitsp.issuemodel");
        assertTrue(sent.isPreview());
        // The sent issue carries the user id "unknow", spelled exactly as the assertion expects.
        assertEquals("unknow", sent.getUserId());
        assertTrue(logged("View: readerPreview/1/11"));
    }

    @Test
    public void paywallIsShownOnceUnderItsTag() {
        // showNewPaywall does not replace an open paywall: the same fragment instance remains
        // under the tag.
        navigator.showPaywallOrSso(home, null, null, "#000000", null, null, "11", 0, "", null, null, null);
        Fragment paywall = shown(PAYWALL);
        assertNotNull(paywall);
        navigator.showNewPaywall(home);
        assertSame(paywall, shown(PAYWALL));

        ((DialogFragment) paywall).dismiss();
        // After dismiss no fragment is left under the tag, and showPaywallForIssue adds a new
        // instance.
        assertNull(shown(PAYWALL));
        navigator.showPaywallForIssue(home, new PPIssue("1", "12"));
        assertNotSame(paywall, shown(PAYWALL));
        assertNotNull(shown(PAYWALL));
    }

    @Test
    public void signInShowsTheSsoScreenOnce() {
        // A second showSsoFragment keeps the same fragment. After the back stack is popped,
        // showSso shows the sign-in screen as a DialogFragment under the same tag.
        navigator.showSsoFragment();
        Fragment sso = shown("SSOFragment.FragmentContainer");
        assertNotNull(sso);
        navigator.showSsoFragment();
        assertSame(sso, shown("SSOFragment.FragmentContainer"));

        home.getSupportFragmentManager().popBackStackImmediate();
        navigator.showSso(home);
        assertTrue(shown("SSOFragment.FragmentContainer") instanceof DialogFragment);
    }

    @Test
    public void eachOtherScreenIsShownUnderItsTag() {
        navigator.showPurchaseRestore();
        assertNotNull(shown("PurchaseRestoreFragment.FragmentContainer"));
        navigator.showCoupon(home);
        assertNotNull(shown("SSOCouponFragment.Fragment"));
        navigator.showContactUs(home);
        assertNotNull(shown("PPNativeHomeActivity.contactUsFragment"));
        navigator.showCredits(home);
        assertNotNull(shown("PPNativeHomeActivity.creditsFragment"));
        navigator.showSettings(home);
        assertNotNull(shown("SettingsFragment.TAG"));
        navigator.showSearchNewsstand(home);
        assertNotNull(shown("SearchNewsstandDialogFragment.TAG"));
        // The archive screen receives a list of publication ids and an index.
        navigator.showArchive(home, Arrays.asList("1", "2"), 1);
        assertNotNull(shown("archive.fragment"));
        navigator.showBookmarks(home, Arrays.asList("11"));
        assertNotNull(shown("BookmarksIssueSelectionFragment.FragmentContainer"));
    }

    @Test
    public void feedAndWebContentAreUpdatedInPlace() {
        // The second showFeed reuses the fragment and rewrites its channel id argument from 1 to
        // 2, and logs the new channel's name.
        navigator.showFeed(home, 1, "News");
        Fragment feed = shown("FeedFragment.FragmentContainer");
        navigator.showFeed(home, 2, "Sport");
        assertSame(feed, shown("FeedFragment.FragmentContainer"));
        assertEquals(2, feed.getArguments().getInt("FeedFragment.channelId"));
        assertTrue(logged("View: channel/Sport"));

        // As with the feed, a second call keeps the same fragment and only replaces its URL
        // argument.
        navigator.showWebContent(home, "Help", "http://localhost:8089/help");
        Fragment web = shown("WebContentLiveFragment.TAG");
        navigator.showWebContent(home, "Help", "http://localhost:8089/faq");
        assertSame(web, shown("WebContentLiveFragment.TAG"));
        assertEquals("http://localhost:8089/faq", web.getArguments().getString("WebContentLiveFragment.url"));
    }

    @Test
    public void homeActionsActOnTheHomeActivity() {
        ViewPager pager = home.findViewById(R.id.home_viewpager);
        // The adapter is captured now, so the refresh below can be seen as the pager getting a
        // different adapter object.
        Object adapter = pager.getAdapter();

        navigator.openDrawer(home);
        assertTrue(home.isMenuOpen());
        navigator.showFeed(home, 1, "News");
        // Opening the home section closes the drawer and removes the feed fragment shown just
        // before.
        navigator.openHomeSection(home);
        assertFalse(home.isMenuOpen());
        assertNull(shown("FeedFragment.FragmentContainer"));

        navigator.selectHomeTab(home, 1);
        // The tab change is applied only once the looper has been idled, so the pager's current
        // item is read afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        navigator.refreshHome(home);
        assertNotSame(adapter, pager.getAdapter());
    }
}
