/*
 * Holds what the reader knows of one issue: ids and names, the chosen download variant (format and
 * resolution) with its local folder, publishing metadata, preview flag, access status with
 * purchased ids, and the paywall appearance fields. Copying, parcelling and unparcelling all go
 * through one field order shared by writeToParcel and readFromParcel, so a new field must be added
 * to both at the same position. localPath has no setter; it is set by updateVariant or by
 * unparcelling.
 */
package com.ralsavia.reader.model.issue;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.utils.IssueStorage;

/**
 * An issue of a publication as the reader knows it: ids, names, download format and state, and
 * the paywall look for it.
 */
public class PPIssue implements Parcelable {

	private String publicationId;
	private String issueId;
	private String publicationName;
	private String issueName;
	/**
	 * Defaults to -1 until setAspectRatio or unparcelling supplies a value.
	 */
	private float aspectRatio = -1;
	private String format;
	private String resolution;
	private String metadataUrl;
	private String publishedOn;
	private String version;
	private String contentId;
	private String localPath;
	private boolean preview;
	/**
	 * Starts as NULL rather than null, because writeToParcel stores status.name() and
	 * readFromParcel rebuilds it with IssueStatus.valueOf.
	 */
	private IssueStatus status = IssueStatus.NULL;
	private int[] purchasedIds;
	private String backgroundImageUrl;
	private String logoImageUrl;
	private String textColor;
	private String activeTextColor;
	private String bgColor;
	private String latestIssueId;
	private int showAsModal;
	private String custom1;
	private String custom2;
	private String custom3;

	public PPIssue(String publicationId, String issueId) {
		this.publicationId = publicationId;
		this.issueId = issueId;
	}

	public PPIssue(PPIssue other) {
		// Copies by writing other into a pooled Parcel, rewinding it and reading it back, so every
		// field is copied through the same code as parcelling and the purchased ids array is
		// rebuilt rather than shared; recycle returns the Parcel to the pool.
		Parcel parcel = Parcel.obtain();
		other.writeToParcel(parcel, 0);
		// Without rewinding, the reads would start after the written data.
		parcel.setDataPosition(0);
		readFromParcel(parcel);
		parcel.recycle();
	}

	protected PPIssue(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		publicationId = in.readString();
		issueId = in.readString();
		publicationName = in.readString();
		issueName = in.readString();
		aspectRatio = in.readFloat();
		format = in.readString();
		resolution = in.readString();
		metadataUrl = in.readString();
		publishedOn = in.readString();
		version = in.readString();
		contentId = in.readString();
		localPath = in.readString();
		// Only 1 reads as true, matching the 1 or 0 written for preview.
		preview = in.readInt() == 1;
		status = IssueStatus.valueOf(in.readString());
		purchasedIds = in.createIntArray();
		backgroundImageUrl = in.readString();
		logoImageUrl = in.readString();
		textColor = in.readString();
		activeTextColor = in.readString();
		bgColor = in.readString();
		latestIssueId = in.readString();
		showAsModal = in.readInt();
		custom1 = in.readString();
		custom2 = in.readString();
		custom3 = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(publicationId);
		dest.writeString(issueId);
		dest.writeString(publicationName);
		dest.writeString(issueName);
		dest.writeFloat(aspectRatio);
		dest.writeString(format);
		dest.writeString(resolution);
		dest.writeString(metadataUrl);
		dest.writeString(publishedOn);
		dest.writeString(version);
		dest.writeString(contentId);
		dest.writeString(localPath);
		dest.writeInt(preview ? 1 : 0);
		dest.writeString(status.name());
		// writeIntArray also accepts a null purchasedIds, which createIntArray reads back as null.
		dest.writeIntArray(purchasedIds);
		dest.writeString(backgroundImageUrl);
		dest.writeString(logoImageUrl);
		dest.writeString(textColor);
		dest.writeString(activeTextColor);
		dest.writeString(bgColor);
		dest.writeString(latestIssueId);
		dest.writeInt(showAsModal);
		dest.writeString(custom1);
		dest.writeString(custom2);
		dest.writeString(custom3);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PPIssue> CREATOR = new Creator<PPIssue>() {
		@Override
		public PPIssue createFromParcel(Parcel in) {
			return new PPIssue(in);
		}

		@Override
		public PPIssue[] newArray(int size) {
			return new PPIssue[size];
		}
	};

	/**
	 * The app model's text for the key, or the fallback when it has none.
	 */
	public String getLocalizedText(AppModel appModel, String key, String fallback) {
		// A null app model or a null or empty value both give the fallback, e.g. a key whose value
		// is "" with fallback "Buy" returns "Buy".
		String text = appModel != null ? appModel.getValue(key) : null;
		return TextUtils.isEmpty(text) ? fallback : text;
	}

	/**
	 * Takes the variant's format and resolution.
	 */
	public void setVariant(IssueVariant variant) {
		// Changes only format and resolution; localPath stays as it was.
		format = variant.getFormat();
		resolution = variant.getResolution();
	}

	/**
	 * Takes the variant and keeps the folder its files are stored in.
	 */
	public void updateVariant(IssueStorage storage, IssueVariant variant) {
		setVariant(variant);
		// The folder is looked up from the publication and issue ids only, not from the variant,
		// and is stored as an absolute path.
		localPath = storage.getIssueDir(publicationId, issueId).getAbsolutePath();
	}

	public String getPublicationId() { return publicationId; }
	public String getIssueId() { return issueId; }
	public String getPublicationName() { return publicationName; }
	public void setPublicationName(String publicationName) { this.publicationName = publicationName; }
	public String getIssueName() { return issueName; }
	public void setIssueName(String issueName) { this.issueName = issueName; }
	public float getAspectRatio() { return aspectRatio; }
	public void setAspectRatio(float aspectRatio) { this.aspectRatio = aspectRatio; }
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public String getResolution() { return resolution; }
	public String getMetadataUrl() { return metadataUrl; }
	public void setMetadataUrl(String metadataUrl) { this.metadataUrl = metadataUrl; }
	public String getPublishedOn() { return publishedOn; }
	public void setPublishedOn(String publishedOn) { this.publishedOn = publishedOn; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getContentId() { return contentId; }
	public void setContentId(String contentId) { this.contentId = contentId; }
	public String getLocalPath() { return localPath; }
	public boolean isPreview() { return preview; }
	public void setPreview(boolean preview) { this.preview = preview; }
	public IssueStatus getStatus() { return status; }
	public void setStatus(IssueStatus status) { this.status = status; }
	public int[] getPurchasedIds() { return purchasedIds; }
	public void setPurchasedIds(int[] purchasedIds) { this.purchasedIds = purchasedIds; }
	public String getBackgroundImageUrl() { return backgroundImageUrl; }
	public String getLogoImageUrl() { return logoImageUrl; }
	public String getTextColor() { return textColor; }
	public String getActiveTextColor() { return activeTextColor; }
	public String getBgColor() { return bgColor; }
	public String getLatestIssueId() { return latestIssueId; }
	public int getShowAsModal() { return showAsModal; }
	public String getCustom1() { return custom1; }
	public String getCustom2() { return custom2; }
	public String getCustom3() { return custom3; }
}
