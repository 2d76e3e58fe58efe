package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ThemeManager;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.PageFragment;

import javax.inject.Inject;

/**
 * What each home template (named in the settings, known by its id) shows and how: pages, menu,
 * publication selection, selection bar and theming of the newsstand container.
 */
public class LayoutHelper {

    /**
     * A home page that lists pages of issues.
     */
    public interface PageListFragment {
    }

    // Layout kinds a template can use; the template switcher offers templates of distinct kinds.
    private static final int LAYOUT_GRID = 1;
    private static final int LAYOUT_LIST = 2;

    private static final Template[] TEMPLATES = {
            // id, name, title, menu item, icon, layout, item selection (bar), publication selection,
            // home feed, detail fragment, search
            new Template(1, "default", "Newsstand", R.id.home_template_default,
                    R.drawable.ic_template_default, LAYOUT_GRID, false, true, true, false, true),
            new Template(2, "selection", "Selection", R.id.home_template_selection,
                    R.drawable.ic_template_selection, LAYOUT_LIST, true, false, true, true, true),
    };

    @Inject
    public LayoutHelper() {
    }

    /**
     * The id of the template with this name; an unknown name gives the first (default) template.
     */
    public int findTemplateId(String name) {
        for (Template template : TEMPLATES) {
            if (template.name.equals(name)) {
                return template.id;
            }
        }
        return TEMPLATES[0].id;
    }

    private Template get(int templateId) {
        for (Template template : TEMPLATES) {
            if (template.id == templateId) {
                return template;
            }
        }
        return TEMPLATES[0];
    }

    private Template byName(String name) {
        return get(findTemplateId(name));
    }

    // Newsstand container

    public int getLayoutId(int template) {
        return R.layout.fragment_tabbed_container;
    }

    /**
     * The newsstand tab text layout, or -1 for the default tab text.
     */
    public int getTabTextStyleId(int template) {
        return get(template).layout == LAYOUT_GRID ? R.layout.newsstand_tab_text : -1;
    }

    public boolean isPagingLocked(int template) {
        return get(template).itemSelection;
    }

    public void applyTheme(int template, ThemeManager themeManager, Context context, View view) {
        themeManager.register(R.string.key_primary_background_color_1, view);
    }

    public void applyDividerTheme(int template, ThemeManager themeManager, Context context, View view) {
        themeManager.register(R.string.key_accent_background_color_1, view);
    }

    public boolean needsActionBar(int template) {
        return true;
    }

    public ToolbarHelper createToolbarHelper(Activity activity, int template) {
        return new ToolbarHelper(activity);
    }

    // Home pages and selection bar

    public boolean hasItemSelection(int template) {
        return get(template).itemSelection;
    }

    public boolean shouldShowSelectionBar(int template, Context context) {
        return get(template).itemSelection;
    }

    public SelectionBarHelper createSelectionBar(Activity activity, int template) {
        return new SelectionBarHelper(activity);
    }

    public boolean hasHomeFeed(int template) {
        return get(template).homeFeed;
    }

    public boolean hasDetailFragment(int template) {
        return get(template).detailFragment;
    }

    // Publication selection

    public boolean hasPublicationSelection(int template) {
        return get(template).publicationSelection;
    }

    /**
     * 1: the toolbar has a publications item; 0: it has none.
     */
    public int getPublicationMenuMode(Context context, int template) {
        return get(template).publicationSelection ? 1 : 0;
    }

    /**
     * 2: a selection button on the tab strip (phone), 1: the publications inline above the pages,
     * 0: none.
     */
    public int getSelectionMode(Context context, int template) {
        if (!get(template).publicationSelection) {
            return 0;
        }
        return context.getResources().getBoolean(R.bool.is_phone) ? 2 : 1;
    }

    /**
     * 0: popover, 1: fullscreen overlay, 2: overlay below the toolbar.
     */
    public int getSelectionPresentation(boolean isPhone, int template) {
        return isPhone ? 1 : 0;
    }

    public boolean isInlinePublicationSelection(int template) {
        return false;
    }

    public boolean isSecondaryPublicationEnabled(int template) {
        return get(template).publicationSelection;
    }

    public boolean isPageSelectable(Activity activity, int template, PageFragment pageFragment) {
        return get(template).publicationSelection && pageFragment.isSelectable();
    }

    /**
     * The area the publication popover points at: the selection button, or the top right corner
     * of the screen when there is none.
     */
    public Rect getPopoverRect(Activity activity, int template) {
        View anchor = activity.findViewById(R.id.fragment_tabbed_container_publication_selection_button);
        if (anchor == null) {
            View root = activity.findViewById(android.R.id.content);
            return new Rect(root.getWidth(), 0, root.getWidth(), 0);
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
    }

    // Toolbar menu

    public boolean hasSearch(int template) {
        return get(template).search;
    }

    public int getTemplateMenuItemId(int template) {
        return get(template).menuItemId;
    }

    public int getMenuItemId(String templateName) {
        return byName(templateName).menuItemId;
    }

    public String getMenuTitle(String templateName) {
        return byName(templateName).title;
    }

    public int getMenuIcon(String templateName) {
        return byName(templateName).icon;
    }

    public int getMainPublicationLayout(int template) {
        return get(template).layout;
    }

    public int getArchiveLayout(int template, boolean isPhone) {
        // On a phone every archive is a list.
        return isPhone ? LAYOUT_LIST : get(template).layout;
    }

    public int getBookmarkLayout(int template) {
        return get(template).layout;
    }

    /**
     * A template item switches the home screen to that template; other ids are not handled.
     */
    public boolean handleMenuItem(int itemId, Fragment newsstandFragment) {
        for (Template template : TEMPLATES) {
            if (template.menuItemId == itemId) {
                Activity activity = newsstandFragment != null ? newsstandFragment.getActivity() : null;
                if (activity instanceof PPNativeHomeActivity) {
                    ((PPNativeHomeActivity) activity).setSelectedTemplate(template.id);
                    ((PPNativeHomeActivity) activity).refreshHome();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the home toolbar with the app's title.
     */
    public static class ToolbarHelper {

        private final Activity activity;

        ToolbarHelper(Activity activity) {
            this.activity = activity;
        }

        public void configure(AppConfiguration configuration) {
            Toolbar toolbar = activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
                toolbar.setTitle(activity.getTitle());
            }
        }
    }

    /**
     * Gives the home screen's selection bar the newsstand's background colour.
     */
    public static class SelectionBarHelper {

        private final Activity activity;

        SelectionBarHelper(Activity activity) {
            this.activity = activity;
        }

        public void attach(PPNativeHomeActivity homeActivity, AppConfiguration configuration,
                           ThemeManager themeManager, int template) {
            View selectionBar = activity.findViewById(R.id.items_selection_bar);
            if (selectionBar != null) {
                themeManager.register(R.string.key_primary_background_color_1, selectionBar);
            }
        }
    }

    private static class Template {
        final int id;
        final String name;
        final String title;
        final int menuItemId;
        final int icon;
        final int layout;
        final boolean itemSelection;
        final boolean publicationSelection;
        final boolean homeFeed;
        final boolean detailFragment;
        final boolean search;

        Template(int id, String name, String title, int menuItemId, int icon, int layout,
                 boolean itemSelection, boolean publicationSelection, boolean homeFeed,
                 boolean detailFragment, boolean search) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.menuItemId = menuItemId;
            this.icon = icon;
            this.layout = layout;
            this.itemSelection = itemSelection;
            this.publicationSelection = publicationSelection;
            this.homeFeed = homeFeed;
            this.detailFragment = detailFragment;
            this.search = search;
        }
    }
}
