package com.ralsavia.paperlitsp.model;

/**
 * One entry of an issue's table of contents, as the issue list shows it.
 */
public class IssueSection {

    private final String title;
    private final int page;

    public IssueSection(String title, int page) {
        this.title = title;
        this.page = page;
    }

    public String getTitle() {
        return title;
    }

    public int getPage() {
        return page;
    }
}
