package com.ralsavia.reader.pdf;

import com.ralsavia.readers.ReaderActivity;

/**
 * Reader of PDF issues (reader type "pdf", also the default).
 */
public class PPPdfReaderActivity extends ReaderActivity {
}
