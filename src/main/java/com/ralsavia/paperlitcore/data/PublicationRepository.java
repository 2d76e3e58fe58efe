package com.ralsavia.paperlitcore.data;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.IssuesResult;
import com.ralsavia.paperlitcore.domain.PublicationsResult;
import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the publications and their issues from the server catalog (server_base_url + "/catalog").
 */
public class PublicationRepository {

    public interface Callback {

        void onIssuesLoaded(String publicationId, IssuesResult issuesResult, List<PPArchivedIssue> archivedIssues);

        void onError(LoadError loadError);
    }

    private final String catalogUrl;
    private JSONObject catalog;
    private PublicationsResult publications;

    public PublicationRepository(Context context) {
        catalogUrl = context.getString(R.string.server_base_url) + "/catalog";
    }

    /**
     * The publications of the last catalog loaded, or null before the first load.
     */
    public PublicationsResult getPublications() {
        return publications;
    }

    /**
     * Runs on the caller's thread: fetches the catalog (unless useCache is set and one is loaded)
     * and returns it; getPublications() then holds its publications.
     */
    public synchronized JSONObject loadCatalog(boolean useCache) throws IOException, JSONException {
        if (catalog == null || !useCache) {
            catalog = new JSONObject(get(catalogUrl));
            publications = new PublicationsResult(catalog);
        }
        return catalog;
    }

    /**
     * Runs on the caller's thread. The catalog is fetched again unless useCache is set and one is
     * loaded. The callback also gets the archived copy of the issue, if there is one.
     */
    public void loadIssues(String publicationId, String issueId, Callback callback, boolean useCache) {
        try {
            if (catalog == null || !useCache) {
                catalog = new JSONObject(get(catalogUrl));
                publications = new PublicationsResult(catalog);
            }
            JSONArray issues = null;
            JSONArray publicationsJson = catalog.optJSONArray("publications");
            for (int i = 0; publicationsJson != null && i < publicationsJson.length(); i++) {
                JSONObject publication = publicationsJson.getJSONObject(i);
                if (publication.optString("id").equals(publicationId)) {
                    issues = publication.optJSONArray("issues");
                }
            }
            List<PPArchivedIssue> archivedIssues = new ArrayList<>();
            PPArchivedIssue archivedIssue = AppModel.getInstance().getArchiveStore().getArchivedIssue(publicationId, issueId);
            if (archivedIssue != null) {
                archivedIssues.add(archivedIssue);
            }
            callback.onIssuesLoaded(publicationId, new IssuesResult(issues), archivedIssues);
        } catch (IOException | JSONException e) {
            callback.onError(new LoadError(e.getMessage()));
        }
    }

    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
