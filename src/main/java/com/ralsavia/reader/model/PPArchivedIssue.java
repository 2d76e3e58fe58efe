/*
 * Holds one archived issue and moves it between three forms: a database row (read from a Cursor,
 * written with toContentValues under the same column names), a Parcel, and a fresh record built
 * from a PPIssue at download time. The PPIssue constructor fills only ids, names, aspect ratio,
 * dates, metadata URL, type, preview flag and a cover URL, leaving the rest empty or -1 for the
 * setters to complete later. Identity is the pair of publication and issue id plus the preview
 * flag, so a preview and a full copy of one issue are distinct entries. Unlocking tags are kept as
 * one comma separated string and parsed on demand.
 */
package com.ralsavia.reader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.UrlBuilder;

import java.io.IOException;

/**
 * One row of the archive (table downloadedIssues, columns ArchiveColumns.columnNames). Also
 * stored as JSON in the remote archive's offline copy.
 */
public class PPArchivedIssue implements Parcelable {

	private String issueId;
	private String publicationId;
	private String publicationName;
	private String issueName;
	private float aspectRatio;
	private String issueDownloadDate;
	private String metadataUrl;
	private String publishedOn;
	private String metadataModifiedOn;
	private String thumbnailsUrl;
	private String tableOfContentsUrl;
	private int productId;
	private String previewPages;
	private int uniqueId;
	private String storeProductId;
	private String assetsJson;
	private String issueType;
	private String unlockingTags;
	private boolean preview;
	private String coverUrl;

	public PPArchivedIssue(String issueId, String publicationId, String publicationName, String issueName, float aspectRatio,
			String issueDownloadDate, String metadataUrl, String publishedOn, String metadataModifiedOn, String thumbnailsUrl,
			String tableOfContentsUrl, int productId, String previewPages, int uniqueId, String storeProductId, String assetsJson,
			String issueType, String unlockingTags, boolean preview, String coverUrl) {
		this.issueId = issueId;
		this.publicationId = publicationId;
		this.publicationName = publicationName;
		this.issueName = issueName;
		this.aspectRatio = aspectRatio;
		this.issueDownloadDate = issueDownloadDate;
		this.metadataUrl = metadataUrl;
		this.publishedOn = publishedOn;
		this.metadataModifiedOn = metadataModifiedOn;
		this.thumbnailsUrl = thumbnailsUrl;
		this.tableOfContentsUrl = tableOfContentsUrl;
		this.productId = productId;
		this.previewPages = previewPages;
		this.uniqueId = uniqueId;
		this.storeProductId = storeProductId;
		this.assetsJson = assetsJson;
		this.issueType = issueType;
		this.unlockingTags = unlockingTags;
		this.preview = preview;
		this.coverUrl = coverUrl;
	}

	/**
	 * A newly downloaded issue; its metadata is filled in later by the sync.
	 */
	public PPArchivedIssue(PPIssue issue, String downloadDate) {
		// Passes downloadDate twice, as download date and as metadata modified date; productId and
		// uniqueId start at -1, the other sync fields at "", a missing metadata URL or publish
		// date becomes "", and an empty format becomes issue type "pdf".
		this(issue.getIssueId(), issue.getPublicationId(), issue.getPublicationName(), issue.getIssueName(), issue.getAspectRatio(),
				downloadDate, emptyIfNull(issue.getMetadataUrl()), emptyIfNull(issue.getPublishedOn()), downloadDate, "", "", -1, "", -1,
				"", "", TextUtils.isEmpty(issue.getFormat()) ? "pdf" : issue.getFormat(), "", issue.isPreview(),
				UrlBuilder.getInstance().buildCoverUrl("-1", -1, issue.getPublicationId(), issue.getIssueId(), "small"));
	}

	/**
	 * Reads the current row; an empty download date takes the given timestamp.
	 *
	 * @throws IOException when the row has no publication or issue id
	 */
	public PPArchivedIssue(Cursor cursor, String timestamp) throws IOException {
		// Every column is looked up with getColumnIndexOrThrow, so a cursor lacking any listed
		// column throws IllegalArgumentException rather than the IOException below.
		publicationName = string(cursor, "publicationName");
		issueName = string(cursor, "issueName");
		issueId = string(cursor, "issueId");
		publicationId = string(cursor, "publicationId");
		// The ids are checked before the remaining columns are read, so a row with an empty or
		// null issue or publication id fails with IOException and no object is built.
		if (TextUtils.isEmpty(issueId) || TextUtils.isEmpty(publicationId)) {
			throw new IOException("Archive row without ids");
		}
		aspectRatio = cursor.getFloat(cursor.getColumnIndexOrThrow("aspectRatio"));
		issueDownloadDate = string(cursor, "issueDownloadDate");
		// An empty or null stored date takes the caller's timestamp, e.g. a row with
		// issueDownloadDate "" and timestamp T yields T.
		if (TextUtils.isEmpty(issueDownloadDate)) {
			issueDownloadDate = timestamp;
		}
		issueType = string(cursor, "issueType");
		metadataUrl = string(cursor, "metadataUrl");
		publishedOn = string(cursor, "publishedOn");
		// issuePreview is stored as an int; only 1 reads as a preview, matching toContentValues,
		// which writes 1 or 0.
		preview = cursor.getInt(cursor.getColumnIndexOrThrow("issuePreview")) == 1;
		metadataModifiedOn = string(cursor, "metadataModifiedOn");
		thumbnailsUrl = string(cursor, "thumbnailsUrl");
		tableOfContentsUrl = string(cursor, "tableOfContentsUrl");
		previewPages = string(cursor, "previewPages");
		productId = cursor.getInt(cursor.getColumnIndexOrThrow("productId"));
		storeProductId = string(cursor, "storeProductId");
		uniqueId = cursor.getInt(cursor.getColumnIndexOrThrow("uniqueId"));
		assetsJson = string(cursor, "assetsJson");
		unlockingTags = string(cursor, "unlockingTags");
		coverUrl = string(cursor, "coverUrl");
	}

	private static String string(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	private static String emptyIfNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Uses the same column names the Cursor constructor reads, so writing these values and reading
	 * the row back restores every field, except that an empty download date is replaced by the
	 * reader's timestamp.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("publicationName", publicationName);
		values.put("issueName", issueName);
		values.put("issueId", issueId);
		values.put("publicationId", publicationId);
		values.put("aspectRatio", aspectRatio);
		values.put("issueDownloadDate", issueDownloadDate);
		values.put("issueType", issueType);
		values.put("metadataUrl", metadataUrl);
		values.put("publishedOn", publishedOn);
		values.put("issuePreview", preview ? 1 : 0);
		values.put("metadataModifiedOn", metadataModifiedOn);
		values.put("thumbnailsUrl", thumbnailsUrl);
		values.put("tableOfContentsUrl", tableOfContentsUrl);
		values.put("previewPages", previewPages);
		values.put("productId", productId);
		values.put("storeProductId", storeProductId);
		values.put("uniqueId", uniqueId);
		values.put("assetsJson", assetsJson);
		values.put("unlockingTags", unlockingTags);
		values.put("coverUrl", coverUrl);
		return values;
	}

	/**
	 * The unlocking tags, stored comma separated ("3,7"); none gives an empty array.
	 */
	public int[] getUnlockingTagIds() {
		// Null or empty tags give a zero-length array rather than null.
		if (TextUtils.isEmpty(unlockingTags)) {
			return new int[0];
		}
		// String.split drops trailing empty strings, so "3,7," yields [3, 7]; an inner empty part,
		// as in "3,,7", reaches parseInt and throws NumberFormatException.
		String[] parts = unlockingTags.split(",");
		int[] ids = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// trim lets " 3, 7 " parse as 3 and 7; any non-numeric part throws
			// NumberFormatException.
			ids[i] = Integer.parseInt(parts[i].trim());
		}
		return ids;
	}

	/**
	 * The same issue of the same publication, and both previews or both full copies.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PPArchivedIssue)) {
			return false;
		}
		PPArchivedIssue other = (PPArchivedIssue) o;
		// TextUtils.equals treats two nulls as equal, so two records with null ids and the same
		// preview flag compare equal; all other fields, such as dates and URLs, are ignored.
		return TextUtils.equals(issueId, other.issueId) && TextUtils.equals(publicationId, other.publicationId) && preview == other.preview;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields equals compares: the combined id string's hash doubled plus
		// the preview bit, so a full copy and a preview of one issue get neighbouring hashes, e.g.
		// base h gives 2h and 2h+1, with int overflow only wrapping.
		return (publicationId + "/" + issueId).hashCode() * 2 + (preview ? 1 : 0);
	}

	protected PPArchivedIssue(Parcel in) {
		// Java evaluates the arguments left to right, so the reads follow the constructor's
		// parameter order, which must equal the write order in writeToParcel; preview travels as
		// an int and only 1 reads as true.
		this(in.readString(), in.readString(), in.readString(), in.readString(), in.readFloat(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readInt(),
				in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() == 1, in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(issueId);
		dest.writeString(publicationId);
		dest.writeString(publicationName);
		dest.writeString(issueName);
		dest.writeFloat(aspectRatio);
		dest.writeString(issueDownloadDate);
		dest.writeString(metadataUrl);
		dest.writeString(publishedOn);
		dest.writeString(metadataModifiedOn);
		dest.writeString(thumbnailsUrl);
		dest.writeString(tableOfContentsUrl);
		dest.writeInt(productId);
		dest.writeString(previewPages);
		dest.writeInt(uniqueId);
		dest.writeString(storeProductId);
		dest.writeString(assetsJson);
		dest.writeString(issueType);
		dest.writeString(unlockingTags);
		dest.writeInt(preview ? 1 : 0);
		dest.writeString(coverUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PPArchivedIssue> CREATOR = new Creator<PPArchivedIssue>() {
		@Override
		public PPArchivedIssue createFromParcel(Parcel in) {
			return new PPArchivedIssue(in);
		}

		@Override
		public PPArchivedIssue[] newArray(int size) {
			return new PPArchivedIssue[size];
		}
	};

	public String getIssueId() { return issueId; }
	public String getPublicationId() { return publicationId; }
	public String getPublicationName() { return publicationName; }
	public String getIssueName() { return issueName; }
	public float getAspectRatio() { return aspectRatio; }
	public String getIssueDownloadDate() { return issueDownloadDate; }
	public String getIssueType() { return issueType; }
	public String getMetadataUrl() { return metadataUrl; }
	public String getPublishedOn() { return publishedOn; }
	public boolean isPreview() { return preview; }
	public String getMetadataModifiedOn() { return metadataModifiedOn; }
	public void setMetadataModifiedOn(String metadataModifiedOn) { this.metadataModifiedOn = metadataModifiedOn; }
	/**
	 * Returns the same field as getMetadataModifiedOn.
	 */
	public String getModifiedDate() { return metadataModifiedOn; }
	public String getThumbnailsUrl() { return thumbnailsUrl; }
	public void setThumbnailsUrl(String thumbnailsUrl) { this.thumbnailsUrl = thumbnailsUrl; }
	public String getTableOfContentsUrl() { return tableOfContentsUrl; }
	public void setTableOfContentsUrl(String tableOfContentsUrl) { this.tableOfContentsUrl = tableOfContentsUrl; }
	public String getPreviewPages() { return previewPages; }
	public void setPreviewPages(String previewPages) { this.previewPages = previewPages; }
	public int getProductId() { return productId; }
	public void setProductId(int productId) { this.productId = productId; }
	public String getStoreProductId() { return storeProductId; }
	public void setStoreProductId(String storeProductId) { this.storeProductId = storeProductId; }
	public int getUniqueId() { return uniqueId; }
	public void setUniqueId(int uniqueId) { this.uniqueId = uniqueId; }
	public String getAssetsJson() { return assetsJson; }
	public void setAssetsJson(String assetsJson) { this.assetsJson = assetsJson; }
	public String getUnlockingTags() { return unlockingTags; }
	public String getCoverUrl() { return coverUrl; }
}
