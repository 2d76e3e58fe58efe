package com.ralsavia.reader.model;

/**
 * Receives a result object
 *
 * @param <ResultType> a generic type of the result object
 */
public interface ResultCallback<ResultType> {
	/**
	 * Called once with the result, which may be null depending on the caller.
	 */
	void onResult(ResultType result);
}
