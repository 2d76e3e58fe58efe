package com.ralsavia.reader.error;

/**
 * The archive cannot be used, e.g. it is not set up yet.
 */
public class ArchiveException extends Exception {

	public ArchiveException(String message) {
		super(message);
	}
}
