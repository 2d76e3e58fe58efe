package com.ralsavia.paperlitcore.transactions;

/**
 * The transactions server answered with an error (for example a refused receipt).
 */
public class TransactionException extends Exception {

    private final int statusCode;

    public TransactionException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
