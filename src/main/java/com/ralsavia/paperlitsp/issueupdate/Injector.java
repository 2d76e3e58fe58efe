/*
 * Routes dependency injection for the app's activities, fragments, views, adapters, presenters,
 * and its sync and purchase classes through one static AppComponent. The component is supplied
 * through inject(AppComponent), which also hands it to the BaseInjector as a ReaderComponent.
 * Every other overload then forwards its argument to the stored component's inject method. Until
 * that first call the stored component is null, so the overloads throw NullPointerException; the
 * ArchivePresenter overload instead checks for null and then does nothing. The argument's declared
 * type, not its runtime class, decides which overload runs.
 */
package com.ralsavia.paperlitsp.issueupdate;

import com.ralsavia.paperlitsp.common.AppModule;
import com.ralsavia.paperlitsp.common.di.AppComponent;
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
import com.ralsavia.reader.utils.BaseInjector;

public class Injector extends BaseInjector {

    /**
     * Static, so one component serves the whole process; each inject(AppComponent) call replaces
     * it for every later injection.
     */
    private static AppComponent delegate;

    public static void inject(AppComponent delegate) {
        // The cast selects the base injector's overload instead of this one.
        inject((ReaderComponent) delegate);
        // Assigned only after the base injector has received the component, so if that call
        // throws, this class keeps its earlier component.
        Injector.delegate = delegate;
    }

    /**
     * Like every forwarding overload below, this throws NullPointerException if
     * inject(AppComponent) has not yet stored a component.
     */
    public static void inject(ToolbarMenuBuilder builder) {
        delegate.inject(builder);
    }

    /**
     * The argument is passed through unchanged; what gets filled in is up to the component.
     */
    public static void inject(PublicationSelectionFragment publicationSelectionFragment) {
        delegate.inject(publicationSelectionFragment);
    }

    /**
     * PPIssueHelper has no import, so it is this package's own class.
     */
    public static void inject(PPIssueHelper ppIssueHelper) {
        delegate.inject(ppIssueHelper);
    }

    /**
     * Overloads are picked by the argument's declared type, so a caller reaches this one only with
     * a reference of this type, or of a subtype that has no overload of its own.
     */
    public static void inject(MainPublicationIssueSelectionFragment mainPublicationIssueSelectionFragment) {
        delegate.inject(mainPublicationIssueSelectionFragment);
    }

    /**
     * Injects into the module instance itself, which can only succeed once a component has been
     * stored by inject(AppComponent).
     */
    public static void inject(AppModule appModule) {
        delegate.inject(appModule);
    }

    public static void inject(IssueDetailsFragment issueDetailsFragment) {
        delegate.inject(issueDetailsFragment);
    }

    /**
     * A reference declared as BaseActivity lands here even when the object's runtime class has its
     * own overload.
     */
    public static void inject(BaseActivity baseActivity) {
        delegate.inject(baseActivity);
    }

    public static void inject(SPSignInActivity spSignInActivity) {
        delegate.inject(spSignInActivity);
    }

    /**
     * The splash screen follows the same ordering rule: the component must be stored before this
     * is reached.
     */
    public static void inject(SPSplashScreenActivity spSplashScreenActivity) {
        delegate.inject(spSplashScreenActivity);
    }

    /**
     * A reference declared as AppActivity selects this overload over the BaseActivity one whenever
     * AppActivity is the more specific of the two.
     */
    public static void inject(AppActivity activity) {
        delegate.inject(activity);
    }

    public static void inject(PPNativeHomeActivity ppNativeHomeActivity) {
        delegate.inject(ppNativeHomeActivity);
    }

    public static void inject(NewstandTabbedContainerFragment newstandTabbedContainerFragment) {
        delegate.inject(newstandTabbedContainerFragment);
    }

    /**
     * A reference declared as CachedApiUrlImageView selects its own overload below rather than
     * this one, because Java prefers the most specific applicable parameter type.
     */
    public static void inject(CachedUrlImageView cachedUrlImageView) {
        delegate.inject(cachedUrlImageView);
    }

    public static void inject(CachedApiUrlImageView cachedApiUrlImageView) {
        delegate.inject(cachedApiUrlImageView);
    }

    /**
     * Views are forwarded the same way as fragments; nothing here checks the view's state or
     * lifecycle.
     */
    public static void inject(CoverImageView coverImageView) {
        delegate.inject(coverImageView);
    }

    /**
     * Dialog fragments are forwarded like the others; nothing here waits for the dialog to be
     * attached or shown.
     */
    public static void inject(SPTableOfContentsDialogFragment spTableOfContentsDialogFragment) {
        delegate.inject(spTableOfContentsDialogFragment);
    }

    /**
     * The paywall dialog and PaywallView near the end go through separate overloads, and each
     * needs the stored component.
     */
    public static void inject(PaywallDialogFragment paywallDialogFragment) {
        delegate.inject(paywallDialogFragment);
    }

    public static void inject(SPLoginFragment appLoginFragment) {
        delegate.inject(appLoginFragment);
    }

    public static void inject(SPAppListFragment appListFragment) {
        delegate.inject(appListFragment);
    }

    /**
     * The grid fragment and its presenter further down are injected by separate calls, each
     * through the same stored component.
     */
    public static void inject(NewsstandGridFragment newsstandGridFragment) {
        delegate.inject(newsstandGridFragment);
    }

    /**
     * The credits dialog, presenter and model are three overloads, all forwarding through the same
     * field.
     */
    public static void inject(CreditsDialogFragment creditsDialogFragment) {
        delegate.inject(creditsDialogFragment);
    }

    public static void inject(ContactUsDialogFragment contactUsDialogFragment) {
        delegate.inject(contactUsDialogFragment);
    }

    public static void inject(ProductPriceTextView productPriceTextView) {
        delegate.inject(productPriceTextView);
    }

    /**
     * Each feed class has its own overload, and a class that is not assignable to any parameter
     * type here cannot be injected through this class.
     */
    public static void inject(FeedPageFragment feedPageFragment) {
        delegate.inject(feedPageFragment);
    }

    /**
     * The web content fragment, its presenter and that presenter's fragment factory are three
     * separate overloads.
     */
    public static void inject(WebContentLiveFragment webContentLiveFragment) {
        delegate.inject(webContentLiveFragment);
    }

    public static void inject(FeedItemFragment feedItemFragment) {
        delegate.inject(feedItemFragment);
    }

    public static void inject(FeedDetailsFragment feedDetailsFragment) {
        delegate.inject(feedDetailsFragment);
    }

    public static void inject(FeedFragment feedFragment) {
        delegate.inject(feedFragment);
    }

    public static void inject(CouponFragment couponFragment) {
        delegate.inject(couponFragment);
    }

    /**
     * SSOFragment, SSOLoginFragment and SSOProfileFragment are separate overloads; a login or
     * profile fragment held in an SSOFragment variable resolves to this one.
     */
    public static void inject(SSOFragment ssoFragment) {
        delegate.inject(ssoFragment);
    }

    public static void inject(SSOLoginFragment ssoLoginFragment) {
        delegate.inject(ssoLoginFragment);
    }

    public static void inject(SSOProfileFragment ssoProfileFragment) {
        delegate.inject(ssoProfileFragment);
    }

    /**
     * Adapters are injected through the static component like views and fragments, so an adapter
     * created before the component is stored fails here.
     */
    public static void inject(PublicationPagerAdapter publicationPagerAdapter) {
        delegate.inject(publicationPagerAdapter);
    }

    public static void inject(IconPagerAdapter iconPagerAdapter) {
        delegate.inject(iconPagerAdapter);
    }

    public static void inject(SlidingTabLayout slidingTabLayout) {
        delegate.inject(slidingTabLayout);
    }

    public static void inject(NewstandTileFragment newstandTileFragment) {
        delegate.inject(newstandTileFragment);
    }

    public static void inject(IssuePreviewTextView issuePreviewTextView) {
        delegate.inject(issuePreviewTextView);
    }

    public static void inject(IconListAdapter iconListAdapter) {
        delegate.inject(iconListAdapter);
    }

    public static void inject(NewsstandBottomBar newsstandBottomBar) {
        delegate.inject(newsstandBottomBar);
    }

    /**
     * Presenters reach the component through this class as well, so a presenter constructed before
     * the component is stored cannot be injected.
     */
    public static void inject(WebContentPresenter webContentPresenter) {
        delegate.inject(webContentPresenter);
    }

    public static void inject(SettingsPresenter settingsPresenter) {
        delegate.inject(settingsPresenter);
    }

    public static void inject(WebContentPresenterFragmentFactory webContentPresenterFragmentFactory) {
        delegate.inject(webContentPresenterFragmentFactory);
    }

    public static void inject(ContactUsPresenter contactUsPresenter) {
        delegate.inject(contactUsPresenter);
    }

    public static void inject(CustomToolbar customToolbar) {
        delegate.inject(customToolbar);
    }

    public static void inject(FeedPresenter feedPresenter) {
        delegate.inject(feedPresenter);
    }

    public static void inject(NewsstandGridPresenter newsstandGridPresenter) {
        delegate.inject(newsstandGridPresenter);
    }

    public static void inject(FeedFragmentFactory feedFragmentFactory) {
        delegate.inject(feedFragmentFactory);
    }

    public static void inject(CouponPresenter couponPresenter) {
        delegate.inject(couponPresenter);
    }

    public static void inject(CouponFragmentFactory couponFragmentFactory) {
        delegate.inject(couponFragmentFactory);
    }

    public static void inject(SettingsFragmentFactory settingsFragmentFactory) {
        delegate.inject(settingsFragmentFactory);
    }

    /**
     * NativeHome and NativeHomeSelectionBar are separate parameter types, each forwarded to its
     * own component method.
     */
    public static void inject(NativeHome nativeHome) {
        delegate.inject(nativeHome);
    }

    /**
     * IssueHelper is referenced without an import and resolves within this package.
     */
    public static void inject(IssueHelper issueHelper) {
        delegate.inject(issueHelper);
    }

    public static void inject(NewsstandAdapter newsstandAdapter) {
        delegate.inject(newsstandAdapter);
    }

    /**
     * The purchase classes (manager, validator, restorer and pending-purchase sender) are all
     * injected through this same static component.
     */
    public static void inject(PurchaseManager purchaseManager) {
        delegate.inject(purchaseManager);
    }

    public static void inject(PendingPurchaseSender pendingPurchaseSender) {
        delegate.inject(pendingPurchaseSender);
    }

    public static void inject(PublicationHeaderView publicationHeaderView) {
        delegate.inject(publicationHeaderView);
    }

    /**
     * Banner views come from a subpackage of the view components but are handled no differently
     * here.
     */
    public static void inject(NewsstandBannerView newsstandBannerView) {
        delegate.inject(newsstandBannerView);
    }

    public static void inject(HomePresenter homePresenter) {
        delegate.inject(homePresenter);
    }

    public static void inject(CreditsPresenter creditsPresenter) {
        delegate.inject(creditsPresenter);
    }

    public static void inject(IssueListPresenter issueListPresenter) {
        delegate.inject(issueListPresenter);
    }

    /**
     * The credits model is member-injected like the UI classes.
     */
    public static void inject(CreditsModel creditsModel) {
        delegate.inject(creditsModel);
    }

    /**
     * The restore flow spans this fragment here and its presenter and PurchaseRestorer further
     * down, each injected through the same stored component.
     */
    public static void inject(PurchaseRestoreFragment purchaseRestoreFragment) {
        delegate.inject(purchaseRestoreFragment);
    }

    public static void inject(IssueDetailsPresenter issueDetailsPresenter) {
        delegate.inject(issueDetailsPresenter);
    }

    public static void inject(PaywallPresenter paywallPresenter) {
        delegate.inject(paywallPresenter);
    }

    /**
     * The purchase button and the price text view are view components that get their dependencies
     * from the component like any other.
     */
    public static void inject(PurchaseButton purchaseButton) {
        delegate.inject(purchaseButton);
    }

    public static void inject(TabIconView tabIconView) {
        delegate.inject(tabIconView);
    }

    /**
     * The sync classes (content task, service, issue syncer) also depend on the stored component,
     * so they must run only after inject(AppComponent).
     */
    public static void inject(ContentTask contentTask) {
        delegate.inject(contentTask);
    }

    /**
     * The login presenter and the SP login fragment above are distinct overloads with different
     * parameter types.
     */
    public static void inject(LoginPresenter loginPresenter) {
        delegate.inject(loginPresenter);
    }

    public static void inject(SettingsFragment settingsFragment) {
        delegate.inject(settingsFragment);
    }

    public static void inject(SyncService syncService) {
        delegate.inject(syncService);
    }

    public static void inject(IssueSyncer issueSyncer) {
        delegate.inject(issueSyncer);
    }

    /**
     * This is the one overload that tolerates a missing component: with none stored it returns
     * without injecting, leaving the presenter's fields untouched.
     */
    public static void inject(ArchivePresenter archivePresenter) {
        // FIXME: for some reason it can be null
        if (delegate != null)
            delegate.inject(archivePresenter);
    }

    /**
     * The validator and restorer follow the default rule again and throw NullPointerException when
     * no component is stored.
     */
    public static void inject(PurchaseValidator purchaseValidator) {
        delegate.inject(purchaseValidator);
    }

    public static void inject(PurchaseRestorer purchaseRestorer) {
        delegate.inject(purchaseRestorer);
    }

    public static void inject(FeedDetailsPresenter feedDetailsPresenter) {
        delegate.inject(feedDetailsPresenter);
    }

    public static void inject(SearchPresenter searchPresenter) {
        delegate.inject(searchPresenter);
    }

    /**
     * The search dialog and SearchPresenter just above it are forwarded independently.
     */
    public static void inject(SearchNewsstandDialogFragment searchNewsstandDialogFragment) {
        delegate.inject(searchNewsstandDialogFragment);
    }

    public static void inject(PurchaseStatusPresenter purchaseStatusPresenter) {
        delegate.inject(purchaseStatusPresenter);
    }

    /**
     * The SSO presenter is separate from the three SSO fragment overloads.
     */
    public static void inject(SSOPresenter ssoPresenter) {
        delegate.inject(ssoPresenter);
    }

    /**
     * The splash presenter and the splash activity each need the component; the activity's
     * overload is near the top.
     */
    public static void inject(SplashPresenter splashPresenter) {
        delegate.inject(splashPresenter);
    }

    public static void inject(AppListPresenter appListPresenter) {
        delegate.inject(appListPresenter);
    }

    /**
     * PublicationListPresenter and RestorePurchasePresenter come from a different presenters
     * package than most presenters imported here, but are forwarded the same way.
     */
    public static void inject(PublicationListPresenter publicationListPresenter) {
        delegate.inject(publicationListPresenter);
    }

    public static void inject(RestorePurchasePresenter restorePurchasePresenter) {
        delegate.inject(restorePurchasePresenter);
    }

    public static void inject(NativeHomeSelectionBar nativeHomeSelectionBar) {
        delegate.inject(nativeHomeSelectionBar);
    }

    public static void inject(PrimaryTabFragment primaryTabFragment) {
        delegate.inject(primaryTabFragment);
    }

    public static void inject(SecondaryTabFragment secondaryTabFragment) {
        delegate.inject(secondaryTabFragment);
    }

    /**
     * Unlike the ArchivePresenter overload, this one does not check for a missing component and
     * throws when none is stored.
     */
    public static void inject(ArchiveFragment archiveFragment) {
        delegate.inject(archiveFragment);
    }

    /**
     * A new injectable type that is not assignable to any parameter here needs its own method, and
     * AppComponent must offer an inject overload that accepts it.
     */
    public static void inject(PaywallView paywallView) {
        delegate.inject(paywallView);
    }
}
