package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.model.AppModel;

/**
 * Finds the page a reader last showed for an issue. Pages are kept in the "PageResolver"
 * preferences under "publicationId/issueId"; an issue never saved opens on page 0.
 */
public class PageResolver {

    public int resolve(String publicationId, String issueId) {
        AppModel appModel = AppModel.getInstance();
        if (appModel == null || publicationId == null || issueId == null) {
            return 0;
        }
        SharedPreferences preferences = appModel.getContext()
                .getSharedPreferences("PageResolver", Context.MODE_PRIVATE);
        return preferences.getInt(publicationId + "/" + issueId, 0);
    }
}
