/*
 * Keeps the current section, title, logo and menu listener, drives the attached activity's
 * fragment back stack, and edits the first Toolbar found in the activity's view tree. The host
 * hands over the activity with attach or restore, may call restoreInstanceState, then calls
 * initialize to reapply the stored section and title, and calls destroy to drop the activity. Each
 * added fragment gets its own back stack entry, and every toolbar change searches the decor view
 * afresh rather than keeping the toolbar.
 */
package com.ralsavia.paperlitsp.issueupdate;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the navigation fragments over the home screen of the attached activity, one section at a
 * time, and fills the activity's toolbar with the logo and the menu items.
 */
public class FragmentRouter {

    public enum Section {
        HOME, FEED, BOOKMARKS, WEBCONTENT
    }

    /**
     * A change passed to a fragment that is already shown.
     */
    public interface FragmentUpdate {
        void applyTo(Fragment fragment);
    }

    /**
     * Only the section name and title go into the bundle; the logo and menu listener live in this
     * object alone.
     */
    private static final String SECTION_KEY = "FragmentRouter.section";
    private static final String TITLE_KEY = "FragmentRouter.title";

    /**
     * Null before attach or restore and after destroy. Toolbar lookups, selectSection and
     * handleBackPressed treat null as absent, but addFragment and updateFragment need it set.
     */
    private FragmentActivity activity;
    private Toolbar.OnMenuItemClickListener menuListener;
    private Section section = Section.HOME;
    private CharSequence title;
    private Uri logo;

    public void attach(FragmentActivity activity, Toolbar.OnMenuItemClickListener menuListener) {
        this.activity = activity;
        this.menuListener = menuListener;
    }

    public void restore(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The section equals the stored one, so the back stack is kept, and the null menu list leaves
     * the toolbar menu as it is.
     */
    public void initialize() {
        selectSection(section, title, logo, null);
    }

    public void destroy() {
        activity = null;
    }

    public void saveInstanceState(Bundle outState) {
        outState.putString(SECTION_KEY, section.name());
        outState.putCharSequence(TITLE_KEY, title);
    }

    public void restoreInstanceState(Bundle savedState) {
        if (savedState != null && savedState.containsKey(SECTION_KEY)) {
            // Section.valueOf throws IllegalArgumentException for a saved name that matches no
            // constant.
            section = Section.valueOf(savedState.getString(SECTION_KEY));
            title = savedState.getCharSequence(TITLE_KEY);
        }
    }

    /**
     * Moving to another section removes the fragments of the previous one.
     */
    public void selectSection(Section section, CharSequence title, Uri logo, List<MenuItem> menuItems) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; selecting the current
        // section again keeps its fragments.
        if (activity != null && section != this.section) {
            activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        this.section = section;
        this.title = title;
        // A null logo or menu list keeps what the toolbar shows, while the title is set even when
        // it is null.
        if (logo != null) {
            setLogo(logo);
        }
        if (menuItems != null) {
            showMenuItems(menuItems);
        }
        Toolbar toolbar = findToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public boolean hasFragment(String tag) {
        return activity != null && activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /**
     * The tag is also the back stack entry name. executePendingTransactions runs the commit now,
     * so hasFragment and updateFragment find the fragment as soon as this returns.
     */
    public void addFragment(Fragment fragment, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, fragment, tag).addToBackStack(tag).commit();
        fm.executePendingTransactions();
    }

    public void updateFragment(String tag, FragmentUpdate update) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            update.applyTo(fragment);
        }
    }

    /**
     * Back closes the top fragment; false when none is shown.
     */
    public boolean handleBackPressed() {
        if (activity == null || activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Popping the last fragment puts the router back on HOME, the screen under the fragments.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            section = Section.HOME;
        }
        return true;
    }

    public void setLogo(Uri logo) {
        this.logo = logo;
        Toolbar toolbar = findToolbar();
        if (toolbar != null && logo != null) {
            // The Uri's path is read as a local image file.
            toolbar.setLogo(Drawable.createFromPath(logo.getPath()));
        }
    }

    /**
     * With null items, the menu on screen and its old listener stay until the next showMenuItems.
     */
    public void setMenu(List<MenuItem> menuItems, Toolbar.OnMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
        if (menuItems != null) {
            showMenuItems(menuItems);
        }
    }

    public void clearMenuItems() {
        Toolbar toolbar = findToolbar();
        if (toolbar != null) {
            toolbar.getMenu().clear();
        }
    }

    /**
     * Rebuilds the whole menu from copies of each item's group, id, order, title, icon and check
     * state, and an empty list leaves the menu blank. The listener is set again so that it follows
     * the latest attach or setMenu.
     */
    public void showMenuItems(List<MenuItem> menuItems) {
        Toolbar toolbar = findToolbar();
        if (toolbar == null) {
            return;
        }
        Menu menu = toolbar.getMenu();
        menu.clear();
        for (MenuItem item : menuItems) {
            menu.add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle())
                    .setIcon(item.getIcon())
                    .setCheckable(item.isCheckable())
                    .setChecked(item.isChecked());
        }
        toolbar.setOnMenuItemClickListener(menuListener);
    }

    private Toolbar findToolbar() {
        return activity == null ? null : findToolbar(activity.getWindow().getDecorView());
    }

    /**
     * Searches depth-first in child order, so with two toolbars the one earlier in the tree is
     * returned.
     */
    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = findToolbar(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }
}
