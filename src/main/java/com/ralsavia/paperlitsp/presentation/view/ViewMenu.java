package com.ralsavia.paperlitsp.presentation.view;

/**
 * An activity with the side menu, told when what the user owns changed so it can redraw its
 * entries.
 */
public interface ViewMenu {

    void refreshMenu();
}
