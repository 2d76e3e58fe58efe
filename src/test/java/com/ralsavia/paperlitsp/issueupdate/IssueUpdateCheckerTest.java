/*
 * Tests the issue update check that runs when the PDF reader opens an archived issue. Each test
 * first sets the archived copy's metadata modification time, then opens the reader, waits for the
 * component's ReaderListener worker, idles the main looper, and reads the message of the latest
 * shown AlertDialog as the offer. The cases are: a newer version served versus the same one, a
 * refusal remembered for one issue but not another, a reader destroyed before the check ends, and
 * the DisplayUtils helpers. The component is read from SPApplication by reflection before each
 * test, and the server runs once per class.
 */
package com.ralsavia.paperlitsp.issueupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.ralsavia.paperlitsp.TestServices;
import com.ralsavia.paperlitcore.data.PublicationRepository;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.common.di.AppGraph;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.ArchiveStore;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.threading.executor.ReaderListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The update checker a reader runs for the issue it opened (the component's, on its worker), against
 * the stand-in server's catalog (issue 1/11 is served at version "2026-12-21 06:00:00", 1/12 at
 * "2026-12-22 06:00:00") and the app's archive. The reader offers the update in a dialog whose
 * Later button refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueUpdateCheckerTest {

    /**
     * Read from SPApplication before each test, so tests submit work to the same ReaderListener
     * instance the reader uses.
     */
    private AppGraph component;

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

    /**
     * The PDF reader on the issue, with the extras AppNavigator.openReader sends.
     */
    private static ActivityController<PPPdfReaderActivity> reader(String issueId) {
        // The issue belongs to publication "1" and uses the "pdf" reader type.
        IssueModel issue = new IssueModel("1", issueId);
        issue.setReaderType("pdf");
        // setup() drives the reader through create, start and resume; the controller is returned
        // so that a test can drive it further, as the close-before-answer test does.
        return Robolectric.buildActivity(PPPdfReaderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PPPdfReaderActivity.class).putExtra("paperlitsp.issuemodel", issue)
                .putExtra("READER_INTENT_ISSUE_ID", issueId).putExtra("READER_INTENT_PUBLICATION_ID", "1")).setup();
    }

    /**
     * Lets the checks queued on the worker end, then their offers show.
     */
    private void finishChecks() throws Exception {
        // A latch task is submitted to the worker and awaited for at most 10 seconds. The looper
        // is then idled so that results posted to the main thread can show their dialog.
        CountDownLatch done = new CountDownLatch(1);
        component.get(ReaderListener.class).execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The offer shown by the reader last opened, or null; it is closed, with Later if refuse is set.
     */
    private static String offer(boolean refuse) {
        // The latest dialog may belong to a reader that was opened earlier and already closed, so
        // only a dialog that is still showing counts as an offer.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // The dialog is closed after its message is read, so a later call returns null unless a
        // new dialog has been shown.
        String message = shadowOf(dialog).getMessage().toString();
        if (refuse) {
            // The negative button is Later, which refuses the update.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        } else {
            dialog.dismiss();
        }
        return message;
    }

    /**
     * The issue is in the archive, last modified at the given date, as a download and sync leave it.
     */
    private static void archived(String issueId, String modified) {
        // The archive comes from the AppModel singleton. The issue is archived only if it is not
        // there yet, so calling this again for the same issue only changes its modification time.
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

    @Test
    public void newerServedIssueIsOfferedAndTheSameIsNot() throws Exception {
        // An archived time earlier than the served version leads to an offer naming the served
        // version; once the archived time equals the served version, no offer appears.
        archived("11", "2026-12-20 08:00:00");
        reader("11");
        finishChecks();
        assertEquals("A newer version of this issue is available (2026-12-21 06:00:00).", offer(false));

        archived("11", "2026-12-21 06:00:00");
        reader("11");
        finishChecks();
        assertNull(offer(false));
    }

    @Test
    public void refusedUpdateIsRememberedPerPublicationAndIssue() throws Exception {
        // Both issues are archived with an older time. Refusing issue 11 stops its next offer,
        // while issue 12 is still offered, so the refusal is kept per publication and issue.
        archived("11", "2026-12-20 08:00:00");
        archived("12", "2026-12-20 08:00:00");
        reader("11");
        finishChecks();
        assertNotNull(offer(true));

        reader("11");
        finishChecks();
        assertNull(offer(false));
        reader("12");
        finishChecks();
        assertEquals("A newer version of this issue is available (2026-12-22 06:00:00).", offer(false));
    }

    @Test
    public void readerClosedBeforeTheAnswerOffersNothing() throws Exception {
        archived("11", "2026-12-20 08:00:00");
        // This task blocks the worker, so the reader's check is queued behind it and can only run
        // after the reader has been destroyed.
        CountDownLatch busy = new CountDownLatch(1);
        component.get(ReaderListener.class).execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // The reader is taken through pause, stop and destroy before the worker is released.
        reader("11").pause().stop().destroy();
        busy.countDown();
        finishChecks();
        assertNull(offer(false));
    }

    @Test
    public void displayUtilsCountsPublicationsAndFormatsDatesInASupportedLanguage() throws Exception {
        PublicationRepository repository = component.get(PublicationRepository.class);
        // Before loadCatalog the repository does not report multiple publications; after the
        // served catalog is loaded, it does.
        assertFalse(DisplayUtils.hasMultiplePublications(repository));
        repository.loadCatalog(false);
        assertTrue(DisplayUtils.hasMultiplePublications(repository));

        // GregorianCalendar months start at 0, so 11 is December.
        Date christmas = new GregorianCalendar(2026, 11, 25).getTime();
        Locale device = Locale.getDefault();
        try {
            // Even with a German default locale, the date is formatted as month/day/year. The
            // device locale is restored in finally so that other tests are not affected.
            Locale.setDefault(Locale.GERMAN);
            assertEquals("12/25/2026", DisplayUtils.formatDate(RuntimeEnvironment.getApplication(), christmas));
        } finally {
            Locale.setDefault(device);
        }
    }
}
