package com.ralsavia.reader.di;

import com.ralsavia.readers.ReaderActivity;

/**
 * The reader side of the object graph; the app component extends it so that reader and app
 * injections share one graph.
 */
public interface ReaderComponent {

    void inject(ReaderActivity readerActivity);
}
