package com.ralsavia.hpubreader.core.ui.reader;

import com.ralsavia.readers.ReaderActivity;

/**
 * Base of the hpub reader screens.
 */
public class HpubReaderScreen extends ReaderActivity {
}
