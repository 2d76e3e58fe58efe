package com.ralsavia.paperlitsp.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The publications of the catalog in catalog order; an ArrayList so that it can be saved as a
 * parcelable list.
 */
public class PublicationList extends ArrayList<PublicationModel> {

    public List<String> getPublicationIds() {
        List<String> ids = new ArrayList<>();
        for (PublicationModel publication : this) {
            ids.add(publication.getPublicationId());
        }
        return ids;
    }

    /**
     * The name of the publication with this id, or null when the list has none.
     */
    public String getPublicationName(String publicationId) {
        for (PublicationModel publication : this) {
            if (TextUtils.equals(publication.getPublicationId(), publicationId)) {
                return publication.getPublicationName();
            }
        }
        return null;
    }
}
