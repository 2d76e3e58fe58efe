package com.ralsavia.paperlitcore.configuration;

import android.content.Context;

import com.ralsavia.reader.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's settings: home templates, home/header feeds, multi-publication, purchase check,
 * paywall, SSO and live editing. They are read once from the asset "app_settings.json" that
 * ships with the app; a missing key counts as false / empty.
 */
public class AppConfiguration {

    public static final String SETTINGS_ASSET = "app_settings.json";

    private final JSONObject settings;

    public AppConfiguration(Context context) {
        this.settings = read(context.getApplicationContext());
    }

    private static JSONObject read(Context context) {
        try {
            InputStream in = context.getAssets().open(SETTINGS_ASSET);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            Logger.error("AppConfiguration: cannot read " + SETTINGS_ASSET + ": " + e);
            return new JSONObject();
        }
    }

    /**
     * The names of the home templates; the first one is shown first. The list is a fresh copy the
     * caller may change.
     */
    public List<String> getTemplates() {
        ArrayList<String> templates = new ArrayList<>();
        JSONArray array = settings.optJSONArray("templates");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                templates.add(array.optString(i));
            }
        }
        return templates;
    }

    public boolean isHomeFeedEnabled() {
        return settings.optBoolean("homeFeedEnabled");
    }

    public boolean isHeaderFeedEnabled() {
        return settings.optBoolean("headerFeedEnabled");
    }

    /**
     * The enabled header feed channels, in settings order.
     */
    public ArrayList<HeaderFeedChannel> getHeaderFeedChannels() {
        ArrayList<HeaderFeedChannel> channels = new ArrayList<>();
        JSONArray array = settings.optJSONArray("headerFeedChannels");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject channel = array.optJSONObject(i);
                if (channel == null) {
                    continue;
                }
                HeaderFeedChannel headerFeedChannel = new HeaderFeedChannel(channel.optInt("id"),
                        channel.optString("title"), channel.optBoolean("enabled", true));
                if (headerFeedChannel.isEnabled()) {
                    channels.add(headerFeedChannel);
                }
            }
        }
        return channels;
    }

    public boolean hasHeaderFeedChannels() {
        return !getHeaderFeedChannels().isEmpty();
    }

    public boolean isMultiPublication() {
        return settings.optBoolean("multiPublication");
    }

    public boolean isSingleIssueMode() {
        return settings.optBoolean("singleIssueMode");
    }

    public boolean isLiveEditingEnabled() {
        return settings.optBoolean("liveEditingEnabled");
    }

    public boolean isPurchaseCheckEnabled() {
        return settings.optBoolean("purchaseCheckEnabled");
    }

    public boolean isPaywallEnabled() {
        return settings.optBoolean("paywallEnabled");
    }

    public boolean isSsoEnabled() {
        return settings.optBoolean("ssoEnabled");
    }

    public boolean isPublisherPricingEnabled() {
        return settings.optBoolean("publisherPricingEnabled");
    }

    public boolean isSubscriptionExpiryHidden() {
        return settings.optBoolean("subscriptionExpiryHidden");
    }

    /**
     * The configured theme values (colour strings, logo path) by theme key name, e.g.
     * "primary_tint_color_1"; keys without a value are absent.
     */
    public Map<String, String> getThemeValues() {
        return stringsOf(settings.optJSONObject("theme"));
    }

    /**
     * The app model's values by key, e.g. the reader toolbar's commands "tb-url-N" and titles
     * "tb-text-N".
     */
    public Map<String, String> getModelValues() {
        return stringsOf(settings.optJSONObject("values"));
    }

    private static Map<String, String> stringsOf(JSONObject object) {
        Map<String, String> values = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, object.optString(key));
            }
        }
        return values;
    }

    /**
     * The reader toolbar buttons, in settings order, disabled ones included.
     */
    public List<ToolbarCommand> getToolbarCommands() {
        List<ToolbarCommand> commands = new ArrayList<>();
        JSONArray array = settings.optJSONArray("toolbarCommands");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject command = array.optJSONObject(i);
                if (command != null) {
                    commands.add(new ToolbarCommand(command.optString("id"), command.optString("title"),
                            command.optString("icon"), command.optBoolean("enabled", true)));
                }
            }
        }
        return commands;
    }

    /**
     * Logs that an issue was opened, by whom and when.
     */
    public void onIssueOpened(String issueId, String publicationId, String userId, String date) {
        Logger.log("Issue opened: " + publicationId + "/" + issueId + " by " + userId + " at " + date);
    }
}
