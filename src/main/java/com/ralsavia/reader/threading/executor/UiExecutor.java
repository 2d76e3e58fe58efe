package com.ralsavia.reader.threading.executor;

import java.util.concurrent.Executor;

/**
 * Runs work on the UI thread.
 */
public interface UiExecutor extends Executor {
}
