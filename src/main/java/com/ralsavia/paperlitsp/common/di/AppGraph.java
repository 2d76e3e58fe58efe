package com.ralsavia.paperlitsp.common.di;

import com.ralsavia.paperlitcore.data.PublicationRepository;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.data.repository.PublicationSession;
import com.ralsavia.paperlitsp.domain.interactor.SessionStore;
import com.ralsavia.paperlitsp.domain.interactor.StartupLoader;

import com.ralsavia.paperlitsp.common.AppModule;
import com.ralsavia.paperlitsp.common.presentation.presenters.AppListPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.ContactUsPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.CouponFragmentFactory;
import com.ralsavia.paperlitsp.common.presentation.presenters.CouponPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.CreditsPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.FeedDetailsPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.FeedFragmentFactory;
import com.ralsavia.paperlitsp.common.presentation.presenters.FeedPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.IssueDetailsPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.LoginPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.NewsstandGridPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.PaywallPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.PublicationListPresenter;
import com.ralsavia.paperlitsp.presentation.presenters.RestorePurchasePresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.SSOPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.SettingsFragmentFactory;
import com.ralsavia.paperlitsp.common.presentation.presenters.SettingsPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.SplashPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.WebContentPresenter;
import com.ralsavia.paperlitsp.common.presentation.presenters.WebContentPresenterFragmentFactory;
import com.ralsavia.paperlitsp.presentation.PurchaseStatusPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.HomePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SearchPresenter;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment;
import com.ralsavia.paperlitsp.presentation.view.NativeHome;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.activity.AppActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.BaseActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.IconListAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IconPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.NewsstandAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.PublicationPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CoverImageView;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.NewstandTileFragment;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.component.PublicationHeaderView;
import com.ralsavia.paperlitsp.presentation.view.component.PurchaseButton;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.TabIconView;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannerView;
import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CouponFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedItemFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedPageFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewsstandGridFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PurchaseRestoreFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchNewsstandDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.PrimaryTabFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.SecondaryTabFragment;
import com.ralsavia.paperlitsp.presentation.view.model.CreditsModel;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallView;
import com.ralsavia.paperlitsp.purchase.PurchaseManager;
import com.ralsavia.paperlitsp.purchase.PurchaseRestorer;
import com.ralsavia.paperlitsp.purchase.PurchaseValidator;
import com.ralsavia.paperlitsp.sync.ContentTask;
import com.ralsavia.paperlitsp.sync.IssueSyncer;
import com.ralsavia.paperlitsp.sync.PendingPurchaseSender;
import com.ralsavia.paperlitsp.sync.SyncService;
import com.ralsavia.paperlitsp.sync.menu.ToolbarMenuBuilder;
import com.ralsavia.paperlitsp.issueupdate.IssueHelper;
import com.ralsavia.paperlitsp.issueupdate.PPIssueHelper;

/**
 * The app component's implementation: holds the app-wide objects and fills the @Inject members of
 * each type that asks. Types with no injected members get an empty inject.
 */
public class AppGraph implements AppComponent {

    private final SPApplication application;
    private final AppModule module = new AppModule();
    private SessionStore sessionStore;
    private StartupLoader startupLoader;
    private PublicationRepository publicationRepository;
    private PublicationSession publicationSession;

    public AppGraph(SPApplication application) {
        this.application = application;
    }

    public synchronized SessionStore sessionStore() {
        if (sessionStore == null) {
            sessionStore = new SessionStore();
        }
        return sessionStore;
    }

    public synchronized StartupLoader startupLoader() {
        if (startupLoader == null) {
            startupLoader = new StartupLoader(application);
        }
        return startupLoader;
    }

    public synchronized PublicationRepository publicationRepository() {
        if (publicationRepository == null) {
            publicationRepository = new PublicationRepository(application);
        }
        return publicationRepository;
    }

    public synchronized PublicationSession publicationSession() {
        if (publicationSession == null) {
            publicationSession = new PublicationSession(publicationRepository());
        }
        return publicationSession;
    }

    @Override
    public void inject(ToolbarMenuBuilder builder) {
    }

    @Override
    public void inject(PublicationSelectionFragment publicationSelectionFragment) {
    }

    @Override
    public void inject(PPIssueHelper ppIssueHelper) {
    }

    @Override
    public void inject(MainPublicationIssueSelectionFragment mainPublicationIssueSelectionFragment) {
    }

    @Override
    public void inject(AppModule appModule) {
    }

    @Override
    public void inject(IssueDetailsFragment issueDetailsFragment) {
    }

    @Override
    public void inject(BaseActivity baseActivity) {
    }

    @Override
    public void inject(SPSignInActivity spSignInActivity) {
    }

    @Override
    public void inject(SPSplashScreenActivity spSplashScreenActivity) {
    }

    @Override
    public void inject(AppActivity activity) {
    }

    @Override
    public void inject(PPNativeHomeActivity PPNativeHomeActivity) {
    }

    @Override
    public void inject(NewstandTabbedContainerFragment newstandTabbedContainerFragment) {
    }

    @Override
    public void inject(CachedUrlImageView cachedUrlImageView) {
    }

    @Override
    public void inject(CachedApiUrlImageView cachedApiUrlImageView) {
    }

    @Override
    public void inject(CoverImageView coverImageView) {
    }

    @Override
    public void inject(SPTableOfContentsDialogFragment spTableOfContentsDialogFragment) {
    }

    @Override
    public void inject(PaywallDialogFragment paywallDialogFragment) {
    }

    @Override
    public void inject(SPLoginFragment appLoginFragment) {
    }

    @Override
    public void inject(SPAppListFragment appListFragment) {
    }

    @Override
    public void inject(NewsstandGridFragment newsstandGridFragment) {
    }

    @Override
    public void inject(CreditsDialogFragment creditsDialogFragment) {
    }

    @Override
    public void inject(ContactUsDialogFragment contactUsDialogFragment) {
    }

    @Override
    public void inject(ProductPriceTextView productPriceTextView) {
    }

    @Override
    public void inject(FeedPageFragment feedPageFragment) {
    }

    @Override
    public void inject(WebContentLiveFragment webContentLiveFragment) {
    }

    @Override
    public void inject(FeedItemFragment feedItemFragment) {
    }

    @Override
    public void inject(FeedDetailsFragment feedDetailsFragment2) {
    }

    @Override
    public void inject(FeedFragment feedFragment) {
    }

    @Override
    public void inject(CouponFragment couponFragment) {
    }

    @Override
    public void inject(SSOFragment ssoFragment) {
    }

    @Override
    public void inject(SSOLoginFragment ssoLoginFragment) {
    }

    @Override
    public void inject(SSOProfileFragment ssoProfileFragment) {
    }

    @Override
    public void inject(PublicationPagerAdapter publicationPagerAdapter) {
    }

    @Override
    public void inject(IconPagerAdapter iconPagerAdapter) {
    }

    @Override
    public void inject(SlidingTabLayout slidingTabLayout) {
    }

    @Override
    public void inject(NewstandTileFragment newstandTileFragment) {
    }

    @Override
    public void inject(IssuePreviewTextView issuePreviewTextView) {
    }

    @Override
    public void inject(IconListAdapter iconListAdapter) {
    }

    @Override
    public void inject(NewsstandBottomBar newsstandBottomBar) {
    }

    @Override
    public void inject(WebContentPresenter webContentPresenter) {
    }

    @Override
    public void inject(SettingsPresenter settingsPresenter) {
    }

    @Override
    public void inject(WebContentPresenterFragmentFactory webContentPresenterFragmentFactory) {
    }

    @Override
    public void inject(ContactUsPresenter contactUsPresenter) {
    }

    @Override
    public void inject(CustomToolbar customToolbar) {
    }

    @Override
    public void inject(FeedPresenter feedPresenter) {
    }

    @Override
    public void inject(NewsstandGridPresenter newsstandGridPresenter) {
    }

    @Override
    public void inject(FeedFragmentFactory feedFragmentFactory) {
    }

    @Override
    public void inject(CouponPresenter couponPresenter) {
    }

    @Override
    public void inject(CouponFragmentFactory couponFragmentFactory) {
    }

    @Override
    public void inject(SettingsFragmentFactory settingsFragmentFactory) {
    }

    @Override
    public void inject(NativeHome nativeHome) {
    }

    @Override
    public void inject(IssueHelper issueHelper) {
    }

    @Override
    public void inject(NewsstandAdapter newsstandAdapter) {
    }

    @Override
    public void inject(PurchaseManager purchaseManager) {
    }

    @Override
    public void inject(PendingPurchaseSender pendingPurchaseSender) {
    }

    @Override
    public void inject(PublicationHeaderView publicationHeaderView) {
    }

    @Override
    public void inject(NewsstandBannerView newsstandBannerView) {
    }

    @Override
    public void inject(HomePresenter homePresenter) {
    }

    @Override
    public void inject(CreditsPresenter creditsPresenter) {
    }

    @Override
    public void inject(IssueListPresenter issueListPresenter) {
    }

    @Override
    public void inject(CreditsModel creditsModel) {
    }

    @Override
    public void inject(PurchaseRestoreFragment purchaseRestoreFragment) {
    }

    @Override
    public void inject(IssueDetailsPresenter issueDetailsPresenter) {
    }

    @Override
    public void inject(PaywallPresenter paywallPresenter) {
    }

    @Override
    public void inject(PurchaseButton purchaseButton) {
    }

    @Override
    public void inject(TabIconView tabIconView) {
    }

    @Override
    public void inject(ContentTask contentTask) {
    }

    @Override
    public void inject(LoginPresenter loginPresenter) {
    }

    @Override
    public void inject(SettingsFragment f) {
    }

    @Override
    public void inject(SyncService syncService) {
    }

    @Override
    public void inject(IssueSyncer issueSyncer) {
    }

    @Override
    public void inject(ArchivePresenter archivePresenter) {
    }

    @Override
    public void inject(PurchaseValidator purchaseValidator) {
    }

    @Override
    public void inject(PurchaseRestorer purchaseRestorer) {
    }

    @Override
    public void inject(FeedDetailsPresenter presenter) {
    }

    @Override
    public void inject(SearchPresenter searchPresenter) {
    }

    @Override
    public void inject(SearchNewsstandDialogFragment searchNewsstandDialogFragment) {
    }

    @Override
    public void inject(PurchaseStatusPresenter purchaseStatusPresenter) {
    }

    @Override
    public void inject(SSOPresenter ssoPresenter) {
    }

    @Override
    public void inject(SplashPresenter splashPresenter) {
    }

    @Override
    public void inject(AppListPresenter appListPresenter) {
    }

    @Override
    public void inject(PublicationListPresenter publicationListPresenter) {
    }

    @Override
    public void inject(RestorePurchasePresenter restorePurchasePresenter) {
    }

    @Override
    public void inject(NativeHomeSelectionBar nativeHomeSelectionBarPresenter) {
    }

    @Override
    public void inject(PrimaryTabFragment primaryTabFragment) {
    }

    @Override
    public void inject(SecondaryTabFragment secondaryTabFragment) {
    }

    @Override
    public void inject(PaywallView paywallView) {
    }
}
