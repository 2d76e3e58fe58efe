/*
 * Robolectric tests that build the home activity, drive it to its newsstand tab and check several
 * things: the loaded publication ids, the selection list and its tablet popover, picking a
 * publication, the issue cover and table of contents, the section view, and the load error.
 * Loading goes through the server that the class hooks start on port 8089, so each step polls with
 * waitFor until the fragment tree shows the expected state. The find helpers walk that tree from
 * the current activity, so a test must assign activity before calling them. Tests run in name
 * order, and the error test stops the server without restarting it, so it has to keep sorting
 * last.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static com.ralsavia.paperlitsp.TestServices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.TestServices;
import com.ralsavia.paperlitsp.presentation.view.CollapsibleSectionView;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.SelectionPopover;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The newsstand tab of the home screen, on the stand-in server's catalog of two publications.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewsstandTest {

    /**
     * JUnit makes a new instance for each test method, so these fields carry state only within one
     * test. The controller is kept so that a test can recreate the activity it built.
     */
    private ActivityController<PPNativeHomeActivity> controller;
    private PPNativeHomeActivity activity;

    /**
     * Runs once, before any activity of the class is built. Tests that stop the server depend on
     * this start having happened.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServices.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestServices.stopServer();
    }


    /**
     * A depth-first search that returns the first fragment of the type, checking each fragment of
     * a manager before its children. It descends only into added fragments, because a detached one
     * has no usable child manager. Null entries in the list are skipped: isInstance(null) is false
     * and the guard refuses to descend into them.
     */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment != null && fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private <T> T find(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /** The home screen up to the newsstand tab with the catalog's publications loaded. */
    private NewstandTabbedContainerFragment loadedTab() throws Exception {
        TestServices.register();
        controller = Robolectric.buildActivity(PPNativeHomeActivity.class);
        activity = controller.setup().get();
        return shownTab();
    }

    private NewstandTabbedContainerFragment shownTab() throws Exception {
        // The tab exists before its catalog arrives, so the wait also needs a non-empty id list.
        // Returning early would hand back a tab with no publications.
        waitFor(() -> find(NewstandTabbedContainerFragment.class) != null
                && !find(NewstandTabbedContainerFragment.class).getPublicationIds().isEmpty());
        return find(NewstandTabbedContainerFragment.class);
    }

    private List<String> shownSelection() throws Exception {
        // The fragment's root view is the ListView itself, and it exists only after onCreateView,
        // hence the second check.
        waitFor(() -> find(PublicationSelectionFragment.class) != null && find(PublicationSelectionFragment.class).getView() != null);
        ListView list = (ListView) find(PublicationSelectionFragment.class).getView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names come from String.valueOf of each adapter item, so they are whatever the item's
            // toString gives.
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    private void pick(int position) throws Exception {
        ListView list = (ListView) find(PublicationSelectionFragment.class).getView();
        // The click passes a null view and uses the position as the id. Picking is expected to
        // remove the selection fragment, and the wait for that removal is what tells the caller
        // the pick was handled.
        list.performItemClick(null, position, position);
        waitFor(() -> find(PublicationSelectionFragment.class) == null);
    }

    private void updateDetailInfo() {
        // The main looper is idled so the receivers run before this returns and the test can check
        // the result right away.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("IssueDetailsFragment.updateDetailInfo"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabLoadsBothPublicationsOfTheCatalogAndOffersThemForSelection() throws Exception {
        NewstandTabbedContainerFragment tab = loadedTab();
        assertEquals(Arrays.asList("1", "2"), tab.getPublicationIds());
        tab.openPublicationSelectionView();
        assertEquals(Arrays.asList("Daily Courier", "Weekend Magazine"), shownSelection());
        // Two models with the same id and slug but a different third argument must collapse into
        // one HashSet entry. The assertion therefore requires equals and hashCode to ignore that
        // field.
        assertEquals(1, new HashSet<>(Arrays.asList(new PublicationModel("1", "daily-courier", null),
                new PublicationModel("1", "daily-courier", "/content/1"))).size());
    }

    @Test
    @Config(qualifiers = "sw600dp-xhdpi")
    public void onATabletTheSelectionPopoverIsSizedForItsRows() throws Exception {
        loadedTab().openPublicationSelectionView();
        assertEquals(2, shownSelection().size());
        ViewGroup root = activity.findViewById(android.R.id.content);
        // The popover is taken as the last child of the content root, that is, the view added on
        // top of the screen. The sw600dp-xhdpi qualifier selects tablet resources at a density of
        // 2.
        SelectionPopover popover = (SelectionPopover) root.getChildAt(root.getChildCount() - 1);
        // Two 60dp rows and 70dp of title and padding, at 2 pixels a dp.
        assertEquals(2 * (2 * 60 + 70), popover.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void pickingAPublicationShowsItsIssuesAndACoverItsContentsWhoseSectionsOpenTheIssue() throws Exception {
        NewstandTabbedContainerFragment tab = loadedTab();
        tab.openPublicationSelectionView();
        shownSelection();
        pick(1);
        assertEquals("2", tab.getSelectedSecondaryPublicationId());
        assertEquals("Weekend Magazine", ((TextView) tab.getView().findViewById(
                R.id.fragment_tabbed_container_publication_selection_button)).getText().toString());
        PageFragment page = null;
        // Keeps the last selectable PageFragment among the tab's children, which the test takes to
        // be the page of the picked publication.
        for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PageFragment && ((PageFragment) fragment).isSelectable()) {
                page = (PageFragment) fragment;
            }
        }
        assertNotNull(page);
        ViewGroup pageView = (ViewGroup) page.getView();
        assertTrue(((TextView) pageView.getChildAt(0)).getText().toString().contains("Weekend Magazine"));
        // In the page layout, child 0 is the title text and child 2 is the cover gallery.
        Gallery covers = (Gallery) pageView.getChildAt(2);
        assertEquals(1, covers.getAdapter().getCount()); // the Winter issue
        covers.performItemClick(null, 0, 0);
        // Idling commits the dialog fragment's transaction, so find can see it on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        ListView contents = (ListView) find(SPTableOfContentsDialogFragment.class).getView();
        // The table of contents fills in asynchronously, so the test waits for both rows before
        // reading them.
        waitFor(() -> contents.getAdapter().getCount() == 2);
        assertEquals("Cover story, page 1", contents.getAdapter().getItem(0));
        contents.performItemClick(null, 1, 1);
        // Opening the second section of an issue that is not owned is expected to show the paywall
        // dialog under this tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG") != null);
    }

    @Test
    public void selectionShowsOnDetailUpdateUntilAPublicationIsPicked() throws Exception {
        loadedTab();
        // With nothing picked yet, a detail update opens the selection. After pick(0), the same
        // broadcast must leave it closed.
        updateDetailInfo();
        assertEquals(2, shownSelection().size());
        pick(0);
        updateDetailInfo();
        assertNull(find(PublicationSelectionFragment.class));
    }

    @Test
    public void collapsibleSectionExpandsAndCollapsesOnClicks() {
        List<CollapsibleSectionView> opened = new ArrayList<>();
        // The anonymous subclass supplies the content layout and the title string that the base
        // class inflates. The attrs are null and the style is 0.
        CollapsibleSectionView section = new CollapsibleSectionView(RuntimeEnvironment.getApplication(), null, 0) {
            @Override
            public int getContentLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public int getTitleId() {
                return R.string.sp_publications;
            }
        };
        section.setOpeningListener(opened::add);
        View content = section.findViewById(R.id.collapsible_content);
        View title = section.findViewById(R.id.section_title);
        // The section starts collapsed. A title click opens it and notifies the listener once. The
        // collapse button closes it without another notification. setCollapsible(false) forces it
        // open and hides the button.
        assertEquals(View.GONE, content.getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(1, opened.size());
        section.findViewById(R.id.section_collapsible_button).performClick();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(1, opened.size());
        section.setCollapsible(false);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, section.findViewById(R.id.section_collapsible_button).getVisibility());
    }

    @Test
    public void aTabRecreatedAfterAFailedLoadLoadsAgain() throws Exception {
        // The server is stopped before the activity is built, so its first load fails and shows
        // the error label. The server restarts before the recreate.
        TestServices.stopServer();
        TestServices.register();
        controller = Robolectric.buildActivity(PPNativeHomeActivity.class);
        activity = controller.setup().get();
        TextView error = activity.findViewById(R.id.native_home_activity_error_label);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        TestServices.startServer();

        // recreate() destroys the old activity and returns a new one. activity must be reassigned
        // because shownTab searches its fragment manager.
        activity = controller.recreate().get();
        assertEquals(Arrays.asList("1", "2"), shownTab().getPublicationIds());
    }

    @Test
    public void whenTheServerIsStoppedTheTabShowsTheLoadError() throws Exception { // runs last
        // The server stays stopped from here on. Only the AfterClass hook runs after this test.
        TestServices.stopServer();
        TestServices.register();
        activity = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
        TextView error = activity.findViewById(R.id.native_home_activity_error_label);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.sp_loading_error), error.getText().toString());
        // The toast text is checked only for the word that a refused connection puts into its
        // message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("refused")); // the tab's load error
    }
}
