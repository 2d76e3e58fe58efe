/*
 * Robolectric tests of the issue archive at three levels: the local SQLite store behind AppModel,
 * RemoteIssuesArchive against the server's /archive handlers on port 8089, and the metadata sync,
 * with a small UserProfile parsing check alongside. Store calls that answer through callbacks or
 * local broadcasts are awaited with waitFor via the list and listen helpers. The get helper seeds
 * the remote archive over HTTP. Tests run in name order, and the last one stops the server and
 * then binds its own failing one on the same port, so it must keep sorting last.
 */
package com.ralsavia.reader.model.archive;

import static com.ralsavia.paperlitsp.TestServices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.TestServices;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.sync.IssueSyncer;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.UserProfile;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.StringListPreferences;
import com.ralsavia.reader.utils.IssueStorage;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The issue archive as the app wires it: the local database (AppModel's store), the remote
 * archive against the stand-in server's /archive handlers, the metadata sync and the user profile.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ArchiveTest {


    /**
     * Runs once per class. The remote archive tests need the server's archive state, which they
     * add to with put requests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServices.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestServices.stopServer();
    }


    private static SPApplication app() {
        return (SPApplication) RuntimeEnvironment.getApplication();
    }

    private static IssueArchiveDatabase store() {
        // The cast requires that AppModel holds the local database store in these tests.
        return (IssueArchiveDatabase) AppModel.getInstance().getArchiveStore();
    }

    private static PPIssue issue(String pubId, String issueId, String publishedOn, boolean preview) {
        PPIssue issue = new PPIssue(pubId, issueId);
        // Publication "1" gets one name and any other id gets the second, and the issue name is
        // "Issue " plus the id, so issue 11 is named "Issue 11".
        issue.setPublicationName(pubId.equals("1") ? "Daily Courier" : "Weekend Magazine");
        issue.setIssueName("Issue " + issueId);
        issue.setPublishedOn(publishedOn);
        issue.setPreview(preview);
        return issue;
    }

    /** Archives 11 (12-21), 12 (12-22) and 21 (12-19) of the stand-in's catalog. */
    private static IssueArchiveDatabase archiveThree() {
        // The publish dates give a fixed newest-first order: 12 (12-22), 11 (12-21), 21 (12-19).
        IssueArchiveDatabase store = store();
        store.archiveIssue(issue("1", "11", "2026-12-21 06:00:00", false));
        store.archiveIssue(issue("1", "12", "2026-12-22 06:00:00", false));
        store.archiveIssue(issue("2", "21", "2026-12-19 08:00:00", false));
        return store;
    }

    private static List<Intent> listen(String action) {
        List<Intent> got = new ArrayList<>();
        // The receiver is never unregistered. It collects every broadcast of the action for the
        // rest of the test, in delivery order.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    private static List<String> ids(ArchiveStore store, boolean byPublication, String... pubIds) throws Exception {
        List<String> ids = new ArrayList<>();
        for (PPArchivedIssue issue : list(store, byPublication, pubIds)) {
            ids.add(issue.getPublicationId() + "/" + issue.getIssueId());
        }
        return ids;
    }

    private static ArrayList<PPArchivedIssue> list(ArchiveStore store, boolean byPublication, String... pubIds) throws Exception {
        AtomicReference<ArrayList<PPArchivedIssue>> result = new AtomicReference<>();
        // The callback stores the list in an AtomicReference because it may run on another thread
        // than the one polling for it.
        ArchiveCallback<ArrayList<PPArchivedIssue>> callback = result::set;
        // No ids gives a null filter, which the tests use to mean every publication.
        ArrayList<String> filter = pubIds.length > 0 ? new ArrayList<>(Arrays.asList(pubIds)) : null;
        if (byPublication) {
            store.getArchivedIssuesByPublication(callback, filter);
        } else {
            store.getArchivedIssuesByPublishDate(callback, filter);
        }
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private static void get(String path) throws Exception {
        try (InputStream in = new URL("http://localhost:8089" + path).openStream()) {
            // The whole body is read so that the server has handled the request before the test
            // goes on.
            in.readAllBytes();
        }
    }

    @Test
    public void savingTheFullIssueReplacesItsPreviewAndBroadcasts() throws Exception {
        List<Intent> saved = listen("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED");
        IssueArchiveDatabase store = store();
        // A preview copy is archived first, then the full copy of the same issue. The full copy
        // must replace the preview row, and each save broadcasts once, so 2 intents arrive and the
        // second carries issue 11.
        store.archiveIssue(issue("1", "11", "2026-12-21 06:00:00", true));
        store.archiveIssue(issue("1", "11", "2026-12-21 06:00:00", false));
        assertTrue(store.hasIssue("1", "11", false));
        assertFalse(store.hasIssue("1", "11", true));
        waitFor(() -> saved.size() == 2);
        assertEquals("11", ((PPArchivedIssue) saved.get(1).getParcelableExtra("PPArchivedIssue.intent.key")).getIssueId());
    }

    @Test
    public void listsNewestFirstAndByPublicationFilteredByPublicationIds() throws Exception {
        IssueArchiveDatabase store = archiveThree();
        assertEquals(Arrays.asList("1/12", "1/11", "2/21"), ids(store, false));
        assertEquals(Arrays.asList("2/21"), ids(store, false, "2"));
        // Grouped by publication, publication 2's issue must come before both of publication 1's.
        // Only the publication part of each id is compared.
        assertEquals(Arrays.asList("2", "1", "1"), pubs(ids(store, true, "1", "2")));
    }

    private static List<String> pubs(List<String> ids) {
        List<String> pubs = new ArrayList<>();
        for (String id : ids) {
            pubs.add(id.substring(0, id.indexOf('/')));
        }
        return pubs;
    }

    @Test
    public void isArchivedCountsPreviewsButIsIssueArchivedOnlyFullCopies() {
        IssueArchiveDatabase store = store();
        store.archiveIssue(issue("2", "21", "2026-12-19 08:00:00", true));
        AtomicReference<Boolean> full = new AtomicReference<>();
        // full is read on the next lines without waiting, so the local store must answer this
        // callback before it returns. A preview counts for isArchived but makes this callback
        // report false.
        store.isIssueArchived("2", "21", full::set);
        assertTrue(store.isArchived("2", "21"));
        assertFalse(full.get());
        assertTrue(store.getArchivedIssue("2", "21").isPreview());
        // The issue id alone is not enough: 21 under publication "1" must give null.
        assertNull(store.getArchivedIssue("1", "21"));
    }

    @Test
    public void removeIssueDropsTheRowAndBroadcastsTheDeletion() throws Exception {
        List<Intent> deleted = listen("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED");
        IssueArchiveDatabase store = archiveThree();
        store.removeIssue("1", "12");
        assertFalse(store.isArchived("1", "12"));
        assertTrue(store.isArchived("1", "11"));
        waitFor(() -> deleted.size() == 1);
        // The deletion broadcast carries a list of PPIssue, here with the single removed issue.
        PPIssue gone = deleted.get(0).<PPIssue>getParcelableArrayListExtra("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST").get(0);
        assertEquals("1/12", gone.getPublicationId() + "/" + gone.getIssueId());
    }

    @Test
    public void deleteIssueRemovesItsRowAndFiles() throws Exception {
        IssueArchiveDatabase store = archiveThree();
        File dir = new IssueStorage(app()).getIssueDir("1", "11");
        new File(dir, "pages").mkdirs();
        assertTrue(dir.exists());
        AtomicReference<PPIssue> done = new AtomicReference<>();
        // Deleting 11 must take away both its row and its directory on disk, while issue 12 of the
        // same publication stays.
        store.deleteIssue("1", "11", false, done::set, true);
        waitFor(() -> done.get() != null);
        assertEquals("Issue 11", done.get().getIssueName());
        assertFalse(store.isArchived("1", "11"));
        assertFalse(dir.exists());
        assertTrue(store.isArchived("1", "12"));
    }

    @Test
    public void refreshDeletesOutdatedIssuesWithOneBroadcast() throws Exception {
        List<Intent> deleted = listen("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED");
        IssueArchiveDatabase store = archiveThree();
        // The list holds a null entry between two real issues. The refresh must skip it, remove
        // both issues, and send one broadcast whose list holds 2 issues.
        ArrayList<PPArchivedIssue> outdated = new ArrayList<>(Arrays.asList(store.getArchivedIssue("1", "11"), null, store.getArchivedIssue("2", "21")));
        AtomicReference<Boolean> completed = new AtomicReference<>(false);
        store.refreshIssues(outdated, () -> completed.set(true));
        waitFor(() -> completed.get() && deleted.size() == 1);
        assertEquals(2, deleted.get(0).getParcelableArrayListExtra("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST").size());
        assertFalse(store.isArchived("1", "11") || store.isArchived("2", "21"));
        assertTrue(store.isArchived("1", "12"));
    }

    @Test
    public void upgradeFromTheOldestSchemaAddsColumnsAndCoverUrls() {
        // Writes a version-2 database with the oldest five-column table before the store is first
        // used. The assertions require that the store opens this file and upgrades it.
        File path = app().getDatabasePath("dbIssues");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("create table downloadedIssues (_id integer primary key autoincrement, publicationId text not null, "
                + "issueId text not null, publicationName text not null, issueName text not null)");
        old.execSQL("insert into downloadedIssues (publicationId, issueId, publicationName, issueName) values ('1', '11', 'Daily Courier', 'Monday')");
        old.setVersion(2);
        old.close();

        PPArchivedIssue upgraded = store().getArchivedIssue("1", "11");
        // Missing columns get defaults on upgrade: type "pdf" and uniqueId -1. The cover URL is
        // built from the server base, the publication and issue ids, and that uniqueId.
        assertEquals("pdf", upgraded.getIssueType());
        assertEquals(-1, upgraded.getUniqueId());
        assertEquals("http://localhost:8089/covers/1/11/small.jpg?uniqueId=-1", upgraded.getCoverUrl());
    }

    @Test
    public void syncStoresTheCatalogsMetadataOfArchivedIssues() throws Exception {
        IssueArchiveDatabase store = archiveThree();
        // Issue 99 is not in the catalog. The sync must still store metadata for the catalog's
        // issues, which is what the wait below checks.
        store.archiveIssue(issue("1", "99", "2026-12-01 06:00:00", false)); // no longer in the catalog
        new IssueSyncer().sync();
        waitFor(() -> "issue_21".equals(store.getArchivedIssue("2", "21").getStoreProductId())
                && "issue_11".equals(store.getArchivedIssue("1", "11").getStoreProductId()));
        PPArchivedIssue synced = store.getArchivedIssue("1", "11");
        assertEquals(11, synced.getUniqueId());
        assertEquals(1, synced.getProductId());
        assertEquals("2026-12-21 06:00:00", synced.getMetadataModifiedOn());
        assertTrue(synced.getAssetsJson().contains("11.pdf"));

        // Metadata without thumbnails keeps the field empty, not the text "null".
        synced.setThumbnailsUrl(null);
        store.updateIssues(new ArrayList<>(Arrays.asList(synced)));
        assertEquals("", store.getArchivedIssue("1", "11").getThumbnailsUrl());
    }

    @Test
    public void remoteArchiveDeletesBeforeItsOfflineCopyIsStored() throws Exception {
        get("/archive/put?publicationId=1&issueId=11&publishedOn=2026-12-21&issueName=Monday");
        AtomicReference<PPIssue> deleted = new AtomicReference<>();
        new RemoteIssuesArchive(app()).deleteIssue("1", "11", false, deleted::set, true);
        waitFor(() -> deleted.get() != null);
    }

    @Test
    public void remoteArchiveListsDeletesAndChecksAgainstTheServer() throws Exception {
        get("/archive/put?publicationId=1&issueId=11&publishedOn=2026-12-21&issueName=Monday");
        get("/archive/put?publicationId=2&issueId=21&publishedOn=2026-12-19&issueName=Winter");
        RemoteIssuesArchive remote = new RemoteIssuesArchive(app());
        // By publish date, 1/11 (12-21) comes before 2/21 (12-19). Grouped by publication, the
        // order flips to 2/21 first.
        assertEquals(Arrays.asList("1/11", "2/21"), ids(remote, false));
        assertEquals(Arrays.asList("2/21"), ids(remote, false, "2"));
        assertEquals(Arrays.asList("2/21", "1/11"), ids(remote, true));

        AtomicReference<Boolean> archived = new AtomicReference<>();
        remote.isIssueArchived("2", "21", archived::set);
        waitFor(() -> archived.get() != null);
        assertTrue(archived.get());

        AtomicReference<PPIssue> deleted = new AtomicReference<>();
        remote.deleteIssue("1", "11", false, deleted::set, true);
        waitFor(() -> deleted.get() != null);
        assertEquals("1/11", deleted.get().getPublicationId() + "/" + deleted.get().getIssueId());
        AtomicReference<Boolean> refreshed = new AtomicReference<>(false);
        // Refreshing with publication 2's list removes 2/21. With 1/11 already deleted, the
        // archive is left empty.
        remote.refreshIssues(list(remote, false, "2"), () -> refreshed.set(true));
        waitFor(refreshed::get);
        assertEquals(Arrays.asList(), ids(remote, false));
    }

    @Test
    public void remoteArchiveQueuesCommandsWhileOfflineAndFlushesThemFirst() throws Exception {
        get("/archive/put?publicationId=1&issueId=11&publishedOn=2026-12-21&issueName=Monday");
        get("/archive/put?publicationId=2&issueId=21&publishedOn=2026-12-19&issueName=Winter");
        RemoteIssuesArchive remote = new RemoteIssuesArchive(app());
        assertEquals(Arrays.asList("1/11", "2/21"), ids(remote, false));
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the archive treat itself as offline. The delete is then
        // queued in the pending-commands preference instead of sent, and its callback does not
        // fire.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AtomicReference<PPIssue> deleted = new AtomicReference<>();
        remote.deleteIssue("2", "21", false, deleted::set, true);
        waitFor(() -> new StringListPreferences("remote_archive_pending_commands", app()).size() == 1);
        assertNull(deleted.get());
        assertEquals(Arrays.asList("1/11"), ids(remote, false)); // the offline copy
        // Once the network is restored, the next listing must send the queued delete before it
        // reads. 2/21 is gone and the queue is empty afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        get("/archive/put?publicationId=1&issueId=12&publishedOn=2026-12-22&issueName=Tuesday");
        assertEquals(Arrays.asList("1/12", "1/11"), ids(remote, false)); // the queued del went first
        assertTrue(new StringListPreferences("remote_archive_pending_commands", app()).isEmpty());
    }

    @Test
    public void userProfileReadsIdAndEmailWithEmptyDefaults() throws Exception {
        UserProfile user = new UserProfile("{\"userId\":\"reader-1\",\"userEmail\":\"reader@localhost\"}");
        assertEquals("reader-1", user.getUserId());
        assertEquals("reader@localhost", user.getUserEmail());
        assertEquals("", new UserProfile("{}").getUserEmail());
    }

    @Test
    public void whenTheServerIsStoppedOrFailsTheRemoteArchiveServesItsOfflineCopy() throws Exception { // runs last
        get("/archive/put?publicationId=2&issueId=21&publishedOn=2026-12-19&issueName=Winter");
        RemoteIssuesArchive remote = new RemoteIssuesArchive(app());
        // The online listing becomes the offline copy. It is served unchanged both after the
        // server stops and while another server answers every request with 503.
        List<String> online = ids(remote, false);
        assertTrue(online.contains("2/21"));
        TestServices.stopServer();
        assertEquals(online, ids(remote, false));

        // A bare server on the same port answers every path with 503 and an empty body, the -1
        // length. The finally stops it so the port is released even if the assertion fails.
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            assertEquals(online, ids(remote, false));
        } finally {
            failing.stop(0);
        }
    }
}
