/*
 * Tells which archive the app uses by checking the class of the AppModel's archive store.
 */
package com.ralsavia.reader;

import com.ralsavia.reader.error.ArchiveException;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.archive.ArchiveMode;
import com.ralsavia.reader.model.archive.RemoteIssuesArchive;

public class ReaderApp {

    /**
     * The archive in use: remote when the app model's store is the remote archive.
     */
    public static ArchiveMode currentArchiveMode() throws ArchiveException {
        AppModel appModel = AppModel.getInstance();
        // Before AppModel.create runs, getInstance is null; that case and a null store both raise
        // ArchiveException instead of returning a mode.
        if (appModel == null || appModel.getArchiveStore() == null) {
            throw new ArchiveException("No archive set up yet");
        }
        // Any store that is not a RemoteIssuesArchive counts as the local archive.
        return appModel.getArchiveStore() instanceof RemoteIssuesArchive ? ArchiveMode.REMOTE_ARCHIVE : ArchiveMode.LOCAL_ARCHIVE;
    }
}
