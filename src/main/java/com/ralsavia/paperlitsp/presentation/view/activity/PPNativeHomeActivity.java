/*
 * Runs the home screen: a pager of newsstand and optional home feed pages with tabs, an optional
 * item selection bar, a loading overlay and a toolbar menu built from the template list. When the
 * base class reports settings loaded, templates are loaded, possibly replaced by developer
 * overrides. That step picks the selected template, registers the fragments that must report
 * ready, and builds the pager adapter and selection bar. Navigation requests (a header feed
 * channel, or a page with selected positions) wait in fields and are applied by checkReady once
 * the fragment, selection and content readiness flags are all set. Local broadcast receivers,
 * registered in onResume and unregistered in onPause, feed web content, online, detail update,
 * publication choice and loading error events into the same flow.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.menu.ActionMenuItem;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.devtools.templates.TemplateOverrides;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ThemeManager;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.sync.PendingPurchaseSender;
import com.ralsavia.paperlitsp.common.IntentHandler;
import com.ralsavia.paperlitsp.common.callbacks.ViewValueCallback;
import com.ralsavia.paperlitsp.common.controllers.BillingManager;
import com.ralsavia.paperlitsp.issueupdate.FragmentRouter;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.paperlitsp.common.controllers.ReaderUpdater;
import com.ralsavia.paperlitsp.data.repository.PublicationSession;
import com.ralsavia.paperlitsp.managers.NewsstandManager;
import com.ralsavia.paperlitsp.managers.StartupManager;
import com.ralsavia.paperlitsp.presentation.FragmentsReadyChecker;
import com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.NativeHomePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.NativeHomeSelectionPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.StartupPresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.NativeHome;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.adapter.HomePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.HomeViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.PageType;
import com.ralsavia.reader.ActivityResultHandler;
import com.ralsavia.reader.ActivityResultRegistry;
import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.model.ThemeColors;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.util.CommonUtils;
import com.ralsavia.reader.util.DateUtils;
import com.ralsavia.reader.util.ResourceUtils;
import com.ralsavia.reader.util.loader.ResourceLoader;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class PPNativeHomeActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener,
        FragmentsReadyChecker.FragmentsReadyCallback, StartupPresenter.StartupCallback,
        NativeHome, HomeTabs, ActivityResultRegistry {

    @Inject
    IntentHandler intentHandler;
    @Inject
    ResourceLoader resourceLoader;
    @Inject
    LayoutHelper layoutHelper;
    @Inject
    Navigator navigator;
    @Inject
    PublicationSession publicationSession;
    @Inject
    ThemeColors themeColors;
    @Inject
    FragmentRouter fragmentRouter;
    @Inject
    AppConfiguration appConfiguration;
    @Inject
    NewsstandManager newsstandManager;
    @Inject
    NativeHomePresenter nativeHomePresenter;
    @Inject
    StartupPresenter startupPresenter;
    @Inject
    StartupManager startupManager;
    @Inject
    IssuePresenter issuePresenter;
    @Inject
    ThemeManager themeManager;

    /**
     * ButterKnife.bind(this) binds these views right after setContentView, so each id must exist
     * in the native_home_activity layout.
     */
    @BindView(R.id.native_home_activity_toolbar_newsstand_level)
    CustomToolbar newsstandToolbar;
    @BindView(R.id.fragment_tabbed_container_tab_layout)
    SlidingTabLayout homeSlidingTabLayout;
    @BindView(R.id.home_viewpager)
    HomeViewPager homeViewPager;
    @BindView(R.id.native_home_activity_loading_progress)
    FrameLayout loadingLayout;
    @BindView(R.id.native_home_activity_loading_progressbar)
    ProgressBar loadingProgressBar;
    @BindView(R.id.native_home_activity_menu_swipe_ignore_area)
    View swipeIgnoreArea;
    @BindView(R.id.native_home_activity_menu_swipe_sensible_area)
    View swipeSensibleArea;
    @BindView(R.id.native_home_activity_error_label)
    PPTextView loadingErrorLabel;

    /**
     * Stays null until loadTemplates runs from onSettingsLoaded, which is why buildMenuItems,
     * hasMultipleTypes and refreshHome check it first.
     */
    List<String> templateNames = null;

    /**
     * Handlers are called in registration order. add does not check for duplicates, so a handler
     * registered twice is called twice.
     */
    private ArrayList<ActivityResultHandler> resultHandlers = new ArrayList<ActivityResultHandler>();
    private List<String> pageIds = new ArrayList<String>();
    /**
     * A value of -1 means no page is pending. It counts as a pending selection only together with
     * non-empty pendingIndices, and applyPendingSelection clears both.
     */
    private int pendingPagePosition = -1;
    private int[] pendingIndices = null;
    private String titleOverride = null;
    /**
     * A value of -1 means no channel is pending. A pending channel is handled before a pending
     * page selection, and it also becomes the home feed page's first channel if the adapter is
     * built while it is set.
     */
    private int pendingChannelId = -1;
    /**
     * Decides which layout family hasMultipleTypes compares. The publication and search menu items
     * appear only on MAIN_PUBLICATION.
     */
    private HomeTabs.TabType tabType = TabType.MAIN_PUBLICATION;
    /**
     * 0 means no template is chosen yet, and setTemplateList then takes the id of the first
     * template name. State restored before onSettingsLoaded can set it first, and the restored
     * value is then kept.
     */
    private int selectedTemplate = 0;
    /**
     * started by registerFragments with the expected identifiers; markFragmentReady forwards each
     * report, and it calls onAllFragmentsReady back on this activity.
     */
    private FragmentsReadyChecker readyChecker = new FragmentsReadyChecker();
    /**
     * fragmentsReady, selectionReady and resumed gate checkReady. loadingHidden records that GONE
     * was last requested for the overlay. refreshHome clears only the first two.
     */
    private boolean fragmentsReady;
    private boolean resumed;
    private boolean selectionReady;
    private boolean loadingHidden;
    private HomePagerAdapter homePagerAdapter;
    private NativeHomeSelectionPresenter selectionPresenter;
    private NativeHomeSelectionBar selectionBar;
    private BillingManager billingManager;
    private ReaderUpdater readerUpdater;
    private LocalBroadcastManager localBroadcastManager;
    private String selectedPublicationId;

    /**
     * The receiver unregisters itself before acting, so it handles one online event per
     * registration; onResume registers it again. It reloads the presenter and then flushes pending
     * purchases.
     */
    private BroadcastReceiver appOnlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            localBroadcastManager.unregisterReceiver(this);
            nativeHomePresenter.load(PPNativeHomeActivity.this);
            new PendingPurchaseSender().flushPending();
        }
    };

    /**
     * Both flags default to false when the sender leaves them out. The dialog is shown under a
     * fixed tag.
     */
    private BroadcastReceiver webContentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("PPNativeHomeActivity.webContentUrl");
            boolean disableBackButton = intent.getBooleanExtra("PPNativeHomeActivity.webContentDisableBackButton", false);
            boolean closeButtonEnabled = intent.getBooleanExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", false);
            openWebContent(url, disableBackButton, closeButtonEnabled);
        }
    };

    /**
     * Example: on a multi-publication template the first update, with the preference still false,
     * opens publication selection. After onPublicationsSelected stores the flag, later updates
     * only hide loading. With live editing on, every update opens selection again.
     */
    private BroadcastReceiver updateDetailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isPublicationSelectionEnabled() || (wasPublicationSelectionShown() && !settings.isLiveEditingEnabled())) {
                onDetailInfoUpdated();
            } else {
                showPublicationSelection();
            }
        }
    };

    /**
     * Keeps the publication picked last (selection bar or publication selection), so a newsstand
     * built again opens on it.
     */
    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra resets the id to null, since getStringExtra returns
            // null for a missing key.
            selectedPublicationId = intent.getStringExtra("publicationId");
        }
    };

    /**
     * onResume registers this receiver only while loadingLayout is still attached to a parent, and
     * hideLoading unregisters it. Error broadcasts that arrive after loading has been hidden
     * therefore change nothing.
     */
    private BroadcastReceiver loadingErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String errorMessage;
            if (intent.hasExtra("SPApplication.loadingError.message")) {
                errorMessage = intent.getStringExtra("SPApplication.loadingError.message");
            } else {
                // The default string is used when the broadcast carries no message of its own.
                errorMessage = getString(R.string.sp_loading_error);
            }
            showLoadingError(errorMessage);
            nativeHomePresenter.onLoadingError();
        }
    };

    /**
     * The order matters. Views must exist before ButterKnife binds them, injection must come
     * before anything that touches injected fields, and the router must be attached before
     * restoreState calls fragmentRouter.restore.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_home_activity);
        ButterKnife.bind(this);
        Injector.inject(this);
        // The social service is started on every creation of the activity, including recreation
        // after a configuration change.
        startService(new Intent(this, SocialService.class));
        setSwipeIgnoreArea(swipeIgnoreArea);
        initServices();
        initNewsstand();
        lockOrientationForPhone();
        initBroadcastManager();
        fragmentRouter.attach(this, this);
        // The saved selection (template first) is needed before onSettingsLoaded builds the pages.
        restoreState(savedInstanceState);
        // onNewIntent sends later intents through the same handler, so an intent delivered to the
        // running instance is treated like the launch intent.
        handleIntent(getIntent());
        CommonUtils.prepare(this);
        startupPresenter.setCallback(this);
    }

    private void initNewsstand() {
        newsstandManager.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        intentHandler.handle(this, intent);
    }

    /**
     * Both helpers are created and started here and stopped in onDestroy. billingManager also
     * receives onResume calls and activity results.
     */
    private void initServices() {
        billingManager = new BillingManager(this);
        billingManager.start();
        readerUpdater = new ReaderUpdater(this);
        readerUpdater.start();
    }

    private void lockOrientationForPhone() {
        // Tablets, where is_phone is false, keep the default orientation.
        if (getResources().getBoolean(R.bool.is_phone)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // Runs the pending navigation once fragments, selection bar and screen are all ready
    private void checkReady() {
        // Navigation waits for three flags: fragmentsReady (set by onAllFragmentsReady),
        // selectionReady (set by markSelectionReady) and resumed (set by onContentReady). Until
        // all three are true nothing happens and the pending values stay stored.
        if (!fragmentsReady || !selectionReady || !resumed) {
            return;
        }

        // A pending channel wins. A pending page selection waits until the channel has been
        // applied, because applyHeaderFeed calls checkReady again after clearing it. Example: with
        // channel 5 and page 2 pending, the first pass applies the channel and the nested pass
        // applies page 2.
        if (pendingChannelId != -1) {
            applyHeaderFeed();
        } else if (hasPendingSelection()) {
            applyPendingSelection();
        } else if (loadingHidden) {
            // This is the only place the overlay is actually set to GONE. setLoadingVisibility
            // posts only the VISIBLE case, so hiding waits for full readiness.
            runOnUiThread(new ViewVisibilityRunnable(loadingLayout, this, View.GONE));
        }
    }

    private void applyHeaderFeed() {
        // If the adapter or pager is missing, or the adapter reports no home feed page (-1),
        // pendingChannelId stays set. The request is then retried on the next checkReady call
        // (from the other ready signals) rather than dropped.
        if (homePagerAdapter != null && homeViewPager != null) {
            int position = homePagerAdapter.indexOfSecondaryFragment();
            if (position != -1) {
                // The pager moves to the adapter's home feed page, and the channel is applied to
                // both the selection presenter and the adapter.
                if (selectionPresenter != null) {
                    selectionPresenter.selectChannel(pendingChannelId);
                }
                homeViewPager.selectPage(position, false);
                homePagerAdapter.setCurrentPage(pendingChannelId);
                pendingChannelId = -1;
                // The channel is cleared before this call, so the nested pass can go on to a
                // pending page selection or to hiding the overlay.
                checkReady();
            }
        }
    }

    /**
     * Both parts are required. Example: setPendingPagePosition(1) with pendingIndices still null
     * is not applied and stays stored.
     */
    private boolean hasPendingSelection() {
        return pendingPagePosition != -1 && pendingIndices != null && pendingIndices.length > 0;
    }

    private void applyPendingSelection() {
        if (homeViewPager != null) {
            // The pager moves even when there is no selection bar. The positions are passed along
            // with the adapter's page type for the pending page.
            homeViewPager.selectPage(pendingPagePosition, false);
        }
        if (selectionBar != null && selectionPresenter != null) {
            // homePagerAdapter is not null here, because selectionPresenter is created only after
            // the adapter and refreshHome nulls the presenter before the adapter.
            selectionPresenter.selectPageWithPositions(homePagerAdapter.getPageType(pendingPagePosition), pendingIndices);
        }
        // Both values are cleared before the nested checkReady, so that pass can only reach the
        // loading branch.
        pendingPagePosition = -1;
        pendingIndices = null;
        checkReady();
    }

    /**
     * The toolbar is set up at once, while the channel is applied now if everything is ready, or
     * else by whichever readiness signal arrives last.
     */
    public void showHeaderFeed(int channelId) {
        setupNewsstandToolbar();
        pendingChannelId = channelId;
        Logger.debug("PPNativeHomeActivity.showHeaderFeed(" + channelId + ")");
        checkReady();
    }

    /**
     * The logo comes from a fixed URI through the router, and the menu is reset with this activity
     * as listener. With live editing on, a theme callback replaces the logo with the URI string
     * pushed for key_header_logo. The menu is rebuilt last.
     */
    public void setupNewsstandToolbar() {
        Uri path = headerLogoUri();
        fragmentRouter.setLogo(path);
        fragmentRouter.setMenu(null, this);
        if (settings.isLiveEditingEnabled()) {
            themeManager.register(R.string.key_header_logo, new ViewValueCallback(newsstandToolbar) {
                @Override
                public void onValue(Object value) {
                    Uri uri = Uri.parse(value.toString());
                    fragmentRouter.setLogo(uri);
                }
            });
        }
        supportInvalidateOptionsMenu();
    }

    private Uri headerLogoUri() {
        return Uri.parse("newsstand-header-logo");
    }

    public int getSelectedTemplate() {
        return selectedTemplate;
    }

    public List<String> getTemplateNames() {
        return templateNames;
    }

    public TabType getTabType() {
        return tabType;
    }

    /**
     * Falls back to the pending page position whenever the pager field is null.
     */
    public int getCurrentPosition() {
        return homeViewPager != null ? homeViewPager.getCurrentItem() : pendingPagePosition;
    }

    public int[] getSelectedPositions() {
        // Returns null for templates without item selection, and between refreshHome detaching the
        // presenter and a new one being created.
        return selectionPresenter == null ? null : selectionPresenter.getSelectedPositions();
    }

    public String getTitleOverride() {
        return titleOverride;
    }

    /**
     * Only stores the value; checkReady acts on it once indices are also set and all readiness
     * flags are true.
     */
    public void setPendingPagePosition(int position) {
        pendingPagePosition = position;
    }

    public void setPendingIndices(int[] indices) {
        pendingIndices = indices;
    }

    /**
     * Changing the template here does not rebuild the pages. refreshHome rebuilds them with the
     * current value, because setTemplateList keeps any non-zero template.
     */
    public void setSelectedTemplate(int selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    public void setTabType(TabType type) {
        this.tabType = type;
    }

    public void setPageIds(List<String> pageIds) {
        this.pageIds = pageIds;
    }

    public List<String> getPageIds() {
        return pageIds;
    }

    /**
     * Template switch items appear only when the templates map to more than one distinct layout
     * for the current tab. Each item is checkable and is checked when its id equals the menu id of
     * the selected template. Example: two templates sharing one main publication layout give no
     * template items, leaving only the publication and search items.
     */
    @SuppressLint("RestrictedApi")
    private List<MenuItem> buildMenuItems() {
        List<MenuItem> menuItems = new ArrayList<MenuItem>();
        if (shouldShowMenu()) {
            if (hasMultipleTypes()) {
                int currentTemplate = layoutHelper.getTemplateMenuItemId(selectedTemplate);
                if (templateNames != null) {
                    for (int i = 0; i < templateNames.size(); i++) {
                        String template = templateNames.get(i);
                        int id = layoutHelper.getMenuItemId(template);
                        String title = layoutHelper.getMenuTitle(template);
                        int icon = layoutHelper.getMenuIcon(template);

                        // ActionMenuItem is built on its own with group, order and category 0
                        // instead of being inflated into a menu. It is a restricted
                        // support-library class, hence the RestrictedApi suppression.
                        ActionMenuItem item = new ActionMenuItem(this, 0, id, 0, 0, title);
                        item.setCheckable(true);
                        item.setIcon(ResourceUtils.getDrawable(this, icon));
                        item.setChecked(id == currentTemplate);

                        menuItems.add(item);
                    }
                }
            }
            addPublicationMenuItem(menuItems);
            addSearchMenuItem(menuItems);
        }
        return menuItems;
    }

    /**
     * The whole menu is dropped only when publication selection is visible and the template's
     * selection mode is 2.
     */
    private boolean shouldShowMenu() {
        return !isPublicationSelectionVisible() || !isPhoneLayout();
    }

    /**
     * Called from onCreate with the saved bundle and from onResume with the intent extras, where
     * onSaveInstanceState copied the saved state. A null bundle does nothing. Any non-null bundle,
     * even one without the saved key, still runs the router restore and the loading check.
     */
    private void restoreState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            HomeSelectedData selectedData = savedInstanceState.getParcelable("PPNativeHomeActivity.selected.data");
            if (selectedData != null) {
                selectedData.applyTo(this);
            }
            fragmentRouter.restore(this);
            // Loading is hidden here unless publication selection is enabled and has never been
            // shown, in which case it stays up until the selection flow finishes.
            if (!isPublicationSelectionEnabled() || wasPublicationSelectionShown()) {
                onStateRestored();
            }
        }
    }

    private void initBroadcastManager() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    /**
     * The presenter starts loading before state is restored from the intent extras and before the
     * receivers are registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        nativeHomePresenter.load(this);
        restoreState(getIntent().getExtras());
        fragmentRouter.restoreInstanceState(getIntent().getExtras());
        ReaderActivities.onResume(this);
        localBroadcastManager.registerReceiver(webContentReceiver, new IntentFilter("PPNativeHomeActivity.openWebContent"));
        localBroadcastManager.registerReceiver(appOnlineReceiver, new IntentFilter("PPNativeHomeActivity.appwentonline"));
        localBroadcastManager.registerReceiver(updateDetailReceiver, new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
        localBroadcastManager.registerReceiver(publicationSelectedReceiver, new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        if (loadingLayout.getParent() != null) {
            localBroadcastManager.registerReceiver(loadingErrorReceiver, new IntentFilter("SPApplication.loadingError"));
        }
        // Startup runs only while CommonUtils reports it is not done. The startup presenter's
        // onStartupComplete then starts nativeHomePresenter.
        if (!CommonUtils.isStartupDone(this)) {
            startupManager.start(new StartupCallbackImpl());
        }
        billingManager.resume(this);
    }

    /**
     * Billing sees each result first, then super dispatches it, then every registered handler
     * receives it whatever the request code, so filtering by code is left to each handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        billingManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * All five receivers are unregistered, including any that already unregistered themselves
     * (appOnlineReceiver) or were unregistered by hideLoading. LocalBroadcastManager ignores
     * receivers it does not hold.
     */
    @Override
    public void onPause() {
        nativeHomePresenter.pause();
        super.onPause();
        ReaderActivities.onPause(this);
        localBroadcastManager.unregisterReceiver(updateDetailReceiver);
        localBroadcastManager.unregisterReceiver(webContentReceiver);
        localBroadcastManager.unregisterReceiver(loadingErrorReceiver);
        localBroadcastManager.unregisterReceiver(appOnlineReceiver);
        localBroadcastManager.unregisterReceiver(publicationSelectedReceiver);
    }

    /**
     * Presenter, router, billing, updater and newsstand manager are stopped on every destroy,
     * configuration changes included. The template reset and the ready checker reset happen only
     * when the activity is finishing.
     */
    @Override
    protected void onDestroy() {
        nativeHomePresenter.destroy();
        fragmentRouter.destroy();
        billingManager.stop();
        readerUpdater.stop();
        if (settings.isLiveEditingEnabled() && isFinishing()) {
            selectedTemplate = 0;
        }
        newsstandManager.stop();
        if (selectionPresenter != null) {
            selectionPresenter.detach();
        }
        if (homePagerAdapter != null) {
            homePagerAdapter.clearFragments();
        }
        if (readyChecker != null && isFinishing()) {
            readyChecker.reset();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one restoreState reads. HomeSelectedData is built from this
        // activity's current state.
        outState.putParcelable("PPNativeHomeActivity.selected.data", new HomeSelectedData(this));
        fragmentRouter.saveInstanceState(outState);
        // Copying outState into the intent lets onResume restore it via restoreState as well.
        getIntent().putExtras(outState);
    }

    /**
     * Template loading starts only here, so no adapter, selection bar or fragment readiness
     * tracking exists until the base class reports settings loaded.
     */
    @Override
    protected void onSettingsLoaded(Bundle savedInstanceState) {
        super.onSettingsLoaded(savedInstanceState);
        fragmentRouter.initialize();
        loadTemplatesFromSettings();
    }

    private void loadTemplatesFromSettings() {
        loadTemplates(settings.getTemplates());
    }

    @Override
    public BillingSPService getBillingService() {
        return billingManager.getBillingService();
    }

    private void openWebContent(String url, boolean disableBackButton, boolean closeButtonEnabled) {
        WebDialogFragment.newInstance(url, disableBackButton, closeButtonEnabled)
                .display(getSupportFragmentManager(), "PPNativeHomeActivity.webFragment");
    }

    /**
     * The order matters. Overrides replace the list first, then the selected template is fixed, so
     * registerFragments and buildPageBundles both see it. The expected fragments are registered
     * before the adapter creates them, so early reports are counted.
     */
    private void loadTemplates(List<String> templates) {
        Logger.debug("Newsstand init templates");
        applyDevTemplates(templates);
        setTemplateList(templates);
        registerFragments();
        setupAdapter();
        bindColorsToSettings();
    }

    private void registerFragments() {
        // The tabbed container is always awaited. The detail and home feed fragments are awaited
        // only when the template will create them, so onAllFragmentsReady fires once every expected
        // fragment has reported in.
        ArrayList<String> fragments = new ArrayList<>();
        fragments.add("NativeHomeNewsstandFragment.tabbedContainerFragment");
        if (layoutHelper.hasDetailFragment(selectedTemplate)) {
            fragments.add("NativeHomeNewsstandFragment.detailFragment");
        }
        if (shouldShowHomeFeed()) {
            fragments.add("FeedFragment.FragmentContainer");
        }
        readyChecker.start(fragments, this);
    }

    /**
     * registerFragments and buildPageBundles share this test, so the fragments awaited and the
     * pages created always agree about the home feed.
     */
    private boolean shouldShowHomeFeed(){
        return layoutHelper.hasHomeFeed(selectedTemplate) && settings.isHomeFeedEnabled()
                && settings.hasHeaderFeedChannels() && settings.isHeaderFeedEnabled();
    }

    /**
     * When no template is selected yet, an empty list makes get(0) throw
     * IndexOutOfBoundsException. A non-zero template, such as one restored from state, is kept
     * even if the list does not name it.
     */
    private void setTemplateList(List<String> templates) {
        if (selectedTemplate == 0) {
            final String templateName = templates.get(0);
            selectedTemplate = layoutHelper.findTemplateId(templateName);
        }
        templateNames = templates;
        supportInvalidateOptionsMenu();
    }

    /**
     * With live editing on, each callback parses the pushed value, passes the matching resource
     * color as the default, and stores the result in the shared ThemeColors.
     */
    private void bindColorsToSettings() {
        if (settings.isLiveEditingEnabled()) {
            themeManager.register(R.string.key_primary_tint_color_1, new ViewValueCallback(null) {
                @Override
                public void onValue(Object value) {
                    int iconColor = DateUtils.parseColor(value.toString(), getResources().getColor(R.color.primary_tint_color_1));
                    themeColors.setPrimaryTintColor1(iconColor);
                }
            });
            themeManager.register(R.string.key_primary_background_color_1, new ViewValueCallback(null) {
                @Override
                public void onValue(Object value) {
                    int primaryColor = DateUtils.parseColor(value.toString(), getResources().getColor(R.color.primary_background_color_1));
                    themeColors.setPrimaryBackgroundColor1(primaryColor);
                }
            });
            themeManager.register(R.string.key_primary_background_color_3, new ViewValueCallback(null) {
                @Override
                public void onValue(Object value) {
                    int titleColor = DateUtils.parseColor(value.toString(), getResources().getColor(R.color.primary_background_color_3));
                    themeColors.setPrimaryBackgroundColor3(titleColor);
                }
            });
        }
    }

    /**
     * True only when the selected template supports publication selection and the settings
     * describe more than one publication.
     */
    private boolean isPublicationSelectionEnabled() {
        return layoutHelper.hasPublicationSelection(selectedTemplate) && settings.isMultiPublication();
    }

    /**
     * The newsstand page is always present and carries the selected template. The home feed page
     * is added only when shouldShowHomeFeed holds.
     */
    private HashMap<PageType, Bundle> buildPageBundles() {
        HashMap<PageType, Bundle> pages = new HashMap<>();
        Bundle newsstandBundle = new Bundle();
        newsstandBundle.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        pages.put(PageType.NEWSSTAND, newsstandBundle);
        if (shouldShowHomeFeed()) {
            Bundle feedBundle = new Bundle();
            feedBundle.putInt("NativeHomeFeedFragment.channelId", resolveHomeFeedChannelId());
            pages.put(PageType.HOME_FEED, feedBundle);
        }
        return pages;
    }

    private int resolveHomeFeedChannelId() {
        return pendingChannelId != -1 ? pendingChannelId : defaultChannelId();
    }

    /**
     * Reached only through buildPageBundles when shouldShowHomeFeed holds, and that test includes
     * settings.hasHeaderFeedChannels().
     */
    private int defaultChannelId() {
        return settings.getHeaderFeedChannels().get(0).getId();
    }

    /**
     * Builds only when no adapter exists, so a repeated loadTemplates call keeps the current
     * pages; refreshHome nulls the adapter first. The adapter is set on the pager before the
     * selection bar is set up, because the presenter reads page type 0 from it.
     */
    private void setupAdapter() {
        if (homePagerAdapter == null) {
            HashMap<PageType, Bundle> pages = buildPageBundles();
            homePagerAdapter = new HomePagerAdapter(this, homeSlidingTabLayout, pages);
            homeViewPager.setAdapter(homePagerAdapter);
            setupSelectionBar();
            setupTabs();
        }
    }

    private void setupTabs() {
        homeSlidingTabLayout.setSelectedTemplate(selectedTemplate);
        int indicatorColor = ResourceUtils.getColor(this, R.color.accent_background_color_1);
        homeSlidingTabLayout.setSelectedIndicatorColors(indicatorColor);
        homeSlidingTabLayout.setViewPager(homeViewPager, false);
        if (settings.isLiveEditingEnabled()) {
            themeManager.register(R.string.key_accent_background_color_1, new ViewValueCallback(homeSlidingTabLayout) {
                @Override
                public void onValue(Object value) {
                    // Unlike the other live color callbacks, an unparsable value falls back to
                    // black here rather than to the resource color.
                    int indicatorColor = DateUtils.parseColor(value.toString(), Color.BLACK);
                    homeSlidingTabLayout.setSelectedIndicatorColors(indicatorColor);
                }
            });
        }
    }

    private void setupSelectionBar() {
        if (layoutHelper.hasItemSelection(selectedTemplate)) {
            homeSlidingTabLayout.setViewPager(homeViewPager, false);
            selectionBar = findViewById(R.id.items_selection_bar);
            selectionPresenter = new NativeHomeSelectionPresenter(
                    selectionBar, issuePresenter, appConfiguration, this, layoutHelper,
                    homePagerAdapter, homePagerAdapter.getPageType(0)
            );
            // Selection readiness is reported asynchronously by the presenter; attaching also
            // starts loading the publications. Templates without item selection are marked ready
            // at once.
            selectionPresenter.attach(() -> {
                homeViewPager.setItemSelectionPresenter(selectionPresenter);
                markSelectionReady();
            });
            // The selection bar itself is registered as the theme target for the primary
            // background color key.
            themeManager.register(R.string.key_primary_background_color_1, selectionBar);
        } else {
            markSelectionReady();
        }
    }

    private void markSelectionReady(){
        selectionReady = true;
        checkReady();
    }

    /**
     * Replaces the caller's list in place, so the list must be mutable. Because refreshHome passes
     * templateNames, which is the stored list, the overrides are applied to it again.
     */
    private void applyDevTemplates(List<String> templates) {
        TemplateOverrides overrides = new TemplateOverrides(this);
        if (overrides.isEnabled()) {
            ArrayList<String> overrideNames = overrides.getTemplates();
            templates.clear();
            templates.addAll(overrideNames);
        }
    }

    public void setTemplateId(int templateId) {
        this.selectedTemplate = templateId;
    }

    private void addPublicationMenuItem(List<MenuItem> menu) {
        if (shouldShowPublicationMenu()) {
            String title = getString(R.string.sp_publications);

            // Not checkable; onMenuItemClick matches this id and opens publication selection.
            MenuItem item = new ActionMenuItem(this, 0, R.id.native_home_activity_menu_publication, 0, 0, title);
            item.setCheckable(false);
            item.setIcon(ResourceUtils.getDrawable(this, R.drawable.publication_selection_actionbar));

            menu.add(item);
        }
    }

    private void addSearchMenuItem(List<MenuItem> menu) {
        if (shouldShowSearchMenu()) {
            String title = getString(R.string.sp_search);

            MenuItem item = new ActionMenuItem(this, 0, R.id.native_home_activity_menu_search, 0, 0, title);
            item.setCheckable(false);
            item.setIcon(ResourceUtils.getDrawable(this, R.drawable.ic_search));

            menu.add(item);
        }
    }

    /**
     * Example: with a null catalog, hasSingleIssue is true and no item appears until a later menu
     * rebuild finds more than one publication.
     */
    private boolean shouldShowPublicationMenu() {
        return isPublicationTemplate() && !hasSingleIssue() && tabType == HomeTabs.TabType.MAIN_PUBLICATION;
    }

    private boolean shouldShowSearchMenu() {
        return layoutHelper.hasSearch(selectedTemplate) && tabType == HomeTabs.TabType.MAIN_PUBLICATION;
    }

    private boolean isPublicationTemplate() {
        return layoutHelper.getPublicationMenuMode(this, selectedTemplate) == 1;
    }

    private boolean hasSingleIssue() {
        return publicationSession.getCatalog() == null || publicationSession.getCatalog().getPublicationCount() <= 1;
    }

    /**
     * The fragment is looked up by tag, and it counts as visible only while attached and not being
     * removed.
     */
    private boolean isPublicationSelectionVisible() {
        Fragment fragment = findFragment("PublicationSelectionFragment.publicationSelectionView");
        return fragment != null && !fragment.isDetached() && !fragment.isRemoving();
    }

    private boolean isPhoneLayout() {
        return layoutHelper.getSelectionMode(this, selectedTemplate) == 2;
    }

    @Override
    protected void onSettingsReloaded(Bundle savedInstanceState) {
    }

    /**
     * The built list goes to the router instead of a standard options menu. An empty list clears
     * the router's items. Menu-affecting changes, such as tab type, catalog or template list, call
     * this to rebuild.
     */
    @Override
    public void supportInvalidateOptionsMenu() {
        super.supportInvalidateOptionsMenu();
        final List<MenuItem> menuItems = buildMenuItems();
        if (menuItems.isEmpty()) {
            fragmentRouter.clearMenuItems();
        } else {
            fragmentRouter.showMenuItems(menuItems);
        }
    }

    public void onMenuToggleRequested() {
        toggleMenu();
    }

    /**
     * The archive, publication and search ids are handled here. Any other id goes to layoutHelper
     * with the primary fragment. While no adapter exists, unknown ids are still reported as
     * handled because handled stays true.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.native_home_activity_menu_archive:
                showArchive();
                break;
            case R.id.native_home_activity_menu_publication:
                showPublicationSelection();
                break;
            case R.id.native_home_activity_menu_search:
                navigator.openSearch(this);
                break;
            default:
                if (homePagerAdapter != null) {
                    handled = layoutHelper.handleMenuItem(id, homePagerAdapter.findPrimaryFragment());
                }
                break;
        }
        return handled;
    }

    private void showPublicationSelection() {
        homePagerAdapter.showPublicationSelection();
    }

    private void showArchive() {
        homePagerAdapter.showArchive();
    }

    public void onStateRestored() {
        hideLoading();
    }

    public void onDetailInfoUpdated() {
        hideLoading();
    }

    public void onContentLoaded() {
        // The publications item depends on the catalog, which is there only now.
        supportInvalidateOptionsMenu();
        hideLoading();
    }

    /**
     * Only the spinner is swapped for the message; the overlay itself stays visible.
     */
    private void showLoadingError(String error) {
        loadingErrorLabel.setText(error);
        loadingErrorLabel.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onTabTypeChanged(HomeTabs.TabType tabType) {
        this.tabType = tabType;
        supportInvalidateOptionsMenu();
    }

    /**
     * Counts the distinct layout ids of all template names for the current tab. Example: archive
     * layouts X, X and Y give a set of size 2, so the switch is offered on the archive tab. The
     * archive layout also depends on is_phone. A null tab type or any other tab gives an empty set
     * and false.
     */
    private boolean hasMultipleTypes() {
        Set<Integer> types = new HashSet<>();

        if (templateNames != null && tabType != null) {
            switch (tabType) {
                case MAIN_PUBLICATION:
                    for (String t : templateNames) {
                        types.add(layoutHelper.getMainPublicationLayout(layoutHelper.findTemplateId(t)));
                    }
                    break;
                case ARCHIVE:
                    for (String t : templateNames) {
                        types.add(layoutHelper.getArchiveLayout(layoutHelper.findTemplateId(t),
                                getResources().getBoolean(R.bool.is_phone)));
                    }
                    break;
                case BOOKMARK:
                    for (String t : templateNames) {
                        types.add(layoutHelper.getBookmarkLayout(layoutHelper.findTemplateId(t)));
                    }
                    break;
                default:
                    break;
            }
        }

        return types.size() > 1;
    }

    public void setTitleOverride(String title) {
        this.titleOverride = title;
    }

    /**
     * The title override wins, then the adapter's current title, and otherwise the result is null.
     */
    public String getCurrentTitle() {
        return titleOverride != null ? titleOverride :
                (homePagerAdapter != null ? homePagerAdapter.getCurrentTitle() : null);
    }

    @Override
    public void registerResultHandler(ActivityResultHandler handler) {
        resultHandlers.add(handler);
    }

    @Override
    public void unregisterResultHandler(ActivityResultHandler handler) {
        // indexOf uses equals and removes only the first match. An absent handler is ignored.
        int index = resultHandlers.indexOf(handler);
        if (index >= 0) {
            resultHandlers.remove(index);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // An index loop over the live list. Handlers added during dispatch are also called in the
        // same pass; one that unregisters itself shifts the list, so the index steps back.
        for (int i = 0; i < resultHandlers.size(); i++) {
            ActivityResultHandler handler = resultHandlers.get(i);
            handler.onActivityResult(requestCode, resultCode, data);
            // Example: with handlers [A, B, C], B unregistering itself during its call leaves [A,
            // C]. At i = 1 the element is now C, not B, so i drops to 0 and the next step calls C.
            if (i < resultHandlers.size() && resultHandlers.get(i) != handler) {
                i--;
            }
        }
    }

    @Override
    public void disableSwipeArea() {
        // A zero-size layout removes the swipe-sensitive area. enableSwipeArea restores it as a 40
        // dp strip at full height.
        ReaderActivities.postToMainThread(
                () -> swipeSensibleArea.setLayoutParams(new RelativeLayout.LayoutParams(0, 0)));
    }

    @Override
    public void enableSwipeArea() {
        ReaderActivities.postToMainThread(() -> {
            int space = DateUtils.dpToPx(this, 40);
            swipeSensibleArea.setLayoutParams(new RelativeLayout.LayoutParams(space,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    /**
     * The shown-once flag is stored only for templates where publication selection is enabled. The
     * menu is rebuilt either way.
     */
    public void onPublicationsSelected() {
        if (isPublicationSelectionEnabled()) {
            markPublicationSelectionShown();
        }
        supportInvalidateOptionsMenu();
    }

    private boolean wasPublicationSelectionShown() {
        // The flag lives in a private preferences file, so it survives restarts. It is read fresh
        // on each call.
        SharedPreferences preferences = getSharedPreferences("PPNativeHomeActivity_PrefKey", MODE_PRIVATE);
        return preferences.getBoolean("pub_selection_showed", false);
    }

    private void markPublicationSelectionShown() {
        SharedPreferences preferences = getSharedPreferences("PPNativeHomeActivity_PrefKey", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pub_selection_showed", true);
        // apply updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }

    @Override
    public void onStartupComplete() {
        nativeHomePresenter.start(this);
    }

    @Override
    public void onBackPressed() {
        // The router gets the first chance to consume back; only when it declines, or is null,
        // does the default behavior close the activity.
        if (fragmentRouter == null || !fragmentRouter.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Error broadcasts are ignored from here on. The GONE request is only recorded, and checkReady
     * hides the overlay once everything is ready.
     */
    @Override
    public void hideLoading() {
        localBroadcastManager.unregisterReceiver(loadingErrorReceiver);
        enableSwipeArea();
        setLoadingVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        setLoadingVisibility(View.VISIBLE);
    }

    /**
     * VISIBLE is posted to the UI thread at once. GONE only sets loadingHidden and defers to
     * checkReady. Since the layout stays visible until then, each later hide request passes the
     * inequality test and retries checkReady.
     */
    private void setLoadingVisibility(int visibility) {
        if (loadingLayout.getVisibility() != visibility) {
            loadingHidden = visibility == View.GONE;
            if (visibility == View.VISIBLE) {
                Logger.debug("Setting newsstand loading spinner to " + visibility);
                runOnUiThread(new ViewVisibilityRunnable(loadingLayout, this, visibility));
            }
            if (loadingHidden) {
                checkReady();
            }
        }
    }

    public LayoutHelper getLayoutHelper(){
        return layoutHelper;
    }

    /**
     * The publication picked last, or null when none was picked yet.
     */
    public String getSelectedPublicationId() {
        return selectedPublicationId;
    }

    /**
     * Closes the side menu before another screen or section is shown.
     */
    public void prepareForNavigation() {
        if (isMenuOpen()) {
            toggleMenu();
        }
    }

    /**
     * Toggles only when the menu is closed, so calling it on an open drawer leaves it open.
     */
    public void openDrawer() {
        if (!isMenuOpen()) {
            toggleMenu();
        }
    }

    /**
     * Back to the home pages: the navigation sections are closed and the newsstand toolbar shown.
     */
    public void openHomeSection() {
        prepareForNavigation();
        fragmentRouter.selectSection(FragmentRouter.Section.HOME, null, null, null);
        setupNewsstandToolbar();
    }

    /**
     * Builds the home pages again for the selected template.
     */
    public void refreshHome() {
        // Does nothing before templates are loaded. resumed is left set, so once the new fragments
        // and selection bar report, pending navigation runs again. The template list passes
        // through the overrides and setTemplateList again, and the current non-zero template is
        // kept.
        if (templateNames == null) {
            return;
        }
        if (selectionPresenter != null) {
            selectionPresenter.detach();
            selectionPresenter = null;
        }
        if (homePagerAdapter != null) {
            homePagerAdapter.clearFragments();
            homePagerAdapter = null;
        }
        fragmentsReady = false;
        selectionReady = false;
        loadTemplates(templateNames);
    }

    public void selectHomeTab(int tab) {
        // Indexes outside the adapter's pages are ignored. Example: with two pages, tab 2 does
        // nothing.
        if (homePagerAdapter != null && tab >= 0 && tab < homePagerAdapter.getCount()) {
            homeViewPager.selectPage(tab, true);
        }
    }

    public void markFragmentReady(String identifier) {
        // Identifiers must match those passed by registerFragments for the checker to count them.
        readyChecker.onFragmentReady(identifier);
    }

    @Override
    public void onAllFragmentsReady() {
        fragmentsReady = true;
        checkReady();
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // resumed is set here, when the base class reports content ready, not in onResume.
        resumed = true;
        checkReady();
    }

}
