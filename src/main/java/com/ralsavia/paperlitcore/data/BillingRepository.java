package com.ralsavia.paperlitcore.data;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ralsavia.paperlitcore.domain.Asset;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.transactions.TransactionException;
import com.ralsavia.paperlitsp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the maker's purchase servers (server_base_url): the catalog and issue assets, the
 * purchase check and the receipts service (the user's transactions, receipt submission and
 * consumption). Every call blocks, so callers run it off the UI thread. A non-2xx answer throws
 * {@link TransactionException} with the status and the server's "error" text.
 */
public class BillingRepository {

    private final String baseUrl;

    public BillingRepository(Context context) {
        this.baseUrl = context.getString(R.string.server_base_url);
    }

    /**
     * The publication with the id, from the server catalog.
     */
    public Publication getPublication(String publicationId) throws IOException, TransactionException {
        JSONObject catalog = parseObject(request("GET", baseUrl + "/catalog", null, false));
        JSONArray publications = catalog.optJSONArray("publications");
        for (int i = 0; publications != null && i < publications.length(); i++) {
            JSONObject publication = publications.optJSONObject(i);
            if (publication != null && publication.optString("id").equals(publicationId)) {
                return new Publication(publication);
            }
        }
        throw new TransactionException(404, "publication " + publicationId + " not found");
    }

    /**
     * The assets of an issue, from its assets URL (a JSON array, or an object with "assets").
     *
     * @param fresh true to skip any cached answer
     */
    public List<Asset> getAssets(String issueId, String assetsUrl, boolean fresh) throws IOException, TransactionException {
        String body = request("GET", assetsUrl, null, fresh).trim();
        List<Asset> assets = new ArrayList<>();
        try {
            JSONArray array = body.startsWith("[") ? new JSONArray(body) : new JSONObject(body).optJSONArray("assets");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject asset = array.optJSONObject(i);
                if (asset != null) {
                    assets.add(new Asset(asset));
                }
            }
        } catch (JSONException e) {
            throw new IOException("bad assets answer for issue " + issueId, e);
        }
        return assets;
    }

    /**
     * Asks the purchase-check service whether the user bought the product. Any failure counts as
     * not bought.
     */
    public Boolean isProductPurchased(Context context, String productId) {
        if (productId == null) {
            return false;
        }
        try {
            String url = baseUrl + "/purchase-check?productId=" + Uri.encode(productId);
            return parseObject(request("GET", url, null, true)).optBoolean("purchased", false);
        } catch (IOException | TransactionException e) {
            Log.w("Ralsavia", "BillingRepository.isProductPurchased - check failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * One page (from 1) of the user's transactions.
     */
    public PurchasedTransactionList getTransactions(Context context, int page) throws IOException, TransactionException {
        String url = baseUrl + "/receipts/transactions?page=" + page;
        return new PurchasedTransactionList(parseObject(request("GET", url, null, true)));
    }

    /**
     * Consumes the user's transaction for the product; the answer is the updated transactions.
     */
    public PurchasedTransactionList consume(Context context, String productId, String developerPayload) throws IOException, TransactionException {
        JSONObject body = new JSONObject();
        try {
            body.put("productId", productId);
            body.put("developerPayload", developerPayload);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return new PurchasedTransactionList(parseObject(request("POST", baseUrl + "/receipts/consume", body.toString(), true)));
    }

    /**
     * Submits store receipts ({"data":[{"data","signature"}],"extras":{...},"action":...}); the
     * answer is one page (from 1) of the user's transactions.
     */
    public PurchasedTransactionList submitReceipts(JSONObject payload, int page) throws IOException, TransactionException {
        String url = baseUrl + "/receipts?page=" + page;
        return new PurchasedTransactionList(parseObject(request("POST", url, payload.toString(), true)));
    }

    private static JSONObject parseObject(String body) throws IOException {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new IOException("bad server answer", e);
        }
    }

    private static String request(String method, String url, String body, boolean fresh) throws IOException, TransactionException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setUseCaches(!fresh);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                String error = read(connection.getErrorStream());
                String message;
                try {
                    message = new JSONObject(error).optString("error", error);
                } catch (JSONException e) {
                    message = error;
                }
                throw new TransactionException(status, message);
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
