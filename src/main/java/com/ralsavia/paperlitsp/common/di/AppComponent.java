/*
 * Declares the entry points of the app-wide object graph: each method takes one object and fills
 * its injected members, and the interface extends ReaderComponent so reader classes are served by
 * the same graph. SPApplication installs an AppGraph in Injector at start-up, before any activity
 * asks. Java picks the overload from the argument's static type; AppGraph fills @Inject fields by
 * the runtime class for every overload, so only the extra setters that a few overloads add depend
 * on which one is chosen.
 */
package com.ralsavia.paperlitsp.common.di;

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
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment;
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
import com.ralsavia.reader.di.ReaderComponent;
import com.ralsavia.paperlitsp.issueupdate.IssueHelper;
import com.ralsavia.paperlitsp.issueupdate.PPIssueHelper;

/**
 * The app's object graph: one inject method for each type that Injector forwards, so that each
 * class gets its @Inject members from the same graph. AppGraph is the implementation.
 */
public interface AppComponent extends ReaderComponent {

    /**
     * In AppGraph this also sets the toolbar configuration, a new icon loader and a new archive
     * index, plus the issue from the current reader activity when one is showing.
     */
    void inject(ToolbarMenuBuilder builder);

    void inject(PublicationSelectionFragment publicationSelectionFragment);

    /**
     * Listed apart from inject(IssueHelper); in AppGraph both run the same reflective pass.
     */
    void inject(PPIssueHelper ppIssueHelper);

    void inject(MainPublicationIssueSelectionFragment mainPublicationIssueSelectionFragment);

    void inject(AppModule appModule);

    void inject(IssueDetailsFragment issueDetailsFragment);

    /**
     * Accepts any subclass of BaseActivity; AppGraph walks from the runtime class through its
     * com.ralsavia. superclasses, so fields declared in the subclass are set too.
     */
    void inject(BaseActivity baseActivity);

    /**
     * A field whose type the graph never registered makes this, like every other inject method,
     * throw IllegalStateException.
     */
    void inject(SPSignInActivity spSignInActivity);

    void inject(SPSplashScreenActivity spSplashScreenActivity);

    /**
     * Same reflective pass as the other activities, with no extra setters.
     */
    void inject(AppActivity activity);

    void inject(PPNativeHomeActivity ppNativeHomeActivity);

    /**
     * Fragments recreated by the system start with unset fields, so each new instance needs its
     * own call.
     */
    void inject(NewstandTabbedContainerFragment newstandTabbedContainerFragment);

    /**
     * Views get singleton types shared with the rest of the app and a fresh object of each
     * plain-provider type on every call.
     */
    void inject(CachedUrlImageView cachedUrlImageView);

    void inject(CachedApiUrlImageView cachedApiUrlImageView);

    void inject(CoverImageView coverImageView);

    void inject(SPTableOfContentsDialogFragment spTableOfContentsDialogFragment);

    /**
     * The paywall dialog and PaywallView are filled independently; each call builds its own
     * non-singleton objects.
     */
    void inject(PaywallDialogFragment paywallDialogFragment);

    void inject(SPLoginFragment appLoginFragment);

    void inject(SPAppListFragment appListFragment);

    void inject(NewsstandGridFragment newsstandGridFragment);

    void inject(CreditsDialogFragment creditsDialogFragment);

    void inject(ContactUsDialogFragment contactUsDialogFragment);

    void inject(ProductPriceTextView productPriceTextView);

    void inject(FeedPageFragment feedPageFragment);

    void inject(WebContentLiveFragment webContentLiveFragment);

    void inject(FeedItemFragment feedItemFragment);

    void inject(FeedDetailsFragment feedDetailsFragment);

    void inject(FeedFragment feedFragment);

    void inject(CouponFragment couponFragment);

    /**
     * The three SSO fragments are filled separately; a singleton field such as Navigator is the
     * same object in all of them.
     */
    void inject(SSOFragment ssoFragment);

    void inject(SSOLoginFragment ssoLoginFragment);

    void inject(SSOProfileFragment ssoProfileFragment);

    /**
     * Adapters are filled like views; a singleton-typed field is shared with every adapter and
     * screen.
     */
    void inject(PublicationPagerAdapter publicationPagerAdapter);

    void inject(IconPagerAdapter iconPagerAdapter);

    void inject(SlidingTabLayout slidingTabLayout);

    void inject(NewstandTileFragment newstandTileFragment);

    void inject(IssuePreviewTextView issuePreviewTextView);

    void inject(IconListAdapter iconListAdapter);

    void inject(NewsstandBottomBar newsstandBottomBar);

    void inject(WebContentPresenter webContentPresenter);

    void inject(SettingsPresenter settingsPresenter);

    void inject(WebContentPresenterFragmentFactory webContentPresenterFragmentFactory);

    void inject(ContactUsPresenter contactUsPresenter);

    void inject(CustomToolbar customToolbar);

    void inject(FeedPresenter feedPresenter);

    void inject(NewsstandGridPresenter newsstandGridPresenter);

    void inject(FeedFragmentFactory feedFragmentFactory);

    void inject(CouponPresenter couponPresenter);

    void inject(CouponFragmentFactory couponFragmentFactory);

    void inject(SettingsFragmentFactory settingsFragmentFactory);

    void inject(NativeHome nativeHome);

    void inject(IssueHelper issueHelper);

    void inject(NewsstandAdapter newsstandAdapter);

    /**
     * Billing-typed fields resolve to the graph's single TransactionStore, ReaderBilling or
     * PendingPurchaseStore.
     */
    void inject(PurchaseManager purchaseManager);

    /**
     * Same resolution for the pending-purchase sender, so a PendingPurchaseStore field here holds
     * the same store the purchase manager sees.
     */
    void inject(PendingPurchaseSender pendingPurchaseSender);

    void inject(PublicationHeaderView publicationHeaderView);

    void inject(NewsstandBannerView newsstandBannerView);

    void inject(HomePresenter homePresenter);

    void inject(CreditsPresenter creditsPresenter);

    /**
     * Fills an existing presenter; AppGraph also registers IssueListPresenter as a type, so a
     * field of that type on another object is supplied by IssueListPresenterFactory instead.
     */
    void inject(IssueListPresenter issueListPresenter);

    /**
     * A model object, filled by the same reflective pass as the views and presenters.
     */
    void inject(CreditsModel creditsModel);

    void inject(PurchaseRestoreFragment purchaseRestoreFragment);

    void inject(IssueDetailsPresenter issueDetailsPresenter);

    void inject(PaywallPresenter paywallPresenter);

    void inject(PurchaseButton purchaseButton);

    void inject(TabIconView tabIconView);

    /**
     * AppGraph also sets the task's loader through ContentTaskInjector, a new ContentLoader each
     * time.
     */
    void inject(ContentTask contentTask);

    void inject(LoginPresenter loginPresenter);

    void inject(SettingsFragment settingsFragment);

    /**
     * Served by the same graph as the screens, so a singleton the service holds is the screens'
     * object too.
     */
    void inject(SyncService syncService);

    /**
     * ReaderUpdater creates IssueSyncer objects with new; this is where the graph fills the fields
     * of such an object.
     */
    void inject(IssueSyncer issueSyncer);

    void inject(ArchivePresenter archivePresenter);

    /**
     * Validator and restorer fields of type BillingClient or RestorePurchaseHandler get new
     * objects over the shared BillingRepository.
     */
    void inject(PurchaseValidator purchaseValidator);

    void inject(PurchaseRestorer purchaseRestorer);

    void inject(FeedDetailsPresenter feedDetailsPresenter);

    void inject(SearchPresenter searchPresenter);

    void inject(SearchNewsstandDialogFragment searchNewsstandDialogFragment);

    /**
     * AppGraph follows the reflective pass with the shared PurchaseCatalog and AppConfiguration,
     * set through PurchaseStatusInjector.
     */
    void inject(PurchaseStatusPresenter purchaseStatusPresenter);

    void inject(SSOPresenter ssoPresenter);

    void inject(SplashPresenter splashPresenter);

    void inject(AppListPresenter appListPresenter);

    /**
     * One of the two overloads where AppGraph also sets BasePresenter's fields: a new catalog,
     * cache and settings object per call, plus the shared TransactionStore.
     */
    void inject(PublicationListPresenter publicationListPresenter);

    /**
     * The other such overload; the restore presenter gets its own new catalog, cache and settings
     * objects.
     */
    void inject(RestorePurchasePresenter restorePurchasePresenter);

    void inject(NativeHomeSelectionBar nativeHomeSelectionBar);

    /**
     * The primary and secondary home tabs are separate overloads but get the same treatment.
     */
    void inject(PrimaryTabFragment primaryTabFragment);

    void inject(SecondaryTabFragment secondaryTabFragment);

    void inject(ArchiveFragment archiveFragment);

    /**
     * Like most entries, the last one only runs the reflective pass in AppGraph.
     */
    void inject(PaywallView paywallView);
}
