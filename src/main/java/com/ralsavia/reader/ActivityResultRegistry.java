package com.ralsavia.reader;

/**
 * A screen that passes its activity results on to registered handlers.
 */
public interface ActivityResultRegistry {

    void registerResultHandler(ActivityResultHandler handler);

    void unregisterResultHandler(ActivityResultHandler handler);
}
