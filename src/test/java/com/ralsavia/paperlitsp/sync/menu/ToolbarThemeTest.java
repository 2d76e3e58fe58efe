/*
 * Robolectric tests that start PDF and HPUB reader activities for publication "1" and inspect the
 * Toolbar registered under id sp_item_icon. They change what the menu is built from in three ways:
 * AppModel values, toolbarCommands injected through reflection into the app configuration's
 * settings, and the archive store swapped through reflection. Then they check the item count, ids,
 * titles, bookmark icons and colours. The bookmark test first records an issue in the server's
 * remote archive over HTTP, so its icon depends on a server answer that arrives asynchronously.
 */
package com.ralsavia.paperlitsp.sync.menu;

import static com.ralsavia.paperlitsp.TestServices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.TestServices;
import com.ralsavia.paperlitsp.common.di.AppGraph;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.archive.RemoteIssuesArchive;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.util.menu.IconRenderer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * The toolbar of a started reader: its menu, built by the component's ToolbarMenuBuilder from the
 * app model's numbered "tb-url-N" commands (the app settings' values), and its colours, set by
 * ViewThemer.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarThemeTest {


    /**
     * The server must be running before any reader starts, because the bookmark item asks the
     * remote archive about the open issue.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServices.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestServices.stopServer();
    }


    /**
     * The extras name the publication and the issue to open. setup() runs the full lifecycle, so
     * the toolbar menu is built by the time this returns.
     */
    private static Activity reader(Class<? extends Activity> type, String issueId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("READER_INTENT_PUBLICATION_ID", "1").putExtra("READER_INTENT_ISSUE_ID", issueId);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Menu menu(Activity reader) {
        // The Toolbar's id is sp_item_icon. Its menu is the one the builder filled.
        return ((Toolbar) reader.findViewById(R.id.sp_item_icon)).getMenu();
    }

    /**
     * Renders the expected icon with the same IconRenderer, arguments 0 and white, and compares
     * pixels with sameAs. An icon that is not a BitmapDrawable, or a null icon, counts as not
     * shown.
     */
    private static boolean shows(MenuItem item, Activity reader, String icon) {
        BitmapDrawable expected = new IconRenderer(reader.getResources(), reader.getAssets()).render(icon, 0, Color.WHITE);
        Bitmap shown = item.getIcon() instanceof BitmapDrawable ? ((BitmapDrawable) item.getIcon()).getBitmap() : null;
        return shown != null && shown.sameAs(expected.getBitmap());
    }

    @Test
    public void bookmarkItemShowsWhetherTheOpenIssueIsInTheRemoteArchive() throws Exception {
        // The archive the app model keeps is the remote one (bool archive_remote); 1/11 is in it.
        Field store = AppModel.class.getDeclaredField("archiveStore");
        store.setAccessible(true);
        store.set(AppModel.getInstance(), new RemoteIssuesArchive(RuntimeEnvironment.getApplication()));
        try (InputStream put = new URL("http://localhost:8089/archive/put?publicationId=1&issueId=11"
                + "&publicationName=Daily%20Courier&issueName=Monday%20edition&publishedOn=2026-12-21").openStream()) {
            // Reading one byte is enough to make the request complete before the readers start.
            put.read();
        }

        // Issue 12 was never put, so its reader must show the not-archived icon.
        Activity notArchived = reader(PPPdfReaderActivity.class, "12");
        Activity archived = reader(PPPdfReaderActivity.class, "11");

        // Item 1 is the bookmark. The icon changes only when the archive's callback arrives, hence
        // the polling.
        waitFor(() -> shows(menu(archived).findItem(1), archived, "/assets/archived-icon.png"));
        // The archive answers in order, so the other reader's answer has come too.
        assertTrue(shows(menu(notArchived).findItem(1), notArchived, "/assets/not-archived-icon.png"));
    }

    @Test
    public void commandsShowByReaderWithTheirIdsAndTitles() {
        AppModel appModel = AppModel.getInstance();
        appModel.setValue("tb-url-1", "ralsavia://search");
        // An empty text gives the default numbered title, as the "Menu 1" assertion below shows.
        // tb-url-2 has no text at all.
        appModel.setValue("tb-text-1", "");
        appModel.setValue("tb-url-2", "ralsavia://toc");
        appModel.setValue("tb-url-3", "ralsavia://share");
        appModel.setValue("tb-text-3", "Share");

        // No reader loads a localized menu, so toc never shows; search only in the PDF reader.
        Menu pdf = menu(reader(PPPdfReaderActivity.class, "11"));
        // The PDF menu holds search under id 1 and share under edit_option_menu, which makes 2
        // items. The HPUB menu holds only share.
        assertEquals(2, pdf.size());
        assertEquals("Menu 1", pdf.findItem(1).getTitle().toString());
        assertEquals("Share", pdf.findItem(R.id.edit_option_menu).getTitle().toString());

        Menu hpub = menu(reader(HpubReaderActivity.class, "11"));
        assertEquals(1, hpub.size());
        assertEquals("Share", hpub.findItem(R.id.edit_option_menu).getTitle().toString());
    }

    @Test
    public void configuredButtonsGetIdsOfTheirOwnBesideTheNumberedCommands() throws Exception {
        // The AppConfiguration is reached through the private component field of SPApplication,
        // then its private settings JSON, to add two buttons before any reader reads them.
        Field component = SPApplication.class.getDeclaredField("component");
        component.setAccessible(true);
        AppConfiguration configuration = ((AppGraph) component.get(RuntimeEnvironment.getApplication())).get(AppConfiguration.class);
        Field settings = AppConfiguration.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((JSONObject) settings.get(configuration)).put("toolbarCommands",
                new JSONArray("[{\"id\":\"print\",\"title\":\"Print\"},{\"id\":\"font\",\"title\":\"Font\"}]"));

        // The settings' Bookmark and Share (1 and 2) and the two buttons, each under an id of its own.
        Menu menu = menu(reader(HpubReaderActivity.class, "11"));
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
        }
        assertEquals(4, menu.size());
        // A set of 4 distinct ids for 4 items proves that no configured button reuses a numbered
        // command's id.
        assertEquals(4, ids.size());
        assertEquals("Bookmark", menu.findItem(1).getTitle().toString());
    }

    @Test
    @Config(qualifiers = "fa")
    public void numberedCommandsShowWhateverDigitsTheDeviceWrites() {
        // Under the "fa" locale qualifier the item is still found under id 1 with its title, so
        // the numbered keys must resolve however the locale formats digits.
        assertEquals("Bookmark", menu(reader(HpubReaderActivity.class, "11")).findItem(1).getTitle().toString());
    }

    @Test
    public void toolbarTakesThePrimaryColours() {
        Activity reader = reader(PPPdfReaderActivity.class, "11");
        // Both colours are full ARGB values with an opaque alpha. The toolbar background must be a
        // plain ColorDrawable for the cast to work.
        assertEquals(0xFF1565C0, ((ColorDrawable) reader.findViewById(R.id.sp_item_icon).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((TextView) reader.findViewById(R.id.sp_item_title)).getCurrentTextColor());
    }
}
