package com.ralsavia.reader.threading.executor;

import java.util.concurrent.Executor;

/**
 * Runs work off the UI thread.
 */
public interface ReaderListener extends Executor {
}
