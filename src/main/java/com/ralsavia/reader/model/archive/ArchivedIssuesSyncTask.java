/*
 * Reloads the metadata of every archived issue from the billing repository and writes it back to
 * the archive. The archived issues are fetched ordered by publish date, grouped by publication,
 * matched against each publication's catalog entry, and saved one group at a time. Issues the
 * catalog no longer lists, or that come back without assets, are dropped from the groups, so their
 * stored rows stay as they were.
 */
package com.ralsavia.reader.model.archive;

import android.os.AsyncTask;

import com.ralsavia.paperlitcore.domain.Asset;
import com.ralsavia.paperlitcore.domain.IssueDefinition;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitcore.transactions.TransactionException;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Refreshes the metadata of the archived issues from the remote service and saves it
 */
public class ArchivedIssuesSyncTask extends AsyncTask<Void, Void, Void> {
	
	private final ArchiveStore archiveStore;
	private final BillingRepository remoteService;

	public ArchivedIssuesSyncTask(ArchiveStore archiveStore, BillingRepository remoteService) {
		this.archiveStore = archiveStore;
		this.remoteService = remoteService;
	}
	
	/**
	 * Runs doInBackground through AsyncTask, and an AsyncTask instance can be executed only once.
	 */
	public void start() {
		this.execute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		// Null publication ids select every archived issue. With IssueArchiveDatabase as the
		// store, the result is delivered on a thread that the store starts, so this method returns
		// before the sync finishes.
		archiveStore.getArchivedIssuesByPublishDate(new ArchiveCallback<ArrayList<PPArchivedIssue>>() {
			
			@Override
			public void onResult(ArrayList<PPArchivedIssue> result) {
				// An empty or missing result leaves the archive untouched.
				if (result != null && !result.isEmpty()) {
					HashMap<String, ArrayList<PPArchivedIssue>> groupedIssues = groupByPublication(result);
					updateIssueMetadata(groupedIssues);
					// Must follow updateIssueMetadata, which both fills in the new values and
					// removes the issues that should not be saved.
					saveGroupedIssues(groupedIssues);
				}
			}
		}, null);
		
		return null;
	}
	
	/**
	 * Writes each publication's issues with one updateIssues call, which matches rows by issue id
	 * and publication id.
	 */
	private void saveGroupedIssues(HashMap<String, ArrayList<PPArchivedIssue>> groupedIssues) {
		
		for (String pubId : groupedIssues.keySet()) {
			ArrayList<PPArchivedIssue> issues = groupedIssues.get(pubId);
			archiveStore.updateIssues(issues);
		}
	}
	
	/**
	 * Issues keep their incoming order inside each group, and a null publication id still forms
	 * its own group.
	 */
	private HashMap<String, ArrayList<PPArchivedIssue>> groupByPublication(ArrayList<PPArchivedIssue> issues) {
		
		HashMap<String, ArrayList<PPArchivedIssue>> groupedIssues = new HashMap<String, ArrayList<PPArchivedIssue>>();
		
		for (PPArchivedIssue issue : issues) {
			
			String pubId = issue.getPublicationId();
			
			if (groupedIssues.get(pubId) == null) {
				groupedIssues.put(pubId, new ArrayList<PPArchivedIssue>());
			}
			groupedIssues.get(pubId).add(issue);
		}
		
		return groupedIssues;
	}
	
	private void updateIssueMetadata(HashMap<String, ArrayList<PPArchivedIssue>> groupedIssues) {
		ArrayList<PPArchivedIssue> unmatchedIssues = new ArrayList<PPArchivedIssue>();
		
		for (String pubId : groupedIssues.keySet()) {
			Publication pub;
			
			try {
				
				// A failure fetching the publication skips the whole group, which keeps its issues
				// and is still saved with their current values.
				pub = remoteService.getPublication(pubId);
				ArrayList<PPArchivedIssue> issues = groupedIssues.get(pubId);
				
				if (issues != null) {
					for (int i = 0; i < issues.size(); i++) {
						try {
							// find the issue, get the assets & update the metadata
							PPArchivedIssue issue = issues.get(i);
							int[] tags = issue.getUnlockingTagIds();
							boolean isPreview = issue.isPreview();
							IssueDefinition issueDef = pub.getIssue(issue.getIssueId());
							if (issueDef == null) { // no longer in the catalog
								unmatchedIssues.add(issue);
								continue;
							}
							IssueStatus targetState = IssueStatus.ARCHIVED;
							// Assets are requested for the archived state, using the issue's
							// preview flag and unlocking tags.
							List<Asset> assets = remoteService.getAssets(issueDef.getId(), issueDef.getAssetsUrl(targetState, isPreview, tags), true);
							 
							if (assets != null && !assets.isEmpty()) {
								
								JSONArray array = new JSONArray();
								
								for (int j = 0; j < assets.size(); j++) {
									// Each asset is stored as its string form inside one JSON
									// array.
									array.put(assets.get(j).toString());
								}
								
								// URLs
								issue.setThumbnailsUrl(issueDef.getThumbnailsUrl(targetState, isPreview, null));
								issue.setTableOfContentsUrl(issueDef.getTableOfContentsUrl(targetState, isPreview, tags));
								issue.setPreviewPages(issueDef.getPreviewPages(targetState, isPreview, tags));
								
								issue.setMetadataModifiedOn(DateUtils.formatTimestamp(issueDef.getModifiedOn()));
								issue.setProductId(issueDef.getProductId());
								issue.setStoreProductId(issueDef.getStoreProductId());
								issue.setUniqueId(Integer.parseInt(issueDef.getId()));
								issue.setAssetsJson(array.toString());
							} else {
								unmatchedIssues.add(issue);
							}
							
						} catch (IOException | TransactionException e) {
							// A failure for one issue leaves it unchanged in its group and moves
							// on to the next issue.
							e.printStackTrace();
						}
					}
				}
				
			} catch (IOException | TransactionException e) {
				e.printStackTrace();
			}
		}
		
		// remove the unmatched issues
		for (PPArchivedIssue issue : unmatchedIssues) {
			String pubId = issue.getPublicationId();
			ArrayList<PPArchivedIssue> pubIssues = groupedIssues.get(pubId);
			// Every unmatched issue came from a group, so the lookup finds it. A group left empty
			// is removed so that nothing is saved for it; for example, if both issues of a
			// publication are unmatched, its key disappears.
			pubIssues.remove(issue);
			
			if (pubIssues.isEmpty()) {
				groupedIssues.remove(pubId);
			}
		}
	}
}
