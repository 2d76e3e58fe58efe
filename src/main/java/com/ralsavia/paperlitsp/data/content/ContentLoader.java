package com.ralsavia.paperlitsp.data.content;

import com.ralsavia.reader.model.AppModel;

/**
 * Loads a content entry (a text of the app's settings, see AppModel) by its key. The listener gets
 * null when no entry has the key or the settings are not there yet.
 */
public class ContentLoader {

    /**
     * Hears the content of one load.
     */
    public interface LoadListener {
        void onContentLoaded(String content);
    }

    public void load(String key, LoadListener listener) {
        AppModel model = AppModel.getInstance();
        listener.onContentLoaded(model != null ? model.getValue(key) : null);
    }
}
