package com.ralsavia.paperlitcore.domain.error;

/**
 * A failed load (network, server or parse error) with a message for the user or the log.
 */
public class LoadError {

    private final String message;

    public LoadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
