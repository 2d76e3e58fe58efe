package com.ralsavia.reader.util;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.AppModel;

/**
 * Builds server URLs for issue images.
 */
public class UrlBuilder {

	private static final UrlBuilder instance = new UrlBuilder();

	public static UrlBuilder getInstance() {
		return instance;
	}

	/**
	 * E.g. {server}/covers/pub1/i1/small.jpg?uniqueId=12; a page of -1 is the cover itself.
	 */
	public String buildCoverUrl(String uniqueId, int page, String pubId, String issueId, String size) {
		AppModel appModel = AppModel.getInstance();
		String base = appModel != null ? appModel.getContext().getString(R.string.server_base_url) : "";
		String url = base + "/covers/" + pubId + "/" + issueId + "/" + size + ".jpg?uniqueId=" + uniqueId;
		return page < 0 ? url : url + "&page=" + page;
	}
}
