/*
 * Reads the catalog body from the server on a new named thread. It turns each object in the body's
 * products array into a ProductVersion. It then posts either the list or a LoadError to the
 * callback through a Handler on the main looper.
 */
package com.ralsavia.paperlitsp.domain.interactor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralsavia.paperlitcore.data.PublicationRepository;
import com.ralsavia.paperlitcore.domain.ProductVersion;
import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.paperlitsp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads the product versions on sale from the server catalog (server_base_url + "/catalog", its
 * "products" array; none when the catalog has no such array). The load runs on a worker thread
 * and the callback is called on the main thread.
 */
public class VersionProvider {

    public interface VersionsCallback {

        void onVersionsLoaded(List<ProductVersion> productVersions);

        void onVersionsFailed(LoadError error);
    }

    @Inject
    public VersionProvider() {
    }

    public void loadVersions(final VersionsCallback callback, Context context) {
        final String catalogUrl = context.getString(R.string.server_base_url) + "/catalog";
        // Bound to the main looper, so both callback paths run on the UI thread whichever thread
        // calls loadVersions.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final List<ProductVersion> versions = parseVersions(PublicationRepository.get(catalogUrl));
                mainThread.post(() -> callback.onVersionsLoaded(versions));
            } catch (IOException | JSONException e) {
                // A failed fetch and unparsable JSON both end here, and the LoadError carries the
                // exception's message.
                final LoadError error = new LoadError(e.getMessage());
                mainThread.post(() -> callback.onVersionsFailed(error));
            }
        }, "VersionProvider").start();
    }

    private static List<ProductVersion> parseVersions(String body) throws JSONException {
        List<ProductVersion> versions = new ArrayList<>();
        JSONArray products = new JSONObject(body).optJSONArray("products");
        // A missing array ends the loop at once and gives an empty list. Entries that are not
        // objects are skipped, so three entries with one string yield two versions.
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (product != null) {
                versions.add(new ProductVersion(product));
            }
        }
        return versions;
    }
}
