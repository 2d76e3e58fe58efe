package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.paperlitsp.common.callbacks.ViewValueCallback;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Gives views the configured theme values (AppConfiguration.getThemeValues). A theme key is a
 * string resource whose text is the value's name, e.g. R.string.key_primary_tint_color_1. Each
 * registration is kept, with its view, until that view is unregistered; one registered while a
 * value is configured gets it at once. A key of 0 (a colour no theme key overrides) is ignored.
 */
public class ThemeManager {

    private final Context context;
    private final Map<String, String> values;
    private final List<ViewValueCallback> registrations = new ArrayList<>();

    public ThemeManager(Context context, AppConfiguration configuration) {
        this.context = context.getApplicationContext();
        this.values = configuration.getThemeValues();
    }

    /**
     * The callback receives the key's value now (if configured).
     */
    public void register(int keyId, ViewValueCallback callback) {
        if (keyId == 0 || callback == null) {
            return;
        }
        String key = context.getString(keyId);
        registrations.add(callback);
        String value = values.get(key);
        if (value != null) {
            callback.onValue(value);
        }
    }

    /**
     * Colours the view with the key's value: a background key ("..._background_color_...") sets
     * the background colour; any other key sets the text colour of a TextView, tints an ImageView
     * and sets the background of other views.
     */
    public void register(int keyId, final View view) {
        if (keyId == 0 || view == null) {
            return;
        }
        final boolean background = context.getString(keyId).contains("background");
        register(keyId, new ViewValueCallback(view) {
            @Override
            public void onValue(Object value) {
                int color;
                try {
                    color = Color.parseColor(value.toString());
                } catch (IllegalArgumentException e) {
                    Logger.error("ThemeManager: not a colour: " + value);
                    return;
                }
                if (!background && view instanceof TextView) {
                    ((TextView) view).setTextColor(color);
                } else if (!background && view instanceof ImageView) {
                    ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                } else {
                    view.setBackgroundColor(color);
                }
            }
        });
    }

    /**
     * Drops every registration made for the view.
     */
    public void unregister(View view) {
        if (view == null) {
            return;
        }
        Iterator<ViewValueCallback> iterator = registrations.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getView() == view) {
                iterator.remove();
            }
        }
    }
}
