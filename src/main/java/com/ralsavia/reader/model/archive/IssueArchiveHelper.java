/*
 * Declares operations on archived issues: resolving a URL for an issue, building issue lists from
 * a publication response using the archive database, and checking an action's arguments.
 */
package com.ralsavia.reader.model.archive;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.PublicationResponse;

import java.util.ArrayList;

/**
 * Helper for the archived issues
 */
public interface IssueArchiveHelper {
	
	String resolveIssueUrl(String url, PPArchivedIssue issue);
	
	ArrayList<PPArchivedIssue> fetchIssues(PublicationResponse pubResponse, IssueArchiveDatabase archive, boolean isUpdate);
	
	boolean checkArguments(String action, Object[] args);
}
