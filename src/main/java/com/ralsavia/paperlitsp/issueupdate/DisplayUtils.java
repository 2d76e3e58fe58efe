/*
 * Static helpers for the issue-update screens. It offers view setters that accept a null view, a
 * check on how many publications the repository holds, and date formatting whose pattern follows a
 * language picked from the app's supported-languages resource.
 */
package com.ralsavia.paperlitsp.issueupdate;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.paperlitcore.data.PublicationRepository;
import com.ralsavia.paperlitcore.domain.PublicationsResult;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class DisplayUtils {

    /**
     * True only for two or more publications; a null result from the repository counts as none.
     */
    public static boolean hasMultiplePublications(PublicationRepository source) {
        PublicationsResult publicationResult = source.getPublications();
        if (publicationResult != null) {
            return publicationResult.getPublicationCount() > 1;
        }

        return false;
    }

    public static void setTextResource(TextView view, int idResource) {

        // Each view setter skips a null view, so callers need no null check of their own.
        if (view != null) {
            view.setText(idResource);
            view.invalidate();
        }

    }

    public static void setViewVisibility(View view, int visibility) {

        if (view != null) {
            view.setVisibility(visibility);
        }

    }

    public static void setViewTag(View view, Object tag) {

        if (view != null) {
            view.setTag(tag);
        }

    }

    public static String getCompanyName(Context context) {
        return context.getResources().getString(R.string.company);
    }

    public static String formatDate(Context context, Date date) {
        SimpleDateFormat outputDateFormat;
        // Without best-pattern support, the fixed month.day.year pattern is used as written.
        if (DateUtils.isBestPatternAvailable()) {
            Locale locale = getSupportedLocale(context);
            // The chosen locale reorders the skeleton's fields and separators to its own
            // convention.
            outputDateFormat = new SimpleDateFormat(
                    DateFormat.getBestDateTimePattern(locale, "MM.dd.yyyy"));

        } else {
            outputDateFormat = new SimpleDateFormat("MM.dd.yyyy");
        }
        return outputDateFormat.format(date);
    }

    private static Locale getSupportedLocale(Context context) {
        // The resource is read as a JSON array of language codes; if it does not parse, the list
        // stays empty.
        final String languagesSupported = context.getResources().getString(R.string.languages_supported);
        JSONArray langs = null;
        try {
            langs = new JSONArray(languagesSupported);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<String> locales = new ArrayList<>();
        if (langs != null) {
            for (int i = 0; i < langs.length(); i++) {
                // Entries are lowercased to match Locale.getLanguage(), which returns lowercase
                // codes, so a resource listing EN and it becomes en and it.
                locales.add(langs.optString(i).toLowerCase());
            }
        }

        final String currentLocale = Locale.getDefault().getLanguage();
        // With en and it listed, a device set to Italian gets Locale it, and a device set to
        // French falls back to the first entry, en.
        if (locales.contains(currentLocale)) {
            return createLocale(currentLocale);
        }

        return createLocale(locales.get(0));
    }

    private static Locale createLocale(String locale) {
        return new Locale(locale);
    }

}
