package com.ralsavia.reader.model.issue;

/**
 * Where an issue stands for this user: not known yet, sold, free, bought or stored on the device.
 */
public enum IssueStatus {
	NULL,
	FOR_SALE,
	FREE,
	PURCHASED,
	ARCHIVED;

	/**
	 * True when the issue can be read without a purchase check.
	 */
	public boolean isAccessible() {
		return this == FREE || this == PURCHASED || this == ARCHIVED;
	}
}
