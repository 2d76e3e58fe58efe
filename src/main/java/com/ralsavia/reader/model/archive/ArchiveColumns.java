/*
 * Holds the archive's column names, adding a fixed array of names to the _ID and _COUNT constants
 * inherited from BaseColumns.
 */
package com.ralsavia.reader.model.archive;

import android.provider.BaseColumns;

/**
 * Column names of the archived issues table.
 */
public interface ArchiveColumns extends BaseColumns {

	/**
	 * Twenty names in a fixed order; the inherited _ID name is not among them.
	 */
	public static final String[] columnNames = new String[] {
		"publicationName",
		"issueName", 
		"issueId", 
		"publicationId", 
		"aspectRatio", 
		"issueDownloadDate", 
		"issueType", 
		"metadataUrl", 
		"publishedOn", 
		"issuePreview", 
		"metadataModifiedOn", 
		"thumbnailsUrl", 
		"tableOfContentsUrl", 
		"previewPages", 
		"productId", 
		"storeProductId", 
		"uniqueId", 
		"assetsJson", 
		"unlockingTags",
		"coverUrl"
	};
}
