/*
 * Finds the issue's folder through IssueStorage, using AppModel's context, then deletes it
 * depth-first, removing children before each folder.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.utils.IssueStorage;

import java.io.File;

/**
 * Removes the downloaded files of an issue.
 */
public class IssueFileManager {

	public void deleteIssueFiles(String issueId, String pubId) {
		deleteRecursively(new IssueStorage(AppModel.getInstance().getContext()).getIssueDir(pubId, issueId));
	}

	private void deleteRecursively(File file) {
		// Null for a missing path or a plain file, so recursion stops there; delete results are
		// ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}
}
