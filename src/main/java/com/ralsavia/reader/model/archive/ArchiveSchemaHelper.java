/*
 * Creates and upgrades the downloadedIssues table that IssueArchiveDatabase stores archived issues
 * in, and builds the local broadcast intents that database sends. createTable writes the full
 * current schema for a new database, while onUpgrade walks an existing one forward by adding each
 * missing column in version order. The helper calls back into the database only for the UTC
 * timestamp used as a column default. The last upgrade step also reads the existing rows back and
 * fills in a cover URL for each.
 */
package com.ralsavia.reader.model.archive;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.UrlBuilder;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArchiveSchemaHelper {

	/**
	 * Owning database, used here only for currentTimestamp.
	 */
	private IssueArchiveDatabase archive;
	
	ArchiveSchemaHelper(IssueArchiveDatabase archive) {
		this.archive = archive;
	}
	
	/**
	 * Must list every column the upgrade steps add, so that a fresh install and an upgraded one
	 * end with the same columns; a new column goes both here and in a new upgrade step.
	 */
	public void createTable(SQLiteDatabase db) {

		// create a table for all the downloaded issues
		db.execSQL("create table downloadedIssues (_id integer primary key autoincrement, " +
												  "publicationId text not null, "  +
												  "issueId text not null, " +
												  "publicationName text not null, " +
												  "issueName text not null, " +
												  "aspectRatio text not null default 0, " +
												  "issueDownloadDate text not null, " +
												  "issueType text not null, " +
												  "metadataUrl text not null, " +
												  "publishedOn text not null, " +
												  "issuePreview integer not null default 0, " +
												  "metadataModifiedOn text not null, " +
												  "thumbnailsUrl text not null, " +
												  "tableOfContentsUrl text not null, " +
												  "previewPages text not null, " +
												  "productId  integer not null default -1, " +
												  "storeProductId  integer not null default -1, " +
												  "uniqueId  integer not null default -1, " +
												  "assetsJson text not null, " +
												  "unlockingTags text not null, " +
												  "coverUrl text not null " + 
												  ");");
	}
	
	/**
	 * Each step checks oldVersion on its own, so the steps run cumulatively: from version 2 all
	 * seven run, from version 8 only the cover URL step runs. The order matters because the last
	 * step reads rows back after the earlier columns exist.
	 */
	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		addAspectRatioAndDownloadDate (db, oldVersion, newVersion);
		
		addIssueTypeColumn (db, oldVersion);
		
		addMetadataUrlColumn (db, oldVersion);
		
		addPublishedOnAndPreviewColumns (db, oldVersion);
		
		addProductColumns (db, oldVersion);
		
		addUnlockingTagsColumn (db, oldVersion);
		
		addCoverUrlColumn (db, oldVersion);
	}
	
	private void addAspectRatioAndDownloadDate(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		if (oldVersion < 3) { // before 3 there was no such column
			
			try {
				// A failing ALTER, for example when the column already exists, is logged and
				// skipped, so the download date column is still attempted.
				db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN aspectRatio REAL NOT NULL DEFAULT 0");
			} catch (SQLiteException ex) {
				Logger.debug("Avoided SqliteException at onUpgrade from version" + oldVersion + " to " + newVersion + ". adding the aspect ratio");
			}
			
			try {
				// Rows that existed before the upgrade get the upgrade time as their download
				// date, in the UTC yyyy-MM-dd HH:mm:ss form.
				db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issueDownloadDate TEXT DEFAULT '" + archive.currentTimestamp() + "' NOT NULL ");
			} catch (final SQLiteException ex) {
				Logger.debug("Avoided SqliteException at onUpgrade from version" + oldVersion + " to " + newVersion + ". adding the download date");
			}
		}
	}
	
	private void addIssueTypeColumn(SQLiteDatabase db, int oldVersion) {
		
		if (oldVersion < 4) { // before 4 there was no such column
			// Unlike the first step, no exception is caught here or in later steps, so a failing
			// ALTER ends onUpgrade.
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issueType TEXT NOT NULL DEFAULT 'pdf'");
		}
	}
	
	private void addMetadataUrlColumn(SQLiteDatabase db, int oldVersion) {
		
		if (oldVersion < 5) { // before 5 there was no such column
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN metadataUrl TEXT NOT NULL DEFAULT '' ");
		}
	}
	
	private void addPublishedOnAndPreviewColumns(SQLiteDatabase db, int oldVersion) {
		
		if (oldVersion < 6) { // before 6 there was no such column
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN publishedOn TEXT NOT NULL DEFAULT '' ");
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issuePreview INTEGER not null default 0");
		}
	}
	
	private void addProductColumns(SQLiteDatabase db, int oldVersion) {
		
		if (oldVersion < 7) { // before 7 there was no such columns
			// Existing rows get the upgrade time as their metadata modification time; the other
			// new fields start empty or at -1 until a metadata sync writes them through
			// updateIssues.
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN metadataModifiedOn TEXT NOT NULL DEFAULT '" + archive.currentTimestamp() + "' ");
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN thumbnailsUrl TEXT NOT NULL DEFAULT '' ");
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN tableOfContentsUrl TEXT NOT NULL DEFAULT '' ");
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN previewPages TEXT NOT NULL DEFAULT '' ");
			
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN productId INTEGER NOT NULL DEFAULT -1 ");
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN storeProductId INTEGER NOT NULL DEFAULT -1 ");
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN uniqueId INTEGER NOT NULL DEFAULT -1 ");
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN assetsJson TEXT NOT NULL DEFAULT '' ");
		}
	}
	
	private void addUnlockingTagsColumn(SQLiteDatabase db, int oldVersion) {
		
		// before 8 there was no such column
		if (oldVersion < 8) {
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN unlockingTags TEXT NOT NULL DEFAULT '' ");
		}
	}
	
	private void addCoverUrlColumn(SQLiteDatabase db, int oldVersion) {
		
		// before 9 there was no such column
		if (oldVersion < 9) {
			
			db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN coverUrl TEXT NOT NULL DEFAULT '' ");
			
			// get issues from the table
			Cursor issuesCursor = db.query("downloadedIssues", ArchiveColumns.columnNames, null, null, null, null, null);
			int size = issuesCursor.getCount();
			
			if (size > 0) {
				ArrayList<PPArchivedIssue> issues = new ArrayList<PPArchivedIssue>(size);
				
				while (issuesCursor.moveToNext()) {
					try {
						// A row that fails to load is logged and skipped, leaving its coverUrl
						// empty.
						issues.add(new PPArchivedIssue(issuesCursor, "dontcare"));
					} catch (IOException e) {
						Log.e("Ralsavia", "PPLocalIssuesArchive.getArchiveIssues - IOException, file error: " + e.getMessage());
					}
				}
				
				// for each one, build the url and add it to the table
				fillCoverUrls(db, issues);
			}
			// The cursor is closed whether or not any rows were found.
			issuesCursor.close();
		}
	}
	
	/**
	 * For each loaded issue, builds a small cover URL from its unique id, publication id and issue
	 * id, then writes it to every row with that issue id and publication id, so a preview row and
	 * a full row of the same issue get the same URL.
	 */
	private void fillCoverUrls(SQLiteDatabase db, ArrayList<PPArchivedIssue> issues) {
		
		UrlBuilder urlBuilder = UrlBuilder.getInstance();
		String newUrl;
		String pubId;
		String issueId;
		
		for (PPArchivedIssue issue : issues) {
			
			pubId = issue.getPublicationId();
			issueId = issue.getIssueId();
			newUrl = urlBuilder.buildCoverUrl(String.valueOf(issue.getUniqueId()), -1, pubId, issueId, "small");
			
			ContentValues values = new ContentValues();
			values.put("coverUrl", newUrl);
			db.update("downloadedIssues", values, "issueId=? AND publicationId=?", new String[] { issueId, pubId });
		}
	}

	/**
	 * Announces a newly stored issue and carries the issue itself as an extra.
	 */
	Intent newIssueIntent(PPArchivedIssue archivedIssue) {
		
		Intent newIssueIntent = new Intent("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED");
		newIssueIntent.putExtra("PPArchivedIssue.intent.key", archivedIssue);
		return newIssueIntent;
	}
	
	/**
	 * The list must be an ArrayList, because it is cast to one for the extra; the database's
	 * callers always pass one.
	 */
	Intent archivedDeletedIntent(List<PPIssue> issues) {
		
		Intent deletedIssueIntent = new Intent("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED");
		deletedIssueIntent.putParcelableArrayListExtra("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST", (ArrayList<PPIssue>) issues);
		return deletedIssueIntent;
	}
}
