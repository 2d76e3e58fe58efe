/*
 * onCreate injects dependencies through BaseInjector, which needs its component installed first.
 * It then themes the toolbar and shows the intent's issue as text; each new intent replaces it.
 * showIssue attaches the update checker to the opened issue and starts a check. The checker calls
 * back through ReaderHost, and a refusal is stored before the checker is told. The menu is rebuilt
 * on every resume, and ReaderActivities hears of each resume and pause.
 */
package com.ralsavia.readers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ralsavia.paperlitcore.configuration.ThemeManager;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.theme.ThemeStyle;
import com.ralsavia.paperlitsp.theme.ViewThemer;
import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.menu.MenuBuilderFactory;
import com.ralsavia.reader.utils.BaseInjector;
import com.ralsavia.reader.utils.ReaderHost;
import com.ralsavia.reader.utils.UpdateChecker;

import javax.inject.Inject;

/**
 * Base of the issue readers. Rendering is not part of this app, so a reader shows which issue it
 * opened (extras "paperlitsp.issuemodel", "READER_INTENT_PUBLICATION_ID", "READER_INTENT_ISSUE_ID",
 * "READER_INTENT_PAGE_NUMBER") and at which page, in its toolbar. It offers a newer version of
 * the issue when its update checker finds one.
 */
public class ReaderActivity extends Activity implements ReaderHost {

    /**
     * Filled by BaseInjector.inject in onCreate; null until then.
     */
    @Inject UpdateChecker updateChecker;
    @Inject MenuBuilderFactory menuBuilderFactory;
    @Inject ThemeManager themeManager;
    private Toolbar toolbar;
    private TextView issueView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything below uses the injected fields, such as the themer's
        // themeManager.
        BaseInjector.inject(this);
        setContentView(R.layout.reader_activity);
        // The layout must hold an android.widget.Toolbar under this id and a TextView under the
        // next one, or the implicit casts throw.
        toolbar = findViewById(R.id.sp_item_icon);
        issueView = findViewById(R.id.sp_item_title);
        // As on the home screen: the bar in the primary background colour, its title in the tint.
        new ViewThemer(new ThemeStyle() {
            // Passes the key it is given back unchanged as the icon tint.
            @Override public int iconTint(int textBackgroundColorKey) { return textBackgroundColorKey; }
            @Override public int titleColor() { return R.color.primary_tint_color_1; }
        }, themeManager, new SPViewHolder(toolbar)).applyTheme(R.color.primary_background_color_1);
        showIssue(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls, such as the menu build in
        // onResume, see the new issue id.
        setIntent(intent);
        showIssue(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReaderActivities.onResume(this);
        // Built once this reader is the current activity, whose intent names the builder's issue.
        toolbar.getMenu().clear();
        // Arguments passed: the current intent's issue id as the menu id, the issue text's colour,
        // the maximum from resources, a minimum of 0, and no localized menu.
        menuBuilderFactory.create(getString(R.string.reader_toolbar_key_prefix), "").buildMenu(toolbar.getMenu(),
                AppModel.getInstance(), this, getIntent().getStringExtra("READER_INTENT_ISSUE_ID"),
                issueView.getCurrentTextColor(), getResources().getInteger(R.integer.reader_toolbar_max_items), 0, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReaderActivities.onPause(this);
    }

    @Override
    protected void onDestroy() {
        updateChecker.detach();
        themeManager.unregister(toolbar);
        themeManager.unregister(issueView);
        super.onDestroy();
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public void showIssueUpdate(String key, String message, SharedPreferences refusedUpdates, PPIssue updatedIssue) {
        // Only "later" records a refusal, storing the version under key before the checker is
        // told; dismissing the dialog otherwise stores nothing.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.reader_issue_update, updatedIssue.getVersion()))
                .setNegativeButton(R.string.reader_issue_update_later, (dialog, which) -> {
                    refusedUpdates.edit().putString(key, updatedIssue.getVersion()).apply();
                    updateChecker.onUpdateRefused(updatedIssue);
                })
                .show();
    }

    private void showIssue(Intent intent) {
        IssueModel issue = intent.getParcelableExtra("paperlitsp.issuemodel");
        String publicationId = intent.getStringExtra("READER_INTENT_PUBLICATION_ID");
        String issueId = intent.getStringExtra("READER_INTENT_ISSUE_ID");
        // Without the extra, the page is -1 and is shown as "page: -1".
        int page = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", -1);
        // Starts with the runtime class's simple name. For example: "ReaderActivity",
        // "publication: pub1", "issue: i1 (Name)", "page: 3". Missing ids print as "null".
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
        // The format the issue was opened in is its reader type.
        PPIssue opened = new PPIssue(publicationId, issueId);
        // Null when the intent carries no IssueModel.
        opened.setFormat(issue != null ? issue.getReaderType() : null);
        updateChecker.attach(this, opened, this);
        // A check runs each time an issue is shown: at creation and for each new intent.
        updateChecker.checkForUpdate();
    }
}
