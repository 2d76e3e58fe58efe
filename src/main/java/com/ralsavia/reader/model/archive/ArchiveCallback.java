package com.ralsavia.reader.model.archive;

import com.ralsavia.reader.model.ResultCallback;

/**
 * Receives archived issues through onResult.
 */
public interface ArchiveCallback<T> extends ResultCallback<T> {
}
