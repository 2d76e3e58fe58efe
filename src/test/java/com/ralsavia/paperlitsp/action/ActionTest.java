/*
 * Checks what each issue-button handler does on its five clicks. Each handler is built against a
 * real ArchivePresenter whose router records its calls into `routed`. Before each test, the home
 * activity is started and its navigator is taken by reflection, so any reader start goes through
 * the app's own navigator and shows up as a started intent. clicks() turns every click into a
 * token and joins the tokens with spaces in click order, so one expected string in each test fixes
 * the behaviour of all five buttons for a given issue status.
 */
package com.ralsavia.paperlitsp.action;

import static com.ralsavia.paperlitsp.TestServices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.TestServices;
import com.ralsavia.paperlitsp.action.archive.ArchiveActionHandler;
import com.ralsavia.paperlitsp.action.download.DownloadActionHandler;
import com.ralsavia.paperlitsp.action.indexed.IndexedActionHandler;
import com.ralsavia.paperlitsp.action.read.ReadActionHandler;
import com.ralsavia.paperlitsp.action.remove.RemoveActionHandler;
import com.ralsavia.paperlitsp.action.retry.RetryActionHandler;
import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.ArchiveRouter;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.model.PublicationIssueSelectionModel;
import com.ralsavia.paperlitsp.ui.action.IssueActionHandler;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.navigation.Navigator;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The issue buttons' handlers on the started home screen: the archive presenter is their
 * ActionCallbacks and the component's navigator opens issues. Each click's outcome is read from
 * what reached the archive router ("select", "selectAt N") or the reader that was started
 * ("open"); "-" is no outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionTest {

    /**
     * A new activity is built before every test, so a test never sees fragments or started intents
     * left by another.
     */
    private PPNativeHomeActivity home;
    private Navigator navigator;
    /**
     * Cleared before each click, so it only ever holds the outcomes of the current click; when one
     * click produces several outcomes, they are joined with "+".
     */
    private final List<String> routed = new ArrayList<>();

    /**
     * Lets each test pass a handler constructor as a lambda. IndexedActionHandler needs an extra
     * position argument, which its lambda supplies as 4.
     */
    private interface HandlerMaker {
        IssueActionHandler make(FragmentActivity activity, IssueModel issue, Navigator navigator, ArchivePresenter callbacks);
    }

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
        // Registered before the activity is built, so binds made during its setup are answered.
        TestServices.register();
        home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.native_home_activity_loading_progress).getVisibility() != View.VISIBLE);
        // The field is read by reflection so that the handlers use the same navigator instance the
        // activity was given.
        Field field = PPNativeHomeActivity.class.getDeclaredField("navigator");
        field.setAccessible(true);
        navigator = (Navigator) field.get(home);
    }

    /**
     * The outcome of the five clicks (primary, secondary, tertiary, cancel, retry) on a fresh
     * handler for an issue of publication 1 in the given state, selected in the archive.
     */
    private String clicks(HandlerMaker maker, IssueStatus status) {
        // Publication "1", issue "11"; the issue id a started reader receives is compared with
        // "11" below.
        IssueModel issue = new IssueModel("1", "11");
        issue.setStatus(status);
        // The router turns each call into a token. selectIssueAt also appends " elsewhere" when it
        // receives a different activity or issue object, so the expected strings check the
        // arguments as well as the call.
        ArchivePresenter presenter = new ArchivePresenter(new ArchiveRouter() {
            @Override public void selectIssue(IssueModel selected) { routed.add("select"); }
            @Override public void selectIssue(FragmentActivity activity, IssueModel selected) { routed.add("select"); }
            @Override public void openIssue(FragmentActivity activity, IssueModel selected) { routed.add("opened"); }
            @Override public void selectIssueAt(FragmentActivity activity, IssueModel selected, int position) {
                routed.add("selectAt " + position + (activity == home && selected == issue ? "" : " elsewhere"));
            }
        }, new AppConfiguration(home), new TransactionStore(home), LocalBroadcastManager.getInstance(home));
        // The presenter gets a selection model that already holds the issue, before the handler is
        // built.
        PublicationIssueSelectionModel selection = new PublicationIssueSelectionModel();
        selection.setSelectedIssue(issue);
        presenter.setSelectionModel(selection);
        IssueActionHandler handler = maker.make(home, issue, navigator, presenter);
        StringBuilder outcome = new StringBuilder();
        // One handler serves all five clicks, so any state an earlier click leaves in the handler
        // or the presenter can affect the later ones. Each click gets a new View.
        for (int click = 0; click < 5; click++) {
            routed.clear();
            View v = new View(home);
            switch (click) {
                case 0: handler.onPrimaryClick(v); break;
                case 1: handler.onSecondaryClick(v); break;
                case 2: handler.onTertiaryClick(v); break;
                case 3: handler.onCancelClick(v); break;
                default: handler.onRetryClick(v); break;
            }
            // Runs work the click posted to the main looper before the outcome is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent from the queue, so a reader start is
            // counted only for the click that caused it.
            Intent started = shadowOf(home).getNextStartedActivity();
            if (started != null) {
                routed.add("11".equals(started.getStringExtra("READER_INTENT_ISSUE_ID")) ? "open" : "open other");
            }
            // For example, "select select select - select" means that primary, secondary, tertiary
            // and retry each reached a select on the router, while cancel did nothing.
            outcome.append(click == 0 ? "" : " ").append(routed.isEmpty() ? "-" : String.join("+", routed));
        }
        return outcome.toString();
    }

    @Test
    public void archiveHandlerStartsTheActionOnADownloadedIssueAndOpensAnother() {
        HandlerMaker maker = (a, issue, n, c) -> new ArchiveActionHandler(a, issue, n, c);
        // With ARCHIVED status every click except cancel routes a select; with FREE status the
        // same clicks start a reader for issue "11" instead.
        assertEquals("select select select - select", clicks(maker, IssueStatus.ARCHIVED));
        assertEquals("open open open - open", clicks(maker, IssueStatus.FREE));
    }

    @Test
    public void downloadHandlerStartsTheActionOnADownloadedIssueAndOpensAnother() {
        HandlerMaker maker = (a, issue, n, c) -> new DownloadActionHandler(a, issue, n, c);
        assertEquals("select select select - select", clicks(maker, IssueStatus.ARCHIVED));
        assertEquals("open open open - open", clicks(maker, IssueStatus.PURCHASED));
    }

    @Test
    public void indexedHandlerSelectsAtItsPositionOnSecondaryOnly() {
        // Position 4 comes back only from the secondary click and with no " elsewhere" suffix, so
        // the handler passes its own activity, issue and position.
        HandlerMaker maker = (a, issue, n, c) -> new IndexedActionHandler(a, issue, n, 4, c);
        assertEquals("- selectAt 4 - - -", clicks(maker, IssueStatus.ARCHIVED));
        assertEquals("- selectAt 4 - - -", clicks(maker, IssueStatus.FREE));
    }

    @Test
    public void readRemoveAndRetryHandlersStartTheActionOnTheirClicksWhateverTheState() {
        HandlerMaker read = (a, issue, n, c) -> new ReadActionHandler(a, issue, n, c);
        HandlerMaker remove = (a, issue, n, c) -> new RemoveActionHandler(a, issue, n, c);
        HandlerMaker retry = (a, issue, n, c) -> new RetryActionHandler(a, issue, n, c);
        // Both statuses must give the same strings, so these three handlers do not depend on the
        // issue status.
        for (IssueStatus status : new IssueStatus[] {IssueStatus.ARCHIVED, IssueStatus.FREE}) {
            assertEquals("- select - - -", clicks(read, status));
            assertEquals("- select select - -", clicks(remove, status));
            assertEquals("select select - - select", clicks(retry, status));
        }
    }
}
