package com.ralsavia.reader.model.archive;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CompletionCallback;
import com.ralsavia.reader.util.IssueSavedCallback;

import java.util.ArrayList;

/**
 * Local archive of downloaded issues
 */
public interface ArchiveStore  {
	
	/**
	 * Returns the archived issues asynchronously
	 * 
	 * @param archiveCallback
	 * @param pubIds
	 */
	public void getArchivedIssuesByPublishDate (ArchiveCallback<ArrayList<PPArchivedIssue>> archiveCallback, ArrayList<String> pubIds);
	
	/**
	 * Archive an issue
	 * 
	 * @param issue
	 */
	public void archiveIssue(PPIssue issue);

	/**
	 * Removes an issue from the local archive
	 * 
	 * @param pubId
	 * @param issueId
	 */
	public void removeIssue (String pubId, String issueId);
	
	/**
	 * Checks if an issue is archived
	 * 
	 * @param pubId
	 * @param issueId
	 * @param callback the result is received in the onResult method
	 */
	public void isIssueArchived (String pubId, String issueId, ResultCallback<Boolean> callback);
	
	/**
	 * Deletes an issue
	 * 
	 * @param pubId
	 * @param issueId
	 * @param isPreview
	 * @param completionCallback
	 * @param notHpub
	 */
	public void deleteIssue (final String pubId, final String issueId, final Boolean isPreview, final IssueSavedCallback completionCallback, final boolean notHpub);
	
	/**
	 * Updates the issues metadata
	 * 
	 * @param result
	 */
	public void updateIssues(ArrayList<PPArchivedIssue> result);

	/**
	 * Refreshes the issues
	 * 
	 * @param outdatedArchivedIssues
	 * @param completionCallback
	 */
	public void refreshIssues(ArrayList<PPArchivedIssue> outdatedArchivedIssues, CompletionCallback completionCallback);
	
	/**
	 * Check if the issue is in the local archive
	 * 
	 * @param pubID
	 * @param issueID
	 * @param preview
	 * @return <code>true</code> if in the local archive, <code>false</code> otherwise.
	 */
	boolean hasIssue(String pubID, String issueID, Boolean preview);
	
	/**
	 * Returns the archived issues asynchronously
	 * 
	 * @param archiveCallback
	 * @param pubIds
	 */
	public void getArchivedIssuesByPublication(ArchiveCallback<ArrayList<PPArchivedIssue>> archiveCallback, ArrayList<String> pubIds);
	
	
	/**
	 * True if either the full or the preview copy is stored.
	 */
	public boolean isArchived(String pubID, String issueID);
	
	/**
	 * Returns the full copy if there is one, otherwise the preview, otherwise null.
	 */
	public PPArchivedIssue getArchivedIssue(String pubID, String issueID);
}
