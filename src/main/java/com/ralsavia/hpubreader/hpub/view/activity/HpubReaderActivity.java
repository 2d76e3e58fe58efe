package com.ralsavia.hpubreader.hpub.view.activity;

import com.ralsavia.hpubreader.core.ui.reader.HpubReaderScreen;

/**
 * Reader of hpub issues (reader type "hpub").
 */
public class HpubReaderActivity extends HpubReaderScreen {
}
