/*
 * Fills an activity's options menu from two sources: the enabled commands of the app
 * configuration's toolbar list, then up to maxCount numbered commands whose url, title and icon
 * come from AppModel keys. Each item added gets a MenuEntry in the returned SparseArray keyed by
 * its menu item id. Toolbar icons and, in remote-archive mode, bookmark icons arrive through
 * callbacks, so the menu and map can still change after buildMenu returns.
 */
package com.ralsavia.paperlitsp.sync.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import com.ralsavia.hpubreader.lookup.HpubLookup;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.common.app.image.MenuIconLoader;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.reader.ReaderApp;
import com.ralsavia.reader.error.ArchiveException;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.archive.ArchiveMode;
import com.ralsavia.reader.model.archive.ArchiveStore;
import com.ralsavia.reader.model.hpub.index.ArchiveIndex;
import com.ralsavia.reader.util.DateUtils;
import com.ralsavia.reader.util.MenuEntry;
import com.ralsavia.reader.util.menu.IconRenderer;
import com.ralsavia.reader.util.menu.MenuBuilder;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;

import java.util.List;
import java.util.Locale;

public class ToolbarMenuBuilder implements MenuBuilder {

    /**
     * These four fields are package-private so ToolbarMenuBuilderInjector's static setters can
     * assign them; buildMenu reads them without null checks.
     */
    AppConfiguration toolbarConfig;
    MenuIconLoader iconLoader;
    PPIssue issue;
    ArchiveIndex archiveIndex;

    /**
     * Combined with the variant segment and index into AppModel keys: for prefix "menu" and
     * variant "top", item 2 reads "menu-url-top-2", "menu-text-top-2" and "menu-icon-top-2".
     */
    private final String keyPrefix;
    private final String variant;

    public ToolbarMenuBuilder(String keyPrefix, String variant) {
        this.keyPrefix = keyPrefix;
        this.variant = variant;
        Injector.inject(this);
    }

    @Override
    public SparseArray<MenuEntry> buildMenu(Menu menu,
                           AppModel appModel,
                           Activity activity,
                           String menuId,
                           int color,
                           int maxCount,
                           int minCount,
                           boolean canLoadLocalizedMenuForIssue) {

        IconRenderer iconRenderer = new IconRenderer(activity.getResources(), activity.getAssets());

        SparseArray<MenuEntry> mapping = new SparseArray<>();
        // Toolbar commands are added to the menu before any numbered item.
        addToolbarItems(menu, activity, mapping, color, maxCount);

        String command;

        // Indices run from 1 to maxCount inclusive, so maxCount 3 checks keys 1 to 3. Missing or
        // hidden commands leave gaps.
        for (int index = 1; index <= maxCount; index++) {
            // An empty or null variant drops its segment: prefix "menu", empty variant and index 2
            // give the key "menu-url-2".
            command = appModel.getValue(String.format(Locale.US, "%s-url-%s%d", keyPrefix, variant(variant), index));
            if (!shouldShowItem(command, activity, canLoadLocalizedMenuForIssue)) {
                continue;
            }
            addMenuItem(menu, appModel, activity, color, minCount, iconRenderer,
                    mapping, index, variant(variant), command, menuId);
        }

        return mapping;
    }

    /**
     * Items are added first with id maxCount + 1 + i, after the numbered items below, which use
     * their index (1 to maxCount) as id.
     */
    private void addToolbarItems(Menu menu, Activity activity, SparseArray<MenuEntry> mapping, int color, int maxCount) {
        // Ids come from the list position i, not a running count, so disabled commands leave id
        // gaps: with maxCount 3 and the second of three commands disabled, the ids are 4 and 6.
        List<ToolbarCommand> toolbarCommands = toolbarConfig.getToolbarCommands();
        for (int i = 0; i < toolbarCommands.size(); i++) {
            ToolbarCommand toolbarCommand = toolbarCommands.get(i);
            if (!toolbarCommand.isEnabled()) {
                continue;
            }
            try {
                MenuItem item = menu.add(Menu.NONE, maxCount + 1 + i, 0, toolbarCommand.getTitle());
                // 24 dp is converted to pixels once and used both as the requested load size and
                // as the final scaled size.
                int iconSize = DateUtils.dpToPx(activity.getApplicationContext(), 24);
                iconLoader.loadIcon(toolbarCommand.getIconName(), iconSize, iconSize, new MenuIconLoader.IconCallback() {
                    @Override public void setImageBitmap(Bitmap bitmap) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false);
                        Drawable drawable = new BitmapDrawable(activity.getResources(), scaledBitmap);
                        // SRC_IN keeps the bitmap's alpha and replaces its colours, so a white
                        // glyph on transparency becomes a glyph in color.
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        item.setIcon(drawable);
                    }
                });
                mapping.put(item.getItemId(), new MenuEntry(toolbarCommand.getId(), toolbarCommand.getId()));
                MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the variant with a trailing dash, e.g. "top" becomes "top-", and an empty result for
     * null or empty input, so keys never gain a stray dash.
     */
    private String variant(String variant) {
        if (TextUtils.isEmpty(variant)) {
            return "";
        }
        else {
            return String.format("%s-", variant);
        }
    }

    /**
     * Empty commands are hidden, search and edit commands show only inside PPPdfReaderActivity,
     * the toc command only when the flag is set, and any other non-empty command is shown;
     * matching is exact after lowercasing.
     */
    private boolean shouldShowItem(String command, Activity activity, boolean canLoadLocalizedMenuForIssue) {
        if (TextUtils.isEmpty(command)) {
            return false;
        }

        switch(command.toLowerCase()) {
            case "ralsavia://search":
            case "ralsavia://edit":
                return activity instanceof PPPdfReaderActivity;
            case "ralsavia://toc":
                return canLoadLocalizedMenuForIssue;
        }
        return true;
    }

    private void addMenuItem(Menu menu,
                             AppModel appModel,
                             Activity activity,
                             int color,
                             int minCount,
                             IconRenderer iconRenderer,
                             SparseArray<MenuEntry> mapping,
                             int index,
                             String variant,
                             String command,
                             String menuId) {

        String  iconName;

        final String    title;
        String          keyIndex;

        keyIndex = String.format(Locale.US, "%s-text-%s%d", keyPrefix, variant, index);
        title = issue.getLocalizedText(appModel, keyIndex, String.format("Menu %d", index));

        int id;
        // Item 3 is given the resource id R.id.edit_option_menu instead of 3, so its mapping entry
        // is keyed by that id.
        if (index == 3) {
            id = R.id.edit_option_menu;
        } else {
            id = index;
        }
        final MenuItem item = menu.add(0, id, 0, title);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        if (command.startsWith("ralsavia://bookmarks")) {
            String bookmarkIcon = "";
            try {
                // In remote-archive mode a placeholder path is applied now and the icon is applied
                // again from the archive callback; otherwise the bookmark uses the normal
                // per-index icon key.
                if (ReaderApp.currentArchiveMode() == ArchiveMode.REMOTE_ARCHIVE) {
                    bookmarkIcon = resolveBookmarkIcon(activity, color, minCount, iconRenderer, mapping, command, item);
                } else {
                    bookmarkIcon = String.format(Locale.US, "%s-icon-%s%d", keyPrefix, variant, index);
                }
            } catch (ArchiveException e) {
                e.printStackTrace();
            }

            // A non-null HpubLookup result for menuId appends "-filled" to whichever name was
            // chosen, in either archive mode.
            String hpubEditionId = HpubLookup.find(archiveIndex.getStore(), menuId);
            if (hpubEditionId != null) {
                bookmarkIcon = bookmarkIcon + "-filled";
            }

            iconName = bookmarkIcon;
        }
        else {
            iconName = String.format(Locale.US, "%s-icon-%s%d", keyPrefix, variant, index);
        }

        // In remote mode this is the first of two applyIcon calls; the archive callback later
        // replaces the icon and the mapping entry.
        applyIcon(color, minCount, iconRenderer, mapping, command, item, iconName);
    }

    private String resolveBookmarkIcon(Activity activity,
                                       int color,
                                       int minCount,
                                       IconRenderer iconRenderer,
                                       SparseArray<MenuEntry> mapping,
                                       String command,
                                       MenuItem item) {

        Intent parentIntent = activity.getIntent();
        final String issueId = parentIntent.getStringExtra("READER_INTENT_ISSUE_ID");
        final String pubId = parentIntent.getStringExtra("READER_INTENT_PUBLICATION_ID");

        ArchiveStore archiveStore = AppModel.getInstance().getArchiveStore();
        loadArchivedIcon(activity, color, minCount, iconRenderer, mapping, command, item, issueId, pubId, archiveStore);
        // The fixed not-archived path is returned at once, independent of the archive lookup,
        // which reports back through loadArchivedIcon's callback.
        return "/assets/not-archived-icon.png";
    }

    private void loadArchivedIcon(Activity activity,
                                  final int color,
                                  final int minCount,
                                  final IconRenderer iconRenderer,
                                  final SparseArray<MenuEntry> mapping,
                                  final String command,
                                  final MenuItem item,
                                  final String issueId,
                                  final String pubId,
                                  final ArchiveStore archiveStore) {

        // The archived flag picks between two fixed asset paths; the menu change is posted with
        // runOnUiThread, which runs immediately if already on the UI thread.
        archiveStore.isIssueArchived(pubId, issueId, archived -> {
            String iconName;

            if (archived) {
                iconName = "/assets/archived-icon.png";
            }
            else {
                iconName = "/assets/not-archived-icon.png";
            }

            activity.runOnUiThread(() -> { applyIcon(color, minCount, iconRenderer, mapping, command, item, iconName); });
        });
    }

    private void applyIcon(int color, int minCount, IconRenderer iconRenderer, SparseArray<MenuEntry> mapping, String command, MenuItem item, String iconName) {
        // A null name leaves the item with neither icon nor mapping entry; a null render result
        // still records the mapping.
        if (iconName != null) {
            BitmapDrawable icon = iconRenderer.render(iconName, minCount, color);
            if (icon != null) {
                item = item.setIcon(icon);
                MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
            }
            // put replaces any entry with the same id, so the second remote-mode call overwrites
            // the first with the same command.
            mapping.put(item.getItemId(), new MenuEntry(command, command));
        }
    }

}
