package com.ralsavia.paperlitsp.sync;

import com.ralsavia.paperlitsp.data.content.ContentLoader;
import com.ralsavia.paperlitsp.issueupdate.Injector;

/**
 * Loads one content entry by key and reports it back tagged with that same key, so one listener
 * can serve several tasks.
 */
public class ContentTask implements ContentLoader.LoadListener {

    /**
     * Package-visible so ContentTaskInjector can set it. Injector.inject runs in the constructor,
     * before load() can use it.
     */
    ContentLoader loader;

    private String key;
    private ResultListener listener;

    /**
     * Listener for the resulted loaded content.
     */
    interface ResultListener {
        /**
         * Executed on the resulted loaded content.
         * @param key   key of the loaded content.
         * @param content     content data.
         */
        void onResult(String key, String content);
    }

    public ContentTask(String key, ResultListener listener) {
        this.key = key;
        this.listener = listener;
        Injector.inject(this);
    }

    public void load() {
        loader.load(key, this);
    }

    @Override
    public void onContentLoaded(String content) {
        // The key captured at construction is passed back, not one supplied by the loader.
        this.listener.onResult(key, content);
    }

}
