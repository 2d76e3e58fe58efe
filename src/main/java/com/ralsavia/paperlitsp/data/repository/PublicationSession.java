package com.ralsavia.paperlitsp.data.repository;

import com.ralsavia.paperlitcore.data.PublicationRepository;
import com.ralsavia.paperlitcore.domain.PublicationsResult;

/**
 * The app-wide view of the loaded catalog.
 */
public class PublicationSession {

    private final PublicationRepository repository;

    public PublicationSession(PublicationRepository repository) {
        this.repository = repository;
    }

    /**
     * The publications of the last catalog loaded, or null before the first load.
     */
    public PublicationsResult getCatalog() {
        return repository.getPublications();
    }
}
