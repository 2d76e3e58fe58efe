package com.ralsavia.reader.util;

/**
 * Told once when a background job has finished.
 */
public interface CompletionCallback {
	void onComplete();
}
