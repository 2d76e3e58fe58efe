package com.ralsavia.readers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.model.IssueModel;

/**
 * Base of the issue readers. Rendering is not part of this app, so a reader shows which issue it
 * opened (extras "paperlitsp.issuemodel", "READER_INTENT_PUBLICATION_ID", "READER_INTENT_ISSUE_ID",
 * "READER_INTENT_PAGE_NUMBER") and at which page.
 */
public class ReaderActivity extends Activity {

    private TextView issueView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        issueView = new TextView(this);
        setContentView(issueView);
        showIssue(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showIssue(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReaderActivities.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReaderActivities.onPause(this);
    }

    private void showIssue(Intent intent) {
        IssueModel issue = intent.getParcelableExtra("paperlitsp.issuemodel");
        String publicationId = intent.getStringExtra("READER_INTENT_PUBLICATION_ID");
        String issueId = intent.getStringExtra("READER_INTENT_ISSUE_ID");
        int page = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", -1);
        StringBuilder text = new StringBuilder(getClass().getSimpleName())
                .append("\npublication: ").append(publicationId)
                .append("\nissue: ").append(issueId);
        if (issue != null && issue.getDisplayName() != null) {
            text.append(" (").append(issue.getDisplayName()).append(')');
        }
        if (issue != null && issue.isPreview()) {
            text.append("\npreview");
        }
        text.append("\npage: ").append(page);
        issueView.setText(text);
    }
}
