/*
 * Assigns the given ContentLoader to a ContentTask's package-private loader field.
 */
package com.ralsavia.paperlitsp.sync;

import com.ralsavia.paperlitsp.data.content.ContentLoader;

public final class ContentTaskInjector {

    public static void injectLoader(ContentTask instance, ContentLoader loader) {
        instance.loader = loader;
    }

}
