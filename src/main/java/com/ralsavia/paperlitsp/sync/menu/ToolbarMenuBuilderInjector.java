/*
 * Static setters that assign each package-private dependency of ToolbarMenuBuilder: the issue,
 * icon loader, toolbar configuration and archive index. buildMenu reads all four, some only on
 * certain paths, so they must be set before it runs; no setter checks for null.
 */
package com.ralsavia.paperlitsp.sync.menu;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.common.app.image.MenuIconLoader;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.hpub.index.ArchiveIndex;

public final class ToolbarMenuBuilderInjector {

    public static void injectIssue(ToolbarMenuBuilder instance, PPIssue issue) {
        instance.issue = issue;
    }

    public static void injectIconLoader(ToolbarMenuBuilder instance, MenuIconLoader iconLoader) {
        instance.iconLoader = iconLoader;
    }

    public static void injectToolbarConfig(ToolbarMenuBuilder instance, AppConfiguration toolbarConfig) {
        instance.toolbarConfig = toolbarConfig;
    }

    public static void injectArchiveIndex(ToolbarMenuBuilder instance, ArchiveIndex archiveIndex) {
        instance.archiveIndex = archiveIndex;
    }

}
