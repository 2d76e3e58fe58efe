package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.DateUtils;

import org.json.JSONObject;

import java.util.Date;

/**
 * An issue of the catalog: ids, products, last change and the URLs of its parts. The URLs depend
 * on the state the issue is in, whether it is a preview and the user's unlocking tags.
 */
public class IssueDefinition {

	private final String id;
	private final String name;
	private final String modifiedOn;
	private final int productId;
	private final String storeProductId;
	private final String assetsUrl;
	private final String thumbnailsUrl;
	private final String tableOfContentsUrl;
	private final String previewPages;

	public IssueDefinition(JSONObject json) {
		id = json.optString("id", null);
		name = json.optString("name", "");
		modifiedOn = json.optString("modifiedOn", json.optString("version", null));
		productId = json.optInt("productId", -1);
		storeProductId = json.optString("storeProductId", "");
		assetsUrl = json.optString("assetsUrl", "");
		thumbnailsUrl = json.optString("thumbnailsUrl", "");
		tableOfContentsUrl = json.optString("tableOfContentsUrl", "");
		previewPages = json.optString("previewPages", "");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The last change ("yyyy-MM-dd HH:mm:ss", UTC), or null.
	 */
	public Date getModifiedOn() {
		return DateUtils.parseDate(modifiedOn);
	}

	public int getProductId() {
		return productId;
	}

	public String getStoreProductId() {
		return storeProductId;
	}

	public String getAssetsUrl(IssueStatus state, boolean preview, int[] tags) {
		return withQuery(assetsUrl, state, preview, tags);
	}

	public String getThumbnailsUrl(IssueStatus state, boolean preview, int[] tags) {
		return withQuery(thumbnailsUrl, state, preview, tags);
	}

	public String getTableOfContentsUrl(IssueStatus state, boolean preview, int[] tags) {
		return withQuery(tableOfContentsUrl, state, preview, tags);
	}

	/**
	 * The pages a preview shows (e.g. "1,2,3"); empty for the full issue.
	 */
	public String getPreviewPages(IssueStatus state, boolean preview, int[] tags) {
		return preview ? previewPages : "";
	}

	/**
	 * E.g. http://host/assets/7?state=archived&preview=1&tags=3,5 (no tags part without tags).
	 */
	private static String withQuery(String url, IssueStatus state, boolean preview, int[] tags) {
		StringBuilder query = new StringBuilder(url).append(url.contains("?") ? "&" : "?")
				.append("state=").append(state.name().toLowerCase()).append("&preview=").append(preview ? 1 : 0);
		for (int i = 0; tags != null && i < tags.length; i++) {
			query.append(i == 0 ? "&tags=" : ",").append(tags[i]);
		}
		return query.toString();
	}
}
