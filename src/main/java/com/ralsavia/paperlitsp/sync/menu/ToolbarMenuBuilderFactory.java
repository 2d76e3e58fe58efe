/*
 * Creates a new ToolbarMenuBuilder on every call, passing the key prefix and variant straight
 * through.
 */
package com.ralsavia.paperlitsp.sync.menu;

import com.ralsavia.reader.util.menu.MenuBuilder;
import com.ralsavia.reader.util.menu.MenuBuilderFactory;

public class ToolbarMenuBuilderFactory implements MenuBuilderFactory {

    @Override
    public MenuBuilder create(String keyPrefix, String variant) {
        return new ToolbarMenuBuilder(keyPrefix, variant);
    }

}
