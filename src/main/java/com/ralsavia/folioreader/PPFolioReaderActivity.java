package com.ralsavia.folioreader;

import com.ralsavia.readers.ReaderActivity;

/**
 * Reader of folio issues (reader type "folio").
 */
public class PPFolioReaderActivity extends ReaderActivity {
}
