/*
 * Hosts the home screen's tabbed pager of publications, with a publication selection control shown
 * as a popover, a fullscreen overlay, an overlay below the toolbar, or inline. After injection in
 * onCreate the presenter is attached; onActivityCreated either restores the saved publication list
 * or asks the presenter to load it, and the presenter answers through showPublicationList or
 * showLoadingError. showPublicationList picks the initial publication, builds a new
 * PublicationPagerAdapter and styles the tabs. Local broadcasts received while resumed report a
 * chosen publication or an updated issue, and the choice is also kept in shared preferences when
 * secondary selection is enabled.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ThemeManager;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.paperlitsp.common.callbacks.ViewValueCallback;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PageTitleHost;
import com.ralsavia.paperlitsp.presentation.view.adapter.PublicationPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.SelectionPopover;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SwipeLockViewPager;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.DateUtils;
import com.ralsavia.reader.util.ResourceUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class NewstandTabbedContainerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, SelectionPopover.PopoverDelegate, NativeHomeView {

    @Inject
    LayoutHelper layoutHelper;

    @Inject
    ThemeManager themeManager;

    @Inject
    IssuePresenter issuePresenter;

    @Inject
    LocalBroadcastManager localBroadcastManager;

    @Inject
    AppConfiguration appConfiguration;

    private PublicationPagerAdapter pagerAdapter;
    private SelectionPopover selectionPopover;

    private PublicationList publicationList;
    private String selectedSecondaryPublicationId;
    private IssueModel issueModel;
    @BindView(R.id.fragment_tabbed_container_label_container)
    View labelContainer;
    private String issueName;
    @BindView(R.id.native_home_activity_tabbed)
    FrameLayout nativeHomeActivityTabbed;
    private Unbinder unbinder;

    @BindView(R.id.fragment_tabbed_container_publication_selection_button)
    PPButton publicationSelectionButton;

    @BindView(R.id.fragment_tabbed_container_publication_selection_button_container)
    FrameLayout publicationSelectionButtonContainer;

    @BindView(R.id.fragment_tabbed_container_tab_bottom_divider)
    View slidingTabBottomDivider;

    @BindView(R.id.fragment_tabbed_container_tab_layout)
    SlidingTabLayout slidingTabLayout;

    @BindView(R.id.fragment_tabbed_container_pager)
    SwipeLockViewPager viewPager;

    @BindView(R.id.fragment_publications)
    FrameLayout publicationsFragment;

    private int currentPagerItem = 0;
    /**
     * Receives picks made in the selection fragment: it closes any open popover and then applies
     * the id and name carried in the intent to the button and the stored choice.
     */
    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The popover exists only after showSelectionPopover has run; onDestroyView sets it
            // back to null.
            if (selectionPopover != null) {
                selectionPopover.dismiss(true);
            }

            String publicationName = intent.getStringExtra("publicationName");
            String publicationId = intent.getStringExtra("publicationId");

            updatePublicationSelection(publicationId, publicationName);
            if (getActivity() instanceof PPNativeHomeActivity) { // the selection was made: not forced again
                ((PPNativeHomeActivity) getActivity()).onPublicationsSelected();
            }
        }
    };
    /**
     * Intents without an issue extra are ignored. Otherwise the issue and its display name are
     * kept, so later selection fragments get the name and onSaveInstanceState can save both.
     */
    private BroadcastReceiver issueUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IssueModel issue = intent.getParcelableExtra("paperlitsp.issuemodel");
            if (issue != null) {
                issueModel = issue;
                issueName = issueModel.getDisplayName().toString();

                updatePagerIssue();
            }
        }

    };

    /**
     * The template is passed only through the arguments bundle, which the framework keeps when the
     * fragment is recreated.
     */
    public static NewstandTabbedContainerFragment newInstance(int selectedTemplate) {
        NewstandTabbedContainerFragment f = new NewstandTabbedContainerFragment();

        Bundle args = new Bundle();
        args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        f.setArguments(args);

        return f;
    }

    /**
     * Does nothing until both an issue and an adapter exist; showPublicationList calls it again
     * right after building the adapter, so an issue received earlier still reaches the pages.
     */
    private void updatePagerIssue() {
        if (null != issueModel) {
            if (null != pagerAdapter) {
                pagerAdapter.setIssue(issueModel);
            }
        }
    }

    /**
     * The button is touched only while the views are bound, but the id is always kept in the
     * field; it is written to preferences only when secondary selection is enabled.
     */
    private void updatePublicationSelection(String publicationId, String publicationName) {
        if (publicationSelectionButton != null) {
            publicationSelectionButton.setText(publicationName);
        }

        selectedSecondaryPublicationId = publicationId;
        if (isSecondaryPublicationSelectionEnabled()) {
            saveSelectedSecondaryPublicationId();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because attachPresenter and every later lifecycle step use
        // the injected fields.
        Injector.inject(this);
        // These keys match those written in onSaveInstanceState; the publication list itself is
        // restored later, in onActivityCreated.
        if (savedInstanceState != null) {
            issueModel = savedInstanceState.getParcelable("paperlitsp.issuemodel");
            issueName = savedInstanceState.getString("TabbedContainerFragment.issueName");
            currentPagerItem = savedInstanceState.getInt("TabbedContainerFragment.currentViewPagerItem");
            selectedSecondaryPublicationId = savedInstanceState
                    .getString("TabbedContainerFragment.selectedSecondaryPublicationId");
        }

        attachPresenter();
    }

    protected void attachPresenter() {
        issuePresenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout depends on the template; several bound views are checked for null before use.
        View inflatedView =
                inflater.inflate(layoutHelper.getLayoutId(getTemplate()), container, false);
        unbinder = ButterKnife.bind(this, inflatedView);
        if (labelContainer != null) {
            layoutHelper.applyTheme(getTemplate(), themeManager, getContext(), labelContainer);
        }
        if (nativeHomeActivityTabbed != null) {
            layoutHelper.applyTheme(getTemplate(), themeManager, getContext(), nativeHomeActivityTabbed);
        }

        if (publicationSelectionButton != null) {
            // Index 2 of the compound drawables is the right-hand drawable, which is tinted to
            // match the text colour.
            publicationSelectionButton.getCompoundDrawables()[2].setColorFilter(ResourceUtils.getColor(
                    getContext(), R.color.primary_tint_color_2),
                    PorterDuff.Mode.SRC_IN);
            // The theme callbacks are tied to the button view, so onDestroyView can remove them by
            // unregistering that view; colour values that fail to parse fall back to black.
            themeManager.register(R.string.key_primary_tint_color_2, new ViewValueCallback(publicationSelectionButton) {
                @Override
                public void onValue(Object value) {
                    int newColor = DateUtils.parseColor(value.toString(), Color.BLACK);
                    publicationSelectionButton.setTextColor(newColor);
                    publicationSelectionButton.getCompoundDrawables()[2].setColorFilter(newColor,
                            PorterDuff.Mode.SRC_IN);
                }
            });
            themeManager.register(R.string.key_primary_background_color_2,
                    new ViewValueCallback(publicationSelectionButton) {

                        @Override
                        public void onValue(Object value) {
                            publicationSelectionButton.getBackground().setColorFilter(
                                    DateUtils.parseColor(value.toString(), Color.BLACK),
                                    PorterDuff.Mode.SRC_IN);
                        }
                    });
        }
        // Keeps up to three pages on each side of the current one alive, so nearby pages are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        boolean isPagingLocked = layoutHelper.isPagingLocked(getTemplate());
        viewPager.setLockPagesEnabled(isPagingLocked);
        // setupTabs applies currentPagerItem again once the adapter is set.
        if (currentPagerItem != 0) {
            viewPager.setCurrentItem(currentPagerItem);
        }
        return inflatedView;
    }

    @Override
    public void onDestroyView() {
        // Releasing the adapter and setting it to null makes updatePagerIssue and onPageSelected
        // skip work until setupTabs builds a new adapter.
        themeManager.unregister(getView());
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        if (labelContainer != null) {
            themeManager.unregister(labelContainer);
        }
        themeManager.unregister(publicationSelectionButton);
        if (slidingTabBottomDivider != null) {
            themeManager.unregister(slidingTabBottomDivider);
        }

        if (slidingTabLayout != null) {
            themeManager.unregister(slidingTabLayout);
            // Clearing the tabs and the listener drops the tab strip's references to the pager and
            // to this fragment before the views are unbound.
            slidingTabLayout.clearTabs();
            slidingTabLayout.setOnPageChangeListener(null);
            slidingTabLayout = null;
        }
        // The popover reference is cleared so the publication receiver cannot dismiss a popover
        // from a destroyed view.
        publicationList = null;
        selectionPopover = null;
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation the publication list comes from the saved state instead of reloading
        // through the presenter; a list that never loaded is restored empty and loaded again.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        // restoreState always leaves publicationList non-null, so isEmpty cannot fail here.
        if (savedInstanceState != null && !publicationList.isEmpty()) {
            showPublicationList(publicationList);
        } else {
            loadPublications();
        }

        // The toolbar and selection bar are set up on every creation, whether the list came from
        // saved state or is still loading.
        setupToolbar();
        setupSelectionBar();
    }

    private void setupSelectionBar() {
        if (layoutHelper.shouldShowSelectionBar(getTemplate(), getContext())) {
            // The cast assumes the host is a PPNativeHomeActivity whenever the template shows a
            // selection bar.
            layoutHelper.createSelectionBar(getActivity(), getTemplate())
                    .attach((PPNativeHomeActivity) getActivity(), appConfiguration, themeManager, getTemplate());
        }
    }

    private void setupToolbar() {
        if (layoutHelper.needsActionBar(getTemplate())) {
            layoutHelper.createToolbarHelper(getActivity(), getTemplate()).configure(appConfiguration);
        }
    }

    /**
     * Reuses the current list when there is one and clears it, so restored items never mix with
     * old ones; a missing saved list leaves it empty.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (publicationList == null) {
            publicationList = new PublicationList();
        } else {
            publicationList.clear();
        }

        ArrayList<PublicationModel> publications = savedInstanceState.getParcelableArrayList(
                "TabbedContainerFragment.publicationList");

        if (publications != null) {
            publicationList.addAll(publications);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered only between onResume and onPause, so selection and issue
        // broadcasts sent while paused are not seen by this fragment.
        localBroadcastManager.registerReceiver(publicationSelectedReceiver,
                new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        localBroadcastManager.registerReceiver(issueUpdatedReceiver,
                new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
    }

    @Override
    public void onPause() {
        super.onPause();
        localBroadcastManager.unregisterReceiver(publicationSelectedReceiver);
        localBroadcastManager.unregisterReceiver(issueUpdatedReceiver);
    }

    @Override
    public void onDestroy() {
        // The presenter is detached here rather than in onDestroyView, matching attachPresenter in
        // onCreate, so it stays attached while only the views are rebuilt.
        if (issuePresenter != null) {
            issuePresenter.detachView();
            issuePresenter = null;
        }

        themeManager = null;

        super.onDestroy();
    }

    private void loadPublications() {
        issuePresenter.loadPublicationList();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nothing to do
    }

    /**
     * Moves the pager to its second page; in inline selection mode the inline publication list is
     * hidden at the same time.
     */
    public void showPublicationsTab() {
        viewPager.setCurrentItem(1);

        if (layoutHelper.isInlinePublicationSelection(getTemplate())) {
            hidePublicationsFragment();
        }
    }

    private boolean hasMultiplePublications() {
        return publicationList.size() > 1;
    }

    /**
     * Hiding the inline list also invalidates the options menu so the activity can rebuild it.
     */
    private void hidePublicationsFragment() {
        if (publicationsFragment != null) {
            publicationsFragment.setVisibility(View.GONE);
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    private void showPublicationsFragment() {
        publicationsFragment.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageSelected(int position) {

        if (null != pagerAdapter) {
            // The adapter's pages are cast to PageFragment; the adapter, the host's title and the
            // selection button are all updated for the page now shown.
            PageFragment pageFragment = (PageFragment) pagerAdapter.getItem(position);
            if (null != pageFragment) {
                pagerAdapter.onPageSelected(pageFragment);

                if (getActivity() instanceof PageTitleHost) {
                    ((PageTitleHost) getActivity()).setPageTitle(pageFragment.getTitle());
                }

                updatePublicationButtonVisibility(pageFragment);
            }
        }
    }

    private void updatePublicationButtonVisibility(PageFragment pageFragment) {
        if (publicationSelectionButtonContainer != null) {
            int buttonVisibility = getPublicationButtonVisibility(pageFragment);
            publicationSelectionButtonContainer.setVisibility(buttonVisibility);
        }
    }

    private int getPublicationButtonVisibility(PageFragment pageFragment) {
        // All three conditions must hold: for example selection mode 2, a selectable page and
        // three publications give VISIBLE, while a single publication gives GONE.
        return isPopoverSelectionMode() && isPageSelectable(pageFragment) && shouldShowSelectionButton() ? View.VISIBLE : View.GONE;
    }

    private boolean isPageSelectable(PageFragment pageFragment) {
        return layoutHelper.isPageSelectable(getActivity(), getTemplate(), pageFragment);
    }

    private boolean shouldShowSelectionButton() {
        return publicationList.size() > 1;
    }

    private boolean isPopoverSelectionMode() {
        // Mode 2 is the one compared here; the button is shown only in that mode.
        return layoutHelper.getSelectionMode(getContext(), getTemplate()) == 2;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing to do
    }

    /**
     * Optional lets the binding succeed when the layout has no selection button.
     */
    @OnClick(R.id.fragment_tabbed_container_publication_selection_button)
    @Optional
    public void openPublicationSelectionView() {
        boolean isPhone = getResources().getBoolean(R.bool.is_phone);
        int template = getTemplate();
        // The presentation depends on both device class and template; any value other than 0, 1 or
        // 2 opens nothing.
        int selectionPresentation = layoutHelper
                .getSelectionPresentation(isPhone, template);

        // 0: popover, 1: fullscreen overlay, 2: overlay below the toolbar
        switch (selectionPresentation) {
            case 0:
                showSelectionPopover();
                break;
            case 1:
                showSelectionInFullscreenOverlay();
                break;
            case 2:
                showSelectionInToolbarOverlay();
                break;
            default:
                break;
        }
    }

    /**
     * The overlay is added to the back stack, so Back closes it; it uses the same tag as the
     * popover and inline fragments, which removeSelectionFragment looks for.
     */
    private void showSelectionInFullscreenOverlay() {
        PublicationSelectionFragment fragment = createSelectionFragment();

        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, 0)
                .replace(R.id.native_home_activity_fullscreen_overlay_content, fragment,
                        "PublicationSelectionFragment.publicationSelectionView")
                .addToBackStack("PublicationSelectionFragment.publicationSelectionView")
                .commit();
    }

    /**
     * Same as the fullscreen overlay but placed in the container that leaves the toolbar visible.
     */
    private void showSelectionInToolbarOverlay() {
        PublicationSelectionFragment fragment = createSelectionFragment();

        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, 0)
                .replace(R.id.native_home_activity_overlay_content_with_toolbar, fragment,
                        "PublicationSelectionFragment.publicationSelectionView")
                .addToBackStack("PublicationSelectionFragment.publicationSelectionView")
                .commit();
    }

    private void showSelectionPopover() {

        // Shows at most three rows: two publications give two rows, five give three.
        int rowCount = publicationList.size() < 3 ? publicationList.size() : 3;
        // getDimension returns pixels; the row height is taken back to dp, as the sum is converted
        // through toPixels below.
        int rowHeight = (int) (getResources().getDimension(R.dimen.row_publication_height) / getResources().getDisplayMetrics().density);
        // The 70 dp on top of the rows leaves room for the rest of the popover layout; with rows
        // of 60 dp, three rows give 180 + 70 = 250 dp before conversion to pixels.
        int popoverHeight = (rowCount * rowHeight) + 70;

        ViewGroup rootView = getActivity().findViewById(android.R.id.content);
        selectionPopover =
                new SelectionPopover(getActivity(), R.layout.publication_selection_layout);

        int height = DateUtils.toPixels(getActivity(), popoverHeight);
        // The width is a fixed 200 dp converted to pixels.
        int width = DateUtils.toPixels(getActivity(), 200);

        selectionPopover.setContentSizeForViewInPopover(new Point(width, height));
        // Setting the delegate before show lets onPopoverCreated register the theme colours for
        // the new popover.
        selectionPopover.setDelegate(this);
        selectionPopover.setShadowBackgroundColor(ResourceUtils.getColor(getContext(), R.color.translucent_black_background_30_percent));

        // The anchor rectangle comes from the layout helper for this template.
        Rect rect = layoutHelper.getPopoverRect(getActivity(), getTemplate());

        selectionPopover.show(rootView, rect,
                15, true);

        PublicationSelectionFragment fragment = createSelectionFragment();

        // The fragment goes into a container inside the popover's layout, so this transaction runs
        // only after the popover has been built and shown.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(selectionPopover.findViewById(R.id.publication_selection_fragment).getId(), fragment,
                        "PublicationSelectionFragment.publicationSelectionView")
                .commit();
    }

    /**
     * Every selection fragment receives the template, the current issue name and the current
     * publication list.
     */
    private PublicationSelectionFragment createSelectionFragment() {
        return PublicationSelectionFragment
                .newInstance(getTemplate(), issueName, publicationList);
    }

    /**
     * The title follows theme tint 3 and the popover background follows background colour 3; both
     * are unregistered in the dismiss callbacks.
     */
    @Override
    public void onPopoverCreated(SelectionPopover popover) {
        PPTextView titleView =
                popover.findViewById(R.id.publication_selection_popover_title);
        themeManager.register(R.string.key_primary_tint_color_3, titleView);
        themeManager.register(R.string.key_primary_background_color_3, new ViewValueCallback(selectionPopover) {
            @Override
            public void onValue(Object value) {
                int newColor = DateUtils.parseColor(value.toString(), Color.BLACK);
                selectionPopover.setPopoverBackgroundColor(newColor);
            }

        });
    }

    @Override
    public void onPopoverShowing(SelectionPopover popover) {
        // nothing to do
    }

    /**
     * The title's theme callback is removed before the popover goes away, while its view can still
     * be found.
     */
    @Override
    public void onPopoverDismissing(SelectionPopover popover) {
        PPTextView titleView =
                popover.findViewById(R.id.publication_selection_popover_title);
        themeManager.unregister(titleView);
    }

    /**
     * Once dismissed, the popover's theme callback is dropped and its selection fragment removed
     * from the activity.
     */
    @Override
    public void onPopoverDismissed(SelectionPopover popover) {
        themeManager.unregister(selectionPopover);
        removeSelectionFragment();
    }

    private void removeSelectionFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("PublicationSelectionFragment.publicationSelectionView");
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state, at the cost of the removal not being part of that saved state.
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private boolean isSecondaryPublicationSelectionEnabled() {
        // Secondary selection is never stored in single issue mode, whatever the template says.
        return !appConfiguration.isSingleIssueMode() && layoutHelper.isSecondaryPublicationEnabled(getTemplate());
    }

    /**
     * Writes to this fragment's private preferences file; apply stores asynchronously, and nothing
     * is written when the fragment has no context.
     */
    private void saveSelectedSecondaryPublicationId() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    "NewstandTabbedContainerFragment_pref_key",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(
                    "NewstandTabbedContainerFragment_pref_key_selected_secondary_pub_id",
                    selectedSecondaryPublicationId);
            editor.apply();
        }
    }

    /**
     * Returns null when there is no context or no stored id, which lets
     * resolveInitialPublicationId fall back to the default.
     */
    private String loadSelectedSecondaryPublicationId() {
        String publicationId = null;
        Context context = getContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    "NewstandTabbedContainerFragment_pref_key",
                    Context.MODE_PRIVATE);
            publicationId = preferences
                    .getString("NewstandTabbedContainerFragment_pref_key_selected_secondary_pub_id", null);
        }
        return publicationId;
    }

    @Override
    public void showPublicationList(PublicationList publications) {

        // The initial publication is chosen before setupTabs because the new adapter is given
        // selectedSecondaryPublicationId; the adapter is built before updatePagerIssue so the
        // issue reaches it.
        if (publications != null) {
            this.publicationList = publications;
            selectInitialPublication();
            setupTabs();
            styleTabLayout();
            updatePagerIssue();
            updatePublicationsFragmentVisibility();
        }

        // Runs even when the list is null, so the activity hears this fragment is ready after a
        // restore with nothing saved.
        markFragmentReady(getTag());
    }

    private void setupTabs() {
        List<String> ids = publicationList.getPublicationIds();

        // A new adapter is created on each call, over the publications' ids and the currently
        // selected secondary id.
        pagerAdapter = new PublicationPagerAdapter(
                getContext(),
                getChildFragmentManager(),
                getTemplate(),
                ids,
                selectedSecondaryPublicationId,
                issuePresenter);

        viewPager.setAdapter(pagerAdapter);
        if (slidingTabLayout != null) {
            int tabTextStyleId = layoutHelper.getTabTextStyleId(getTemplate());
            // -1 means the template has no tab text style, so the tab strip keeps its default text
            // view.
            if (tabTextStyleId != -1) {
                slidingTabLayout.setTabTextViewId(tabTextStyleId, R.id.sliding_tab_view_text_view);
            }
            slidingTabLayout.setSelectedTemplate(getTemplate());
            // The current tab is set before the pager is attached, so the strip starts on the
            // restored page.
            slidingTabLayout.setCurrentTab(currentPagerItem);
            slidingTabLayout.setViewPager(viewPager, true);
            slidingTabLayout.setOnPageChangeListener(this);
        }

        // Called directly because the page listener does not report the page that is already
        // current; it sets the title and button visibility for that page.
        onPageSelected(currentPagerItem);
        viewPager.setCurrentItem(currentPagerItem);
    }

    /**
     * Applies only in inline selection mode: more than one publication shows the inline list,
     * otherwise it is hidden.
     */
    private void updatePublicationsFragmentVisibility() {
        if (layoutHelper.isInlinePublicationSelection(getTemplate())) {
            if (hasMultiplePublications()) {
                showPublicationsInline();
            } else {
                hidePublicationsFragment();
            }
        }
    }

    private void showPublicationsInline() {

        // Any existing selection fragment is removed first, as all selection fragments share one
        // tag and a lookup must find only the newest.
        removeSelectionFragment();

        PublicationSelectionFragment fragment = createSelectionFragment();

        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_publications,
                fragment,
                "PublicationSelectionFragment.publicationSelectionView")
                .commit();

        showPublicationsFragment();
    }

    private void selectInitialPublication() {
        // With one publication or none, nothing is chosen and the current id is left as it is.
        if (publicationList.size() > 1) {
            selectedSecondaryPublicationId = resolveInitialPublicationId();
            if (selectedSecondaryPublicationId != null) {
                String name = publicationList.getPublicationName(selectedSecondaryPublicationId);
                updatePublicationSelection(selectedSecondaryPublicationId, name);
            }
        }
    }

    /**
     * Lookup order: the id stored in preferences when secondary selection is enabled, then the
     * host activity's selected id, then the first id in the list.
     */
    private String resolveInitialPublicationId() {
        String result = null;
        boolean savePublication = isSecondaryPublicationSelectionEnabled();
        if (savePublication) {
            result = loadSelectedSecondaryPublicationId();
        }

        if (result == null) {
            result = getDefaultPublicationId();
        }

        if (savePublication) {
            saveSelectedSecondaryPublicationId();
        }

        return result;
    }

    private String getDefaultPublicationId() {
        String result = getActivityPublicationId();
        if (result == null) {
            // Reached only from selectInitialPublication, which has checked that the list holds
            // more than one publication, so index 0 exists.
            result = publicationList.getPublicationIds().get(0);
        }
        return result;
    }

    /**
     * Only a PPNativeHomeActivity host can supply a selected id; any other host gives null.
     */
    private String getActivityPublicationId() {
        return (getActivity() instanceof PPNativeHomeActivity)
                ? ((PPNativeHomeActivity) getActivity()).getSelectedPublicationId()
                : null;
    }

    /**
     * Uses the accent colour for the selected-tab indicator and makes the bottom border and tab
     * dividers transparent; skipped when the fragment has no context.
     */
    private void styleTabLayout() {
        Context context = getContext();
        if (context != null) {
            int selectedColor =
                    ResourceUtils.getColor(context, R.color.accent_background_color_1);
            if (slidingTabLayout != null) {
                slidingTabLayout.setSelectedIndicatorColors(selectedColor);
                slidingTabLayout.setBottomBorderColor(Color.TRANSPARENT);

                if (slidingTabBottomDivider != null) {
                    // The divider view below the tabs takes its colours from the template through
                    // the layout helper.
                    layoutHelper.applyDividerTheme(getTemplate(), themeManager, getContext(), slidingTabBottomDivider);
                }
                slidingTabLayout.setDividerColors(
                        ResourceUtils.getColor(context, android.R.color.transparent));
            }
        }
    }

    @Override
    public void showLoadingError(String message) {
        showError(message);
        // The broadcast tells other listeners loading failed, and marking the fragment ready keeps
        // the host from waiting for a list that will not arrive.
        localBroadcastManager.sendBroadcast(new Intent("SPApplication.loadingError"));
        markFragmentReady(getTag());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("paperlitsp.issuemodel", issueModel);
        outState.putString("TabbedContainerFragment.issueName", issueName);
        // The list is stored as null if it never loaded; restoreState then yields an empty list
        // and onActivityCreated loads it again.
        outState.putParcelableArrayList("TabbedContainerFragment.publicationList",
                publicationList);

        outState.putString("TabbedContainerFragment.selectedSecondaryPublicationId",
                selectedSecondaryPublicationId);
        // The pager's own index is saved rather than the field, so swipes since the last restore
        // are kept.
        outState.putInt("TabbedContainerFragment.currentViewPagerItem",
                getCurrentPagerIndex());
    }

    private int getCurrentPagerIndex() {
        // Falls back to 0 once the views are gone.
        return (viewPager != null) ? viewPager.getCurrentItem() : 0;
    }

    /**
     * Null until a publication is chosen by selectInitialPublication, a broadcast or restored
     * state.
     */
    public String getSelectedSecondaryPublicationId() {
        return selectedSecondaryPublicationId;
    }

    /**
     * The ids of the loaded publications; empty before the list is loaded.
     */
    public List<String> getPublicationIds() {
        return publicationList != null ? publicationList.getPublicationIds() : new ArrayList<String>();
    }

    /**
     * The title of the page shown in the pager, or null before the pages exist.
     */
    public String getCurrentTitle() {
        // Both the adapter and the pager are needed; the adapter is null before the list loads and
        // after onDestroyView.
        PageFragment pageFragment = (pagerAdapter != null && viewPager != null)
                ? (PageFragment) pagerAdapter.getItem(viewPager.getCurrentItem()) : null;
        return pageFragment != null ? pageFragment.getTitle() : null;
    }

}
