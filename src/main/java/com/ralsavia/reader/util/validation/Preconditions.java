/*
 * Each check returns its argument unchanged, so it can wrap an assignment; the second passes its
 * message to the exception.
 */
package com.ralsavia.reader.util.validation;

/**
 * Argument checks that throw NullPointerException.
 */
public class Preconditions {

	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}

	public static <T> T checkNotNull(T reference, String message) {
		if (reference == null) {
			throw new NullPointerException(message);
		}
		return reference;
	}
}
