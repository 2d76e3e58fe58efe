package com.ralsavia.paperlitsp.theme;

/**
 * The colour resources a layout gives each part of an item; 0 leaves that part as it is.
 */
public interface ThemeStyle {

    int iconTint(int textBackgroundColorKey);

    int titleColor();

    int subtitleColor();

    int badgeColor();

    int priceStyle();

    int priceColor();

    int priceBackgroundColor();

    int logoTint();

    int buttonTextColor();

    int buttonBackgroundColor();

    int labelColor();

    int dividerColor();

    int footerColor();

    int previewColor();

    int previewIconTint();
}
