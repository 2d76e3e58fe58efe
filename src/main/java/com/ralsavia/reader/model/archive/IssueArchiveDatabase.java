/*
 * Keeps the archived issues in the SQLite table downloadedIssues and implements ArchiveStore on
 * top of it, sending local broadcasts when issues are stored or removed. Schema creation and
 * upgrades are handed to ArchiveSchemaHelper. Each database operation opens the shared connection,
 * runs its statements and closes it again, most of them inside a lock held on a private object so
 * that operations from different threads don't interleave. Listings run on a new thread and
 * deletions through background tasks, with results reported through callbacks.
 */
package com.ralsavia.reader.model.archive;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.archive.tasks.DeleteIssueTask;
import com.ralsavia.reader.model.archive.tasks.RefreshIssuesTask;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CompletionCallback;
import com.ralsavia.reader.util.IssueFileManager;
import com.ralsavia.reader.util.IssueSavedCallback;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Database storing the archived issues
 */
public class IssueArchiveDatabase extends SQLiteOpenHelper implements ArchiveStore {

    private final Context context;

    /**
     * Number of the dB version
     */
    private static final int DATABASE_VERSION = 9;

    private static final String DATABASE_NAME = "dbIssues";

    /**
     * Shared by every thread that produces timestamps, so it is used only under its own lock in
     * formatDate.
     */
    private DateFormat dateFormat;

    /**
     * Connection set by open and closed by close; every operation reopens it before use.
     */
    private SQLiteDatabase database;

    private ArchiveSchemaHelper schemaHelper;

    /**
     * Reentrant like any Java monitor, so isArchived can hold it while getArchivedIssue takes it
     * again.
     */
    private final Object lock = new Object(); // for synchronization

    /**
     * Constructor
     *
     * @param context
     */
    @SuppressLint("SimpleDateFormat")
    public IssueArchiveDatabase(Context context) {
        // The version passed here must match the highest upgrade step in ArchiveSchemaHelper,
        // which adds columns for each version below its own.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

        // Produces UTC timestamps in yyyy-MM-dd HH:mm:ss form, as stored in the date columns and
        // used as column defaults.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        schemaHelper = new ArchiveSchemaHelper(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        schemaHelper.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        schemaHelper.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * @return this
     * @throws SQLException
     */
    public ArchiveStore open() throws SQLException {
        // getWritableDatabase returns the already-open connection when there is one, so repeated
        // opens inside one operation reuse it.
        database = this.getWritableDatabase();

        Logger.debug("DATABASE Opening " + database);

        return this;
    }

    @Override
    public void close() {
        Logger.debug("DATABASE Closing " + database);
        // Closes only the connection; the helper stays usable, and the next open reopens it.
        database.close();
    }

    /**
     * Query for the issues and return the cursor
     *
     * @return
     */
    private Cursor queryIssues(String orderField, ArrayList<String> pubIds) {

        String selection = null;
        String[] selectionArgs = null;

        int count;
        // Builds one placeholder per publication id joined with OR. For example, ids a and b give
        // publicationId=? OR publicationId=? with arguments a and b. Null or empty ids select
        // every row.
        if (pubIds != null && ((count = pubIds.size()) > 0)) {

            selectionArgs = new String[count];
            selection = "";

            for (int i = 0; i < count; i++) {
                selection = selection.concat("publicationId=?");
                selectionArgs[i] = pubIds.get(i);
                if (i < pubIds.size() - 1) {
                    selection = selection.concat(" OR ");
                }
            }
        }

        if (!TextUtils.isEmpty(orderField)) {
            // Sorts descending, so publishedOn puts the newest issues first.
            orderField += " DESC ";
        }

        // Leaves the connection open for the cursor, so the caller must close the cursor and then
        // the database.
        this.open();

        // Columns come from ArchiveColumns.columnNames, the same list used when reading rows back
        // into PPArchivedIssue.
        return database.query("downloadedIssues", ArchiveColumns.columnNames, selection, selectionArgs, null, null, orderField);
    }

    /**
     * Stores the issue and notifies that a new issue was downloaded
     *
     * @param archivedIssue
     */
    public void saveIssue(PPArchivedIssue archivedIssue) {

        // The broadcast is sent even when insertIssue skips the row.
        insertIssue(archivedIssue);

        Intent intent = schemaHelper.newIssueIntent(archivedIssue);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void archiveIssue(PPIssue issue) {

        // A null issue is ignored, and no broadcast is sent.
        if (issue != null) {
            PPArchivedIssue archivedIssue = new PPArchivedIssue(issue, currentTimestamp());
            saveIssue(archivedIssue);
        }
    }

    @Override
    public void removeIssue(String pubId, String issueID) {
        removeIssueAndNotify(pubId, issueID, false);
    }

    /**
     * Removes the issue from the store
     *
     * @param pubID
     * @param issueID
     * @param preview
     */
    public void removeIssueAndNotify(String pubID, String issueID, Boolean preview) {

        // preview must be non-null, because deleteRow and the lines below unbox it.
        deleteRow(pubID, issueID, preview);

        // create an issue to pass the pubID and issueID
        PPIssue issue = new PPIssue(pubID, issueID);
        issue.setPreview(preview.booleanValue());
        // Listeners get a one-element list holding only the ids and the preview flag, not the
        // stored metadata.
        ArrayList<PPIssue> deletedList = new ArrayList<PPIssue>(1);
        deletedList.add(issue);

        // send the notification
        Intent intent = schemaHelper.archivedDeletedIntent(deletedList);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Insert the issue in the local archive
     *
     * @param localIssue
     */
    private void insertIssue(PPArchivedIssue localIssue) {

        // A row missing any of these four values is dropped silently.
        if (localIssue.getPublicationId() == null
                || localIssue.getIssueId() == null
                || localIssue.getPublicationName() == null
                || localIssue.getIssueName() == null) {
            return;
        }

        // delete the preview row if available
        if (!localIssue.isPreview()) { // not a preview	
            // Storing the full issue removes the preview row of the same issue, so a full download
            // replaces its preview.
            deleteRow(localIssue.getPublicationId(), localIssue.getIssueId(), true);
        }

        // avoid inserting the issue again
        boolean hasIssue = hasIssue(localIssue.getPublicationId(), localIssue.getIssueId(), localIssue.isPreview());

        if (!hasIssue) {
            synchronized (lock) {
                // hasIssue closed the connection in queryIssue, so it is reopened for the insert.
                open();
                // build values for the db
                ContentValues values = localIssue.toContentValues();
                // insert values
                database.insert("downloadedIssues", null, values);
                close();
            }
        }
    }

    @Override
    public void updateIssues(ArrayList<PPArchivedIssue> issues) {

        // Null or empty input does nothing, and null entries inside the list are skipped.
        if (issues == null || issues.isEmpty()) {
            return;
        }

        synchronized (lock) {
            // One open and one close wrap the whole loop, so every update runs on the same
            // connection.
            open();
            String sql;
            for (PPArchivedIssue issue : issues) {
                if (issue != null) {
                    // Each update touches only the synced metadata columns and matches every row
                    // of the issue, preview or not.
                    sql = "UPDATE downloadedIssues SET metadataModifiedOn = ?"
                            + ", thumbnailsUrl = ?"
                            + ", tableOfContentsUrl = ?"
                            + ", previewPages = ?"
                            + ", productId = ?"
                            + ", storeProductId = ?"
                            + ", uniqueId = ?"
                            + ", assetsJson = ?"
                            + ", unlockingTags = ?"
                            + " WHERE issueId = ?"
                            + " AND publicationId = ?";

                    // A null text field is stored as the schema's empty value, not the text "null".
                    database.execSQL(sql, new Object[] {
                            Objects.toString(issue.getMetadataModifiedOn(), ""),
                            Objects.toString(issue.getThumbnailsUrl(), ""),
                            Objects.toString(issue.getTableOfContentsUrl(), ""),
                            Objects.toString(issue.getPreviewPages(), ""),
                            String.valueOf(issue.getProductId()),
                            Objects.toString(issue.getStoreProductId(), ""),
                            String.valueOf(issue.getUniqueId()),
                            Objects.toString(issue.getAssetsJson(), ""),
                            Objects.toString(issue.getUnlockingTags(), ""),
                            String.valueOf(issue.getIssueId()),
                            String.valueOf(issue.getPublicationId()) });
                }
            }
            close();
        }
    }

    @Override
    public void deleteIssue(final String pubId, final String issueId, final Boolean preview, final IssueSavedCallback callback, final boolean notHpub) {

        Log.d("Ralsavia", "PPLocalIssuesArchive.deleteIssue - deleting issue");

        // The row and the files are removed only when DeleteIssueTask reports completion, and then
        // the caller's callback gets the task's result; a null callback is allowed.
        deleteIssueAsync(pubId, issueId, new IssueSavedCallback() {

            @Override
            public void onCompleted(PPIssue result) {

                // delete the rows from the dB
                deleteRow(pubId, issueId, preview);

                // delete the folders
                deleteIssueData(issueId, pubId);

                if (callback != null) {
                    callback.onCompleted(result);
                }
            }
        });
    }

    /**
     * Delete a row in the database
     *
     * @param pubID
     * @param issueID
     * @param preview
     */
    private void deleteRow(String pubID, String issueID, Boolean preview) {

        String[] selectionArgs = new String[3];
        selectionArgs[0] = pubID;
        selectionArgs[1] = issueID;
        // preview is compared as 1 or 0 against the integer issuePreview column; a null preview
        // throws when it is unboxed.
        selectionArgs[2] = preview ? "1" : "0";

        synchronized (lock) {
            open();

            database.delete("downloadedIssues", "publicationId=? AND issueId=? AND issuePreview=?", selectionArgs);

            close();
        }
    }

    /**
     * Deletes the stored data for this issue
     *
     * @param issueId
     * @param pubId
     */
    private void deleteIssueData(String issueId, String pubId) {

        IssueFileManager utility = new IssueFileManager();
        utility.deleteIssueFiles(issueId, pubId);
    }

    /**
     * Deletes an issue in a separate thread
     *
     * @param pubId
     * @param issueId
     * @param completionCallback
     */
    private void deleteIssueAsync(String pubId, String issueId, IssueSavedCallback completionCallback) {

        DeleteIssueTask deleteIssueTask = new DeleteIssueTask(this, pubId, issueId, completionCallback);
        deleteIssueTask.execute();
    }

    /**
     * Lists the issues in the local archive
     *
     * @param orderField The field to be used as parameter
     * @param pubIds     A list of publication
     */
    private ArrayList<PPArchivedIssue> queryIssueList(String orderField, ArrayList<String> pubIds) {

        ArrayList<PPArchivedIssue> issues = new ArrayList<PPArchivedIssue>();

        // The lock is held from the query until both the cursor and the connection are closed.
        synchronized (lock) {
            // get a cursor for all the downloaded issues
            Cursor cursor = this.queryIssues(orderField, pubIds);

            // log the find issues count
            Logger.debug("Issues list count: " + cursor.getCount());

            // iterate over the cursor
            while (cursor.moveToNext()) {
                try {
                    // A row that fails to load is logged and left out of the list.
                    issues.add(new PPArchivedIssue(cursor, currentTimestamp()));
                } catch (IOException ioe) {
                    // IOException, file error
                    Log.e("Ralsavia", "PPLocalIssuesArchive.getArchiveIssues - IOException, file error: " + ioe.getMessage());
                }
            }
            // close the cursors
            cursor.close();
            close();
        }

        Log.d("Ralsavia", "PPLocalIssuesArchive.getArchivedIssuesList: " + issues);

        return issues;
    }

    @Override
    public boolean hasIssue(String pubID, String issueID, Boolean preview) {

        boolean result;
        synchronized (lock) {
            // queryIssue takes no lock itself, so the check runs under the lock here.
            result = queryIssue(pubID, issueID, preview) != null;
        }
        return result;
    }

    /**
     * Get the archived issue
     *
     * @param pubID
     * @param issueID
     * @param preview
     * @return
     */
    public PPArchivedIssue queryIssue(String pubID, String issueID, Boolean preview) {

        // Returns the first matching row, or null when there is none or when anything throws,
        // including on a null preview.
        PPArchivedIssue archivedIssue = null;

        try {

            String[] selectionArgs = new String[3];

            selectionArgs[0] = pubID;
            selectionArgs[1] = issueID;
            selectionArgs[2] = preview.booleanValue() ? "1" : "0";

            this.open();

            if (database != null) {

                Logger.debug("DATABASE getDownloaded");

                // get a cursor for select columns from the table using the query parameters
                Cursor cursor = database.query("downloadedIssues", ArchiveColumns.columnNames, "publicationId=? AND issueId=? AND issuePreview=?", selectionArgs, null, null, null);

                // iterate over the cursor
                while (cursor.moveToNext() && archivedIssue == null) {
                    // The loop reads at most one row, and any extra matches are ignored.
                    archivedIssue = new PPArchivedIssue(cursor, currentTimestamp());
                }
                // close the cursors
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("Ralsavia", "PPIssueArchive.getArchivedIssue throws exception", e);
        } finally {
            // Closes the connection even after an error, so any further use must reopen it.
            close();
        }

        return archivedIssue;
    }

    @Override
    public boolean isArchived(String pubID, String issueID) {

        synchronized (lock) {
            return getArchivedIssue(pubID, issueID) != null;
        }
    }

    @Override
    public PPArchivedIssue getArchivedIssue(String pubID, String issueID) {

        PPArchivedIssue issueFound;
        synchronized (lock) {
            // The full issue takes priority over its preview; the preview row is read only when no
            // full row exists.
            issueFound = queryIssue(pubID, issueID, false);

            if (issueFound == null) {
                issueFound = queryIssue(pubID, issueID, true);
            }
        }

        return issueFound;
    }

    @Override
    public void isIssueArchived(String pubId, String issueId, ResultCallback<Boolean> callback) {

        // Runs on the calling thread and checks only the non-preview row; a null callback skips
        // the query entirely.
        if (callback != null) {
            callback.onResult(hasIssue(pubId, issueId, false));
        }
    }

    @Override
    public void getArchivedIssuesByPublishDate(ArchiveCallback<ArrayList<PPArchivedIssue>> archivedCallback, ArrayList<String> pubIds) {

        // Lists the newest publish date first.
        loadIssuesInBackground(archivedCallback, "publishedOn", pubIds);
    }

    @Override
    public void getArchivedIssuesByPublication(ArchiveCallback<ArrayList<PPArchivedIssue>> archivedCallback, ArrayList<String> pubIds) {

        // Orders by publication id, descending.
        loadIssuesInBackground(archivedCallback, "publicationId", pubIds);
    }

    /**
     * Helper method that gets the archived issues in a background thread
     * and passes them to the callback on that thread
     *
     * @param callback
     * @param orderBy
     * @param pubIds
     */
    private void loadIssuesInBackground(final ArchiveCallback<ArrayList<PPArchivedIssue>> callback, final String orderBy, final ArrayList<String> pubIds) {


        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // load the array of issues
                if (callback != null) {
                    // Runs on a new thread for each call, and the callback is invoked on that same
                    // thread, so UI code must switch threads itself. A null callback skips the
                    // query.
                    ArrayList<PPArchivedIssue> result = queryIssueList(orderBy, pubIds);
                    callback.onResult(result);
                }
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public void refreshIssues(ArrayList<PPArchivedIssue> outdatedArchivedIssues, CompletionCallback completionCallback) {

        // Refreshing is delegated to RefreshIssuesTask, which gets this store and reports through
        // the completion callback.
        RefreshIssuesTask refreshIssuesTask = new RefreshIssuesTask(this, outdatedArchivedIssues, completionCallback);
        refreshIssuesTask.execute();
    }

    /**
     * Deletes every given issue, rows and files, and sends one ISSUE_ARCHIVED_DELETED broadcast
     * listing them once all deletes have completed; null input and null entries are skipped.
     */
    public void reloadIssues(ArrayList<PPArchivedIssue> issues) {

        if (issues == null) {
            return;
        }

        // Counts the non-null issues, which are the only ones deleted. For example, [a, null, b]
        // gives 2, and the broadcast is sent when the second delete completes.
        final int count = issues.size() - Collections.frequency(issues, null);
        final ArrayList<PPIssue> results = new ArrayList<PPIssue>(count);

        for (int i = 0; i < issues.size(); i++) {
            PPArchivedIssue issue = issues.get(i);
            if (issue != null) {

                IssueSavedCallback callback = new IssueSavedCallback() {

                    @Override
                    public void onCompleted(PPIssue localIssue) {

                        // Each completed delete is marked with the NULL status before it is
                        // collected.
                        localIssue.setStatus(IssueStatus.NULL);
                        results.add(localIssue);

                        // If any delete never completes, the broadcast is never sent.
                        if (results.size() == count) {

                            Intent intentBroadcast = schemaHelper.archivedDeletedIntent(results);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intentBroadcast);
                        }
                    }
                };

                // Issues whose type is hpub, in any letter case, are deleted with notHpub set to
                // false; every other type passes true.
                deleteIssue(issue.getPublicationId(), issue.getIssueId(), issue.isPreview(), callback, !issue.getIssueType().equalsIgnoreCase("hpub"));
            }
        }
    }

    /**
     * Returns a timestamp for the current date and time in UTC
     *
     * @return
     */
    String currentTimestamp() {

        Date date = new Date();
        return formatDate(date);
    }

    /**
     * Returns a formatted date string
     *
     * @param date
     * @return
     */
    private String formatDate(Date date) {

        synchronized (dateFormat) {
            // SimpleDateFormat is not thread-safe, so formatting is serialised on the shared
            // instance.
            return dateFormat.format(date);
        }
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }
}
