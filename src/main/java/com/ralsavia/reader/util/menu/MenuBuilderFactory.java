/*
 * Supplies a MenuBuilder chosen by a key prefix and a variant.
 */
package com.ralsavia.reader.util.menu;

public interface MenuBuilderFactory {

    MenuBuilder create(String keyPrefix, String variant);
}
