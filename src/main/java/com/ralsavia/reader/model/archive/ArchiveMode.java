package com.ralsavia.reader.model.archive;

/**
 * Which archive store the app uses.
 */
public enum ArchiveMode {
	LOCAL_ARCHIVE,
	REMOTE_ARCHIVE
}
