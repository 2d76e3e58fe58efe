package com.ralsavia.paperlitsp.presentation.view.model;

import com.ralsavia.reader.model.IssueModel;

/**
 * The issue currently selected in the archive; the selection holds null until an issue is picked.
 */
public class PublicationIssueSelectionModel {

    private final Selection selection = new Selection();

    public Selection getSelection() {
        return selection;
    }

    public void setSelectedIssue(IssueModel issue) {
        selection.value = issue;
    }

    public static class Selection {

        private IssueModel value;

        public IssueModel getValue() {
            return value;
        }
    }
}
