/*
 * Archives an issue directly in the app model's archive store once the home screen has finished
 * loading. It then opens the archive screen through the menu and checks the row: its title, the
 * read button that starts the PDF reader for that issue, and the remove button that deletes both
 * the row and the stored entry. The screen's first child is not an issue row, so one archived
 * issue gives two children.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static com.ralsavia.paperlitsp.TestServices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.view.menu.ActionMenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.TestServices;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The archive screen as the home menu's archive item opens it: the archived issues of the loaded
 * publications, each with a read button driven by its action handler and the archive presenter,
 * and a remove button that deletes the issue from the archive store.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServices.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestServices.stopServer();
    }

    @Test
    public void archiveListsTheArchivedIssueWhoseButtonsOpenTheReaderAndRemoveIt() throws Exception {
        TestServices.register();
        PPNativeHomeActivity home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
        // Startup is awaited before the issue is archived and the screen is opened.
        waitFor(() -> home.findViewById(R.id.native_home_activity_loading_progress).getVisibility() != View.VISIBLE);
        PPIssue issue = new PPIssue("1", "11");
        issue.setPublicationName("Daily Courier");
        issue.setIssueName("Issue 11");
        AppModel.getInstance().getArchiveStore().archiveIssue(issue);

        home.onMenuItemClick(new ActionMenuItem(home, 0, R.id.native_home_activity_menu_archive, 0, 0, ""));
        ViewGroup screen = (ViewGroup) home.findFragment("archive.fragment").getView();
        waitFor(() -> screen.getChildCount() == 2);
        // The row's children are the title at 0, the read button at 1 and the remove button at 2.
        ViewGroup row = (ViewGroup) screen.getChildAt(1);
        assertEquals("Issue 11", ((TextView) row.getChildAt(0)).getText().toString());

        row.getChildAt(1).performClick();
        // The shadow activity records the reader start, and the intent carries the issue id as an
        // extra.
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(PPPdfReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("11", reader.getStringExtra("READER_INTENT_ISSUE_ID"));

        row.getChildAt(2).performClick();
        waitFor(() -> screen.getChildCount() == 1);
        AtomicReference<Boolean> archived = new AtomicReference<>();
        // The store answers through a callback, so the answer is captured in a reference and
        // awaited until it is false. A null value means no answer has come yet.
        AppModel.getInstance().getArchiveStore().isIssueArchived("1", "11", archived::set);
        waitFor(() -> Boolean.FALSE.equals(archived.get()));
    }
}
