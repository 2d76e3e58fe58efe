package com.ralsavia.paperlitsp.issueupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ralsavia.paperlitsp.TestServices;
import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.data.PublicationRepository;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.common.app.image.MenuIconLoader;
import com.ralsavia.paperlitsp.common.di.AppGraph;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.ArchiveStore;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.utils.IssueStorage;
import com.ralsavia.reader.utils.ReaderHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The update checker of an open issue, built by its factory from the component's repository and
 * configuration, against the stand-in server's catalog (issue 1/11 is served at version
 * "2026-12-21 06:00:00", 1/12 at "2026-12-22 06:00:00") and the app's archive. The reader screen
 * is the ReaderHost below: it records each offer and, when told to, refuses it as the reader does
 * (the refused version under the offer's key).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerJobsTest {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<String> offers = new ArrayList<>();
    private boolean refuse;
    private AppGraph component;

    private final ReaderHost host = new ReaderHost() {
        @Override
        public Context getHostContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void showIssueUpdate(String key, String message, SharedPreferences refusedUpdates, PPIssue updatedIssue) {
            offers.add(key + " " + updatedIssue.getVersion());
            if (refuse) {
                refusedUpdates.edit().putString(key, updatedIssue.getVersion()).commit();
            }
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        TestServices.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestServices.stopServer();
    }

    @Before
    public void findComponent() throws Exception {
        Field field = SPApplication.class.getDeclaredField("component");
        field.setAccessible(true);
        component = (AppGraph) field.get(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopWorker() {
        worker.shutdown();
    }

    private IssueUpdateChecker checker(String issueId) {
        Context app = RuntimeEnvironment.getApplication();
        Handler main = new Handler(Looper.getMainLooper());
        IssueUpdateChecker checker = new IssueUpdateCheckerFactory(() -> component.get(PublicationRepository.class),
                () -> worker::execute, () -> main::post, () -> component.get(AppConfiguration.class),
                () -> new MenuIconLoader(app), () -> new IssueStorage(app), () -> new TransactionStore(app), () -> null).get();
        checker.attach(host, open(issueId), app);
        return checker;
    }

    /**
     * The issue open in the reader, in the format it was downloaded in.
     */
    private static PPIssue open(String issueId) {
        PPIssue open = new PPIssue("1", issueId);
        open.setFormat("pdf");
        return open;
    }

    /**
     * The issue is in the archive, last modified at the given date, as a download and sync leave it.
     */
    private static void archived(String issueId, String modified) {
        ArchiveStore archive = AppModel.getInstance().getArchiveStore();
        if (!archive.isArchived("1", issueId)) {
            PPIssue download = new PPIssue("1", issueId);
            download.setPublicationName("Daily Courier");
            download.setIssueName("Edition " + issueId);
            archive.archiveIssue(download);
        }
        PPArchivedIssue issue = archive.getArchivedIssue("1", issueId);
        issue.setMetadataModifiedOn(modified);
        archive.updateIssues(new ArrayList<>(Collections.singletonList(issue)));
    }

    /**
     * Runs a check to its end: the worker's load, then the UI executor's notification.
     */
    private void check(IssueUpdateChecker checker) throws Exception {
        offers.clear();
        checker.checkForUpdate();
        worker.submit(() -> { }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerServedIssueIsOfferedAndTheSameIsNot() throws Exception {
        archived("11", "2026-12-20 08:00:00");
        IssueUpdateChecker checker = checker("11");
        check(checker);
        assertEquals(Collections.singletonList("1/11 2026-12-21 06:00:00"), offers);

        archived("11", "2026-12-21 06:00:00");
        check(checker);
        assertTrue(offers.isEmpty());

        // A check that ended without an offer leaves the checker free for the next one.
        archived("11", "2026-12-01 00:00:00");
        check(checker);
        assertEquals(1, offers.size());
    }

    @Test
    public void refusedUpdateIsRememberedPerPublicationAndIssue() throws Exception {
        archived("11", "2026-12-20 08:00:00");
        archived("12", "2026-12-20 08:00:00");
        IssueUpdateChecker checker = checker("11");
        refuse = true;
        check(checker);
        assertEquals(1, offers.size());
        refuse = false;

        check(checker);
        assertTrue(offers.isEmpty());
        check(checker("12"));
        assertEquals(Collections.singletonList("1/12 2026-12-22 06:00:00"), offers);
    }

    @Test
    public void checkWhileDetachedOffersNothingAndLeavesTheCheckerFree() throws Exception {
        archived("11", "2026-12-20 08:00:00");
        IssueUpdateChecker checker = checker("11");
        checker.detach();
        check(checker);
        assertTrue(offers.isEmpty());

        checker.attach(host, open("11"), RuntimeEnvironment.getApplication());
        check(checker);
        assertEquals(1, offers.size());
    }

    @Test
    public void displayUtilsCountsPublicationsAndFormatsDatesInASupportedLanguage() throws Exception {
        PublicationRepository repository = component.get(PublicationRepository.class);
        assertFalse(DisplayUtils.hasMultipleIssues(repository));
        repository.loadCatalog(false);
        assertTrue(DisplayUtils.hasMultipleIssues(repository));

        Date christmas = new GregorianCalendar(2026, 11, 25).getTime();
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMAN);
            assertEquals("12/25/2026", DisplayUtils.formatDate(RuntimeEnvironment.getApplication(), christmas));
        } finally {
            Locale.setDefault(device);
        }
    }
}
