package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationsResult;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;

/**
 * Maps a loaded catalog to the publication list the views show (id as code, name as slug).
 */
public class IssueRepository {

    public PublicationList map(PublicationsResult result) {
        PublicationList list = new PublicationList();
        if (result != null) {
            for (Publication publication : result.getPublicationsList()) {
                list.add(new PublicationModel(publication.getId(), publication.getName(), null));
            }
        }
        return list;
    }
}
