package com.ralsavia.reader.model.archive;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.PublicationResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Remote archive commands: a command URL gets the issue's ids as query parameters, e.g.
 * .../archive/del?publicationId=1&issueId=7; the get answer is {"issues":[{...archived issue...}]}.
 */
public class ArchiveCommandUrls implements IssueArchiveHelper {

	/**
	 * The URL with the issue's ids, or unchanged when the issue has none (get = the whole archive).
	 */
	@Override
	public String resolveIssueUrl(String url, PPArchivedIssue issue) {
		if (TextUtils.isEmpty(url) || issue.getPublicationId() == null || issue.getIssueId() == null) {
			return url;
		}
		return Uri.parse(url).buildUpon()
				.appendQueryParameter("publicationId", issue.getPublicationId())
				.appendQueryParameter("issueId", issue.getIssueId())
				.build().toString();
	}

	/**
	 * The archive issues of the answer; none when its body cannot be read. The issues are taken as
	 * the server sends them, so the archive and isUpdate change nothing here.
	 */
	@Override
	public ArrayList<PPArchivedIssue> fetchIssues(PublicationResponse pubResponse, IssueArchiveDatabase archive, boolean isUpdate) {
		ArrayList<PPArchivedIssue> issues = new ArrayList<PPArchivedIssue>();
		try {
			JsonObject json = new Gson().fromJson(pubResponse.body, JsonObject.class);
			if (json != null && json.has("issues")) {
				issues.addAll(Arrays.asList(new Gson().fromJson(json.get("issues"), PPArchivedIssue[].class)));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return issues;
	}

	/**
	 * True when a URL is set up for the command (e.g. "remote-archive-url-get").
	 */
	@Override
	public boolean checkArguments(String action, Object[] args) {
		return AppModel.getInstance() != null && !TextUtils.isEmpty(AppModel.getInstance().getUrl(action));
	}
}
