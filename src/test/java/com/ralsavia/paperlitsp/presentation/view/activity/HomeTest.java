/*
 * Drives PPNativeHomeActivity through Robolectric against the server that TestServices runs for
 * the class. Services are registered each time a controller is built. Helpers set the activity up
 * and wait for the loading overlay to go away, pick a toolbar template by title, and find the
 * selection bar. Tests cover injection, the pager's pages and tabs, loading and error display, the
 * fragment-ready checker, moving to the home feed, menu actions, the selection bar and issue
 * detail, and state kept across recreation. One test replaces the usual server with one that
 * returns startup web content.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import static com.ralsavia.paperlitsp.TestServices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.menu.ActionMenuItem;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.TestServices;
import com.ralsavia.paperlitsp.domain.interactor.SessionStore;
import com.ralsavia.paperlitsp.navigation.AppNavigator;
import com.ralsavia.paperlitsp.presentation.FragmentsReadyChecker;
import com.ralsavia.paperlitsp.presentation.view.adapter.HomePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.PageType;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * The home screen, from the app's start through SPApplication's component on the stand-in
 * server's catalog (settings: templates "default" and "selection", home feed with one channel).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {


    @BeforeClass
    public static void startServer() throws Exception {
        TestServices.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestServices.stopServer();
    }


    /**
     * Runs the full setup and returns only once the loading overlay is no longer visible, which
     * the tests treat as the end of startup.
     */
    private static PPNativeHomeActivity started(ActivityController<PPNativeHomeActivity> controller) throws Exception {
        PPNativeHomeActivity activity = controller.setup().get();
        waitFor(() -> activity.loadingLayout.getVisibility() != View.VISIBLE);
        return activity;
    }

    /**
     * Registers services on each call, before the controller exists. No lifecycle step has run yet
     * on the returned controller.
     */
    private static ActivityController<PPNativeHomeActivity> home() {
        TestServices.register();
        return Robolectric.buildActivity(PPNativeHomeActivity.class);
    }

    /**
     * Clicks every toolbar item whose title matches exactly. It then waits until the selection
     * bar's first child holds at least one item, which shows the template's content has arrived.
     */
    private static void selectTemplate(PPNativeHomeActivity activity, String title) throws Exception {
        Menu menu = activity.newsstandToolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                activity.onMenuItemClick(menu.getItem(i));
            }
        }
        waitFor(() -> ((ViewGroup) bar(activity).getChildAt(0)).getChildCount() > 0);
    }

    private static ViewGroup bar(PPNativeHomeActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.items_selection_bar);
    }

    @Test
    public void startInjectsTheActivityAndShowsBothPagesWithTabs() throws Exception {
        PPNativeHomeActivity activity = started(home());

        // Walks the class chain up to Object and checks every field annotated with Inject, private
        // ones included. A missed injection in a superclass therefore also fails, naming the
        // field.
        for (Class<?> type = activity.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    field.setAccessible(true);
                    assertNotNull(field.getName(), field.get(activity));
                }
            }
        }
        assertTrue(activity.navigator instanceof AppNavigator);
        HomePagerAdapter adapter = (HomePagerAdapter) activity.homeViewPager.getAdapter();
        // Page 0 is the newsstand and page 1 the home feed, titled News, with the tab layout
        // shown.
        assertEquals(2, adapter.getCount());
        assertEquals(PageType.NEWSSTAND, adapter.getPageType(0));
        assertEquals(PageType.HOME_FEED, adapter.getPageType(1));
        assertEquals("News", adapter.getPageTitle(1).toString());
        assertEquals(View.VISIBLE, activity.homeSlidingTabLayout.getVisibility());
        // Startup without web content saves the session at once.
        assertTrue(new SessionStore().load(RuntimeEnvironment.getApplication()).contains("reader-1"));
    }

    @Test
    public void tabsAreHiddenWithASinglePage() throws Exception {
        PPNativeHomeActivity activity = started(home());
        HashMap<PageType, Bundle> pages = new HashMap<>();
        pages.put(PageType.NEWSSTAND, new Bundle());

        // The constructor alone sets the visibility of the tab layout it is given, so one page is
        // enough to hide the activity's tabs.
        new HomePagerAdapter(activity, activity.homeSlidingTabLayout, pages);

        assertEquals(View.GONE, activity.homeSlidingTabLayout.getVisibility());
    }

    @Test
    public void loadingHidesOnlyOnceTheScreenIsResumed() throws Exception {
        // Stops after create and start. hideLoading on a screen that is not yet resumed must leave
        // the overlay visible.
        ActivityController<PPNativeHomeActivity> controller = home().create().start();
        PPNativeHomeActivity activity = controller.get();
        activity.hideLoading();
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());

        // The overlay goes away only once the lifecycle has reached resume.
        controller.postCreate(null).resume().visible();
        waitFor(() -> activity.loadingLayout.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aLoadingErrorShowsItsTextInPlaceOfTheProgress() throws Exception {
        // With the server down, startup fails and the loading layout stays visible. It shows a
        // non-empty error label in place of the progress bar.
        TestServices.stopServer();
        try {
            PPNativeHomeActivity activity = home().setup().get();
            waitFor(() -> activity.loadingErrorLabel.getVisibility() == View.VISIBLE);
            assertFalse(activity.loadingErrorLabel.getText().toString().isEmpty());
            assertEquals(View.GONE, activity.loadingProgressBar.getVisibility());
            assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        } finally {
            // Restarted in finally, so later tests still have the server.
            TestServices.startServer();
        }
    }

    @Test
    public void readyCheckerWaitsForEveryNamedFragmentOfTheCurrentRound() {
        // A one-element array is used because the lambda can change a captured value only through
        // a final reference.
        boolean[] ready = new boolean[1];
        FragmentsReadyChecker checker = new FragmentsReadyChecker();
        // A name reported before start still counts toward the round that starts next, so only b
        // remains.
        checker.onFragmentReady("a");
        checker.start(new ArrayList<>(Arrays.asList("a", "b")), () -> ready[0] = true);
        assertFalse(ready[0]);
        checker.onFragmentReady("b");
        assertTrue(ready[0]);

        ready[0] = false;
        // A second start begins a new round, and both c and d must report before the callback
        // runs.
        checker.start(new ArrayList<>(Arrays.asList("c", "d")), () -> ready[0] = true);
        checker.onFragmentReady("c");
        assertFalse(ready[0]);
        checker.onFragmentReady("d");
        assertTrue(ready[0]);
    }

    @Test
    public void headerFeedOnAChannelMovesToTheHomeFeedPage() throws Exception {
        PPNativeHomeActivity activity = started(home());
        HomePagerAdapter adapter = (HomePagerAdapter) activity.homeViewPager.getAdapter();
        // An out-of-range current page is set before page 0 is detached. The home feed's position
        // is still reported as 1.
        adapter.setCurrentPage(99);
        // With the first page detached, the home feed is found at its pager position.
        adapter.destroyItem(activity.homeViewPager, 0, adapter.getTabFragment(0));
        assertEquals(1, adapter.indexOfSecondaryFragment());

        // Moves the pager to the feed page and puts the channel id into that fragment's arguments
        // under NativeHomeFeedFragment.channelId.
        activity.showHeaderFeed(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.homeViewPager.getCurrentItem());
        assertEquals(1, ((android.support.v4.app.Fragment) adapter.getTabFragment(1)).getArguments()
                .getInt("NativeHomeFeedFragment.channelId"));

        // With no home feed page attached, the request waits instead of retrying without end.
        adapter.destroyItem(activity.homeViewPager, 1, adapter.getTabFragment(1));
        activity.showHeaderFeed(1);
    }

    @Test
    public void toolbarMenuItemsDoWhatTheyName() throws Exception {
        PPNativeHomeActivity activity = started(home());
        Menu menu = activity.newsstandToolbar.getMenu();
        assertNotNull(menu.findItem(R.id.native_home_activity_menu_publication));
        assertNotNull(menu.findItem(R.id.home_template_selection));

        // Each menu action adds its screen as a fragment under a fixed tag, checked right after
        // the click. Only the publication selection needs the main looper idled first.
        activity.onMenuItemClick(menu.findItem(R.id.native_home_activity_menu_search));
        assertNotNull(activity.findFragment("SearchNewsstandDialogFragment.TAG"));

        activity.onMenuItemClick(menu.findItem(R.id.native_home_activity_menu_publication));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findFragment("PublicationSelectionFragment.publicationSelectionView"));

        // The archive item is built as a separate ActionMenuItem carrying the archive id, not
        // looked up in the toolbar menu.
        activity.onMenuItemClick(new ActionMenuItem(activity, 0, R.id.native_home_activity_menu_archive, 0, 0, ""));
        assertNotNull(activity.findFragment("archive.fragment"));

        selectTemplate(activity, "Selection");
        // Choosing Selection makes 2 the selected template.
        assertEquals(2, activity.getSelectedTemplate());
    }

    @Test
    public void selectionBarBroadcastsThePublicationAndSetsTheChannel() throws Exception {
        PPNativeHomeActivity activity = started(home());
        selectTemplate(activity, "Selection");
        // The bar's items sit inside its first child. Item 1 selects publication 2. Item 0,
        // clicked while the home feed tab is selected, sets channel 1 on the feed fragment.
        ViewGroup items = (ViewGroup) bar(activity).getChildAt(0);
        assertEquals(View.VISIBLE, bar(activity).getVisibility());

        items.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", activity.getSelectedPublicationId());

        HomePagerAdapter adapter = (HomePagerAdapter) activity.homeViewPager.getAdapter();
        activity.selectHomeTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.setCurrentPage(99);
        items.getChildAt(0).performClick();
        assertEquals(1, ((android.support.v4.app.Fragment) adapter.getTabFragment(1)).getArguments()
                .getInt("NativeHomeFeedFragment.channelId"));
    }

    @Test
    public void issueDetailShowsTheSelectedPublicationsNewestIssueAndItsButtonChecksThePurchase() throws Exception {
        PPNativeHomeActivity activity = started(home());
        selectTemplate(activity, "Selection");
        View detail = activity.findViewById(R.id.home_primary_tab_detail);
        TextView title = detail.findViewById(R.id.sp_item_title);
        // The title and the enabled button are awaited together, so the click below acts on the
        // loaded issue.
        waitFor(() -> "Tuesday edition".contentEquals(title.getText()) && detail.findViewById(R.id.sp_item_button).isEnabled());
        // The subtitle shows the issue date in month/day/year form.
        assertEquals("12/22/2026", ((TextView) detail.findViewById(R.id.sp_item_subtitle)).getText().toString());

        ((ViewGroup) bar(activity).getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> "Winter issue".contentEquals(title.getText()) && detail.findViewById(R.id.sp_item_button).isEnabled());
        // Clicking the button opens the paywall dialog and does not start another activity.
        detail.findViewById(R.id.sp_item_button).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG") != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void selectionIsKeptAcrossRecreation() throws Exception {
        ActivityController<PPNativeHomeActivity> controller = home();
        PPNativeHomeActivity activity = started(controller);
        selectTemplate(activity, "Selection");
        // Template, tab and tab type are set before recreation. The pager position comes back
        // asynchronously, so it is awaited before the other values are read.
        activity.selectHomeTab(1);
        activity.onTabTypeChanged(HomeTabs.TabType.ARCHIVE);
        shadowOf(Looper.getMainLooper()).idle();

        PPNativeHomeActivity recreated = controller.recreate().get();
        waitFor(() -> recreated.homeViewPager.getCurrentItem() == 1);

        assertEquals(2, recreated.getSelectedTemplate());
        assertEquals(HomeTabs.TabType.ARCHIVE, recreated.getTabType());
    }

    @Test
    public void startupWebContentIsShownAndStartupCompletesWhenItIsDismissed() throws Exception {
        TestServices.stopServer();
        // After the usual server stops, a single-route server is bound on the same host and port.
        // Its startup response carries web content and a session for user u1.
        HttpServer startup = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        startup.createContext("/startup", exchange -> {
            byte[] body = ("{\"token\":\"\",\"webContent\":{\"url\":\"http://localhost:8089/welcome\"},"
                    + "\"session\":{\"userId\":\"u1\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        startup.start();
        try {
            PPNativeHomeActivity activity = home().setup().get();
            waitFor(() -> activity.findFragment("PPNativeHomeActivity.webFragment") != null);
            SessionStore sessions = new SessionStore();
            // No session is saved while the web content is shown. Dismissing it completes startup
            // and stores the session containing u1.
            assertNull(sessions.load(RuntimeEnvironment.getApplication()));

            ((DialogFragment) activity.findFragment("PPNativeHomeActivity.webFragment")).dismiss();
            waitFor(() -> sessions.load(RuntimeEnvironment.getApplication()) != null);
            assertTrue(sessions.load(RuntimeEnvironment.getApplication()).contains("u1"));
        } finally {
            // stop(0) closes the listener without a delay, so TestServices can bind the port
            // again.
            startup.stop(0);
            TestServices.startServer();
        }
    }
}
