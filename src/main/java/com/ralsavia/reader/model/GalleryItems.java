package com.ralsavia.reader.model;

/**
 * Items of the cover gallery.
 */
public class GalleryItems {

    /**
     * One cover: the issue it belongs to and the URL of its image.
     */
    public static class Item {

        private final String publicationId;
        private final String issueId;
        private final String coverUrl;

        public Item(String publicationId, String issueId, String coverUrl) {
            this.publicationId = publicationId;
            this.issueId = issueId;
            this.coverUrl = coverUrl;
        }

        public String getPublicationId() {
            return publicationId;
        }

        public String getIssueId() {
            return issueId;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
