/*
 * Starts the home activity under Robolectric, with the StubServer answering its requests, and
 * waits until the loading indicator is no longer visible. It then collects the toolbar's menu
 * titles and the visible texts of the tab layout and the view pager, prints them, and asserts that
 * the tabs are shown and that the publications item is in the menu. The server is started once for
 * the class and stopped after it. TestServices.register() has to run before the activity is built,
 * so that bindService calls made while the activity is set up are answered.
 */
package com.ralsavia.paperlitsp;

import static com.ralsavia.paperlitsp.TestServices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as the README's start command runs it: the stand-in server serves the catalog,
 * Robolectric creates the launcher activity through SPApplication and its component, and the
 * test prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {


    /**
     * Runs once per class, so every test in the class shares one server; the matching stop also
     * clears the static reference, so a later class can start a new one.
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
     * Depth-first walk that adds each TextView's text to the list, visiting a group's children in
     * index order. Only the TextView's own visibility is checked, not its parents', so a visible
     * TextView inside a hidden group is still collected. For example, a group holding a visible
     * "News" and an invisible "Sport" yields ["News"]. The list passed in is returned, so a fresh
     * list can be created inline at the call.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void startShowsHomeScreenWithTabsAndToolbar() throws Exception {
        // The binder answers must be registered before the activity is built, or a bind made
        // during setup would go unanswered.
        TestServices.register();
        PPNativeHomeActivity activity = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
        // Confirms that Robolectric created SPApplication as the application, so the activity was
        // set up through that application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SPApplication);
        View loading = activity.findViewById(R.id.native_home_activity_loading_progress);
        // waitFor idles the main looper up to 800 times with 25 ms pauses, about 20 seconds, then
        // fails with "timed out".
        waitFor(() -> loading.getVisibility() != View.VISIBLE);

        Menu menu = ((CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level)).getMenu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle().toString());
        }
        View tabs = activity.findViewById(R.id.fragment_tabbed_container_tab_layout);
        System.out.println("Home screen of " + activity.getString(R.string.app_name));
        System.out.println("  toolbar: " + items);
        // The lines are printed before the assertions, so the output still appears when an
        // assertion fails; hidden tabs print "hidden" instead of their texts.
        System.out.println("  tabs: " + (tabs.getVisibility() == View.VISIBLE ? texts(tabs, new ArrayList<>()) : "hidden"));
        System.out.println("  newsstand: " + texts(activity.findViewById(R.id.home_viewpager), new ArrayList<>()));
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Compares against the resource string rather than a literal, so the check holds under
        // whatever translation the test locale picks.
        assertTrue(items.contains(activity.getString(R.string.sp_publications)));
    }
}
