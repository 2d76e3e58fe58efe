package com.ralsavia.paperlitsp.theme;

/**
 * The colour resources a layout gives each part of an item; 0 (the default) leaves that part as it
 * is.
 */
public interface ThemeStyle {

    default int iconTint(int textBackgroundColorKey) { return 0; }

    default int titleColor() { return 0; }

    default int subtitleColor() { return 0; }

    default int badgeColor() { return 0; }

    default int priceStyle() { return 0; }

    default int priceColor() { return 0; }

    default int priceBackgroundColor() { return 0; }

    default int logoTint() { return 0; }

    default int buttonTextColor() { return 0; }

    default int buttonBackgroundColor() { return 0; }

    default int labelColor() { return 0; }

    default int dividerColor() { return 0; }

    default int footerColor() { return 0; }

    default int previewColor() { return 0; }

    default int previewIconTint() { return 0; }
}
