package com.ralsavia.devtools.templates;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Developer setting that replaces the configured home templates: when enabled, the template names
 * stored here (comma separated) are used instead of the ones from the settings.
 */
public class TemplateOverrides {

    private final SharedPreferences preferences;

    public TemplateOverrides(Context context) {
        preferences = context.getSharedPreferences("TemplateOverrides", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return preferences.getBoolean("TemplateOverrides.enabled", false) && !getTemplates().isEmpty();
    }

    public ArrayList<String> getTemplates() {
        ArrayList<String> templates = new ArrayList<>();
        String names = preferences.getString("TemplateOverrides.templates", "");
        for (String name : names.split(",")) {
            if (!name.trim().isEmpty()) {
                templates.add(name.trim());
            }
        }
        return templates;
    }
}
