package com.ralsavia.reader.utils;

import com.ralsavia.reader.di.ReaderComponent;
import com.ralsavia.readers.ReaderActivity;

/**
 * Static holder of the reader component; app injectors extend it and install their component here.
 */
public class BaseInjector {

    protected static ReaderComponent component;

    public static void inject(ReaderComponent component) {
        BaseInjector.component = component;
    }

    public static void inject(ReaderActivity readerActivity) {
        component.inject(readerActivity);
    }
}
