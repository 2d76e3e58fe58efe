/*
 * Carries one issue between screens as a Parcelable: ids, display name, store product id, reader
 * type, user id, access status, free and preview flags and an optional page list. It can be built
 * from the two ids alone or copied from a PPIssue, which fills name, reader type, status and
 * preview but leaves product id, user id, free and pages unset. The parcel constructor reads
 * fields back in exactly the order writeToParcel writes them, so both must change together.
 */
package com.ralsavia.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;

/**
 * The issue as the screens pass it around and the readers receive it (extra
 * "paperlitsp.issuemodel").
 */
public class IssueModel implements Parcelable {

	private String publicationId;
	private String issueId;
	private String displayName;
	private String productId;
	private String readerType;
	private String userId;
	/**
	 * Starts as NULL rather than null, because writeToParcel stores status.name() and the parcel
	 * constructor rebuilds it with IssueStatus.valueOf.
	 */
	private IssueStatus status = IssueStatus.NULL;
	private boolean free;
	private boolean preview;
	private int[] pages;

	public IssueModel(String publicationId, String issueId) {
		this.publicationId = publicationId;
		this.issueId = issueId;
	}

	public IssueModel(PPIssue issue) {
		this(issue.getPublicationId(), issue.getIssueId());
		displayName = issue.getIssueName();
		readerType = issue.getFormat();
		status = issue.getStatus();
		preview = issue.isPreview();
	}

	protected IssueModel(Parcel in) {
		publicationId = in.readString();
		issueId = in.readString();
		displayName = in.readString();
		productId = in.readString();
		readerType = in.readString();
		userId = in.readString();
		status = IssueStatus.valueOf(in.readString());
		// Booleans travel as ints, 1 for true and 0 for false; any other value reads back as
		// false.
		free = in.readInt() == 1;
		preview = in.readInt() == 1;
		pages = in.createIntArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(publicationId);
		dest.writeString(issueId);
		dest.writeString(displayName);
		dest.writeString(productId);
		dest.writeString(readerType);
		dest.writeString(userId);
		dest.writeString(status.name());
		dest.writeInt(free ? 1 : 0);
		dest.writeInt(preview ? 1 : 0);
		dest.writeIntArray(pages);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<IssueModel> CREATOR = new Creator<IssueModel>() {
		@Override
		public IssueModel createFromParcel(Parcel in) {
			return new IssueModel(in);
		}

		@Override
		public IssueModel[] newArray(int size) {
			return new IssueModel[size];
		}
	};

	public String getPublicationId() { return publicationId; }
	public String getIssueId() { return issueId; }
	/**
	 * Falls back to the issue id when no display name was set, e.g. an IssueModel built from ids
	 * "1" and "7" alone shows "7".
	 */
	public CharSequence getDisplayName() { return displayName != null ? displayName : issueId; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public String getProductId() { return productId; }
	public void setProductId(String productId) { this.productId = productId; }
	public String getReaderType() { return readerType; }
	public void setReaderType(String readerType) { this.readerType = readerType; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public IssueStatus getStatus() { return status; }
	public void setStatus(IssueStatus status) { this.status = status; }
	public boolean isFree() { return free; }
	public void setFree(boolean free) { this.free = free; }
	public boolean isPreview() { return preview; }
	public void setPreview(boolean preview) { this.preview = preview; }
	public int[] getPages() { return pages; }
	public void setPages(int[] pages) { this.pages = pages; }
}
