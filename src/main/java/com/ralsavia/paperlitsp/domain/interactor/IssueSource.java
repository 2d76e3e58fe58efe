/*
 * Each load call starts a thread that fetches the catalog JSON through the repository and searches
 * it with findIssue. One callback is then posted to the main thread: onLoaded with the match, or
 * onError with either the load failure's message or a not-found message.
 */
package com.ralsavia.paperlitsp.domain.interactor;

import android.os.Handler;
import android.os.Looper;

import com.ralsavia.paperlitcore.data.PublicationRepository;
import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.reader.model.issue.Issue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Loads one issue by id from the catalog (the loaded one if any) on a background thread and
 * answers on the main thread; an id the catalog lacks is an error.
 */
public class IssueSource {

    public interface IssueListener {
        void onLoaded(Issue issue);

        void onError(LoadError error);
    }

    private final PublicationRepository repository;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public IssueSource(PublicationRepository repository) {
        this.repository = repository;
    }

    public void load(final String issueId, final IssueListener listener) {
        new Thread(() -> {
            // issue stays null when loading fails or nothing matches; the default message covers
            // the no-match case and is replaced on failure.
            Issue issue = null;
            String message = "Issue not found: " + issueId;
            try {
                // loadCatalog(true) returns the catalog JSON that findIssue searches.
                issue = findIssue(repository.loadCatalog(true), issueId);
            } catch (IOException | JSONException e) {
                message = e.getMessage();
            }
            final Issue found = issue;
            // Built on every run but delivered only when no issue was found.
            final LoadError error = new LoadError(message);
            mainHandler.post(() -> {
                if (found != null) {
                    listener.onLoaded(found);
                } else {
                    listener.onError(error);
                }
            });
        }, "IssueSource").start();
    }

    /**
     * Walks catalog.publications[*].issues[*] and returns the first issue whose id equals issueId,
     * or null if none does; missing arrays and non-object entries are skipped. Example: with
     * {"publications":[{"id":"p1","issues":[{"id":"i7"}]}]}, "i7" gives an Issue for publication
     * p1, while "i8" gives null.
     */
    private static Issue findIssue(JSONObject catalog, String issueId) {
        JSONArray publications = catalog.optJSONArray("publications");
        for (int i = 0; publications != null && i < publications.length(); i++) {
            JSONObject publication = publications.optJSONObject(i);
            JSONArray issues = publication != null ? publication.optJSONArray("issues") : null;
            for (int j = 0; issues != null && j < issues.length(); j++) {
                JSONObject issue = issues.optJSONObject(j);
                if (issue != null && issue.optString("id").equals(issueId)) {
                    // The owning publication's id goes with the issue, and it is null when that
                    // publication has no id.
                    return new Issue(publication.optString("id", null), issue);
                }
            }
        }
        return null;
    }
}
