package com.ralsavia.paperlitsp.sync.menu;

import static com.ralsavia.paperlitsp.TestServices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.ralsavia.paperlitsp.TestServices;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitcore.configuration.ThemeManager;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.common.di.AppGraph;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.theme.ThemeStyle;
import com.ralsavia.paperlitsp.theme.ViewThemer;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.archive.RemoteIssuesArchive;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.util.MenuEntry;
import com.ralsavia.reader.util.menu.IconRenderer;
import com.ralsavia.reader.view.PPTextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

/**
 * The reader toolbar menu, built by the factory's builder (injected through the component) in a
 * started reader, with the app model's numbered "tb-url-N" commands; and the item themer with the
 * component's ThemeManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarThemeJobsTest {


    @BeforeClass
    public static void startServer() throws Exception {
        TestServices.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestServices.stopServer();
    }


    private static Activity reader(Class<? extends Activity> type, String issueId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("READER_INTENT_PUBLICATION_ID", "1").putExtra("READER_INTENT_ISSUE_ID", issueId);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Menu menu(Activity reader) {
        return new PopupMenu(reader, new View(reader)).getMenu();
    }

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
            put.read();
        }
        AppModel.getInstance().setValue("tb-url-1", "ralsavia://bookmarks");

        Activity notArchived = reader(PPPdfReaderActivity.class, "12");
        Menu other = menu(notArchived);
        SparseArray<MenuEntry> mapping = new ToolbarMenuBuilderFactory().create("tb", "")
                .buildMenu(other, AppModel.getInstance(), notArchived, "menu-12", Color.WHITE, 0, 0, false);
        Activity archived = reader(PPPdfReaderActivity.class, "11");
        Menu menu = menu(archived);
        new ToolbarMenuBuilderFactory().create("tb", "")
                .buildMenu(menu, AppModel.getInstance(), archived, "menu-11", Color.WHITE, 0, 0, false);

        waitFor(() -> shows(menu.findItem(1), archived, "/assets/archived-icon.png"));
        // The archive answers in order, so the other reader's answer has come too.
        assertTrue(shows(other.findItem(1), notArchived, "/assets/not-archived-icon.png"));
        assertEquals("ralsavia://bookmarks", mapping.get(1).getCommand());
    }

    @Test
    public void commandsShowByReaderAndTocPermissionWithTheirIdsAndTitles() {
        AppModel appModel = AppModel.getInstance();
        appModel.setValue("tb-url-1", "ralsavia://search");
        appModel.setValue("tb-url-2", "ralsavia://toc");
        appModel.setValue("tb-url-3", "ralsavia://share");
        appModel.setValue("tb-text-3", "Share");

        Activity pdf = reader(PPPdfReaderActivity.class, "11");
        Menu menu = menu(pdf);
        SparseArray<MenuEntry> mapping = new ToolbarMenuBuilderFactory().create("tb", "")
                .buildMenu(menu, appModel, pdf, "menu-11", Color.WHITE, 2, 0, false);
        assertEquals(2, menu.size());
        assertEquals("Menu 1", menu.findItem(1).getTitle().toString());
        assertEquals("Share", menu.findItem(R.id.edit_option_menu).getTitle().toString());
        assertEquals("ralsavia://share", mapping.get(R.id.edit_option_menu).getCommand());

        Activity hpub = reader(HpubReaderActivity.class, "11");
        Menu hpubMenu = menu(hpub);
        SparseArray<MenuEntry> hpubMapping = new ToolbarMenuBuilderFactory().create("tb", "")
                .buildMenu(hpubMenu, appModel, hpub, "menu-11", Color.WHITE, 2, 0, true);
        assertNull(hpubMenu.findItem(1));
        assertEquals("ralsavia://toc", hpubMapping.get(2).getCommand());
        assertEquals(2, hpubMenu.size());
    }

    @Test
    public void themerColoursTheItemsPartsFromTheStyle() throws Exception {
        Field field = SPApplication.class.getDeclaredField("component");
        field.setAccessible(true);
        ThemeManager themeManager = ((AppGraph) field.get(RuntimeEnvironment.getApplication())).get(ThemeManager.class);
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout item = new LinearLayout(context);
        View icon = new View(context);
        PPTextView title = new PPTextView(context);
        PPTextView badge = new PPTextView(context);
        ProductPriceTextView price = new ProductPriceTextView(context);
        GradientDrawable shape = new GradientDrawable();
        icon.setBackground(shape);
        View[] parts = {icon, title, badge, price};
        int[] ids = {R.id.sp_item_icon, R.id.sp_item_title, R.id.sp_item_badge, R.id.sp_item_price};
        for (int i = 0; i < parts.length; i++) {
            parts[i].setId(ids[i]);
            item.addView(parts[i]);
        }

        new ViewThemer(style(R.color.accent_background_color_1, 0), themeManager, new SPViewHolder(item)).applyTheme(R.color.primary_tint_color_2);
        // The shaped icon keeps its shape and is recoloured; the bare title gets a solid colour.
        assertSame(shape, icon.getBackground());
        assertEquals(new PorterDuffColorFilter(0xFF212121, PorterDuff.Mode.SRC_IN), shape.getColorFilter());
        assertEquals(0xFF212121, title.getCurrentTextColor());
        assertEquals(0xFF1565C0, ((ColorDrawable) title.getBackground()).getColor());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(0xFFFF6F00, badge.getCurrentTextColor());
        assertEquals(View.INVISIBLE, price.getVisibility());

        new ViewThemer(style(0, R.color.primary_tint_color_2), themeManager, new SPViewHolder(item)).applyTheme(0);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals(context.getString(R.string.sp_read), price.getText().toString());
        assertEquals(0xFF212121, price.getCurrentTextColor());
    }

    /**
     * A layout's style: tint-2 titles on a background-1 bar, with the given badge and price
     * colours.
     */
    private static ThemeStyle style(int priceStyle, int priceColor) {
        return new ThemeStyle() {
            @Override public int iconTint(int textBackgroundColorKey) { return textBackgroundColorKey; }
            @Override public int titleColor() { return R.color.primary_tint_color_2; }
            @Override public int subtitleColor() { return R.color.primary_background_color_1; }
            @Override public int badgeColor() { return 0; }
            @Override public int priceStyle() { return priceStyle; }
            @Override public int priceColor() { return priceColor; }
            @Override public int priceBackgroundColor() { return 0; }
            @Override public int logoTint() { return 0; }
            @Override public int buttonTextColor() { return 0; }
            @Override public int buttonBackgroundColor() { return 0; }
            @Override public int labelColor() { return 0; }
            @Override public int dividerColor() { return 0; }
            @Override public int footerColor() { return 0; }
            @Override public int previewColor() { return 0; }
            @Override public int previewIconTint() { return 0; }
        };
    }
}
