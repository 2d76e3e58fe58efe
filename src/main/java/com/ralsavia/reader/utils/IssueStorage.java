package com.ralsavia.reader.utils;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded issues are kept: one folder per publication and issue under the app's files.
 */
public class IssueStorage {

    private final File baseDir;

    public IssueStorage(Context context) {
        baseDir = new File(context.getFilesDir(), "issues");
    }

    public File getIssueDir(String publicationId, String issueId) {
        return new File(new File(baseDir, publicationId), issueId);
    }
}
