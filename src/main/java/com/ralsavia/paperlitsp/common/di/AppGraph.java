/*
 * Builds the app's object graph by hand: the constructor maps each type to a provider, some
 * wrapped by singleton so the first object built is kept, and get looks a type up and runs its
 * provider. Each inject method sets every @Inject field by its declared type on the target's class
 * and its com.ralsavia. superclasses, and a few also set fields through the injector helper
 * classes. SPApplication builds one graph just after AppModel.create. Registration order matters
 * only where provider(...) runs during construction; lambdas calling get(...) resolve their types
 * on first use.
 */
package com.ralsavia.paperlitsp.common.di;

import android.app.Activity;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.billing.BillingClient;
import com.ralsavia.billing.BillingRegistry;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ThemeManager;
import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.paperlitsp.common.IntentHandler;
import com.ralsavia.paperlitsp.data.content.ContentLoader;
import com.ralsavia.paperlitsp.data.repository.VersionSettings;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.domain.interactor.VersionProvider;
import com.ralsavia.paperlitsp.common.app.image.MenuIconLoader;
import com.ralsavia.paperlitsp.injection.providers.ProvideVersionProviderFactory;
import com.ralsavia.paperlitsp.presentation.PurchaseStatusInjector;
import com.ralsavia.paperlitsp.purchase.PurchaseCatalog;
import com.ralsavia.paperlitsp.sync.ContentTaskInjector;
import com.ralsavia.paperlitsp.sync.menu.ToolbarMenuBuilderInjector;
import com.ralsavia.paperlitsp.sync.menu.ToolbarMenuBuilderFactory;
import com.ralsavia.paperlitsp.issueupdate.IssueUpdateCheckerFactory;
import com.ralsavia.reader.threading.executor.ReaderListener;
import com.ralsavia.reader.util.menu.MenuBuilderFactory;
import com.ralsavia.reader.utils.IssueStorage;
import com.ralsavia.reader.utils.UpdateChecker;
import com.ralsavia.readers.ReaderActivity;
import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.model.hpub.index.ArchiveIndex;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.paperlitsp.issueupdate.FragmentRouter;
import com.ralsavia.paperlitsp.managers.NewsstandManager;
import com.ralsavia.paperlitsp.managers.StartupManager;
import com.ralsavia.paperlitsp.navigation.AppNavigator;
import com.ralsavia.paperlitsp.presentation.mapper.IssueRepository;
import com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.NativeHomePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.RestorePurchaseHandler;
import com.ralsavia.paperlitsp.presentation.presenter.StartupPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.StartupPresenterFactory;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenterFactory;
import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.billing.store.PendingPurchaseStore;
import com.ralsavia.paperlitsp.presentation.presenter.BasePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.PresenterMembersInjector;
import com.ralsavia.paperlitsp.presentation.mapper.ProductCatalog;
import com.ralsavia.paperlitsp.domain.interactor.PublicationCache;
import com.ralsavia.paperlitcore.data.ReaderSettings;
import com.ralsavia.reader.billing.ReaderBilling;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.reader.analytics.Tracker;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.ThemeColors;
import com.ralsavia.reader.model.archive.ArchiveStore;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.util.loader.ResourceLoader;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Provider;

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
import com.ralsavia.paperlitsp.presentation.presenter.IssueListPresenterFactory;
import com.ralsavia.paperlitsp.domain.interactor.IssueSource;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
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
import com.ralsavia.paperlitsp.issueupdate.IssueHelper;
import com.ralsavia.paperlitsp.issueupdate.PPIssueHelper;

/**
 * The app component's implementation: holds the app-wide objects and fills the @Inject fields of
 * each type that asks, by the field's type, walking up through the app's own superclasses. Fields
 * that the hand-written injectors set (without @Inject) are set through those.
 */
public class AppGraph implements AppComponent {

    /**
     * The application serves as the Context for every object here that needs one;
     * StartupPresenterFactory gets it through a lambda that always returns this same object.
     */
    private final SPApplication application;
    /**
     * Created with the graph and passed to ProvideVersionProviderFactory, which builds
     * VersionProvider from it and a VersionSettings supplier.
     */
    private final AppModule module = new AppModule();
    /**
     * Keyed by exact class and filled only in the constructor, then only read. A field resolves
     * only if its declared type was registered as such: Navigator is registered under the
     * interface and yields an AppNavigator, while a field typed AppNavigator would find nothing.
     */
    private final Map<Class<?>, Provider<?>> providers = new HashMap<>();
    /**
     * Objects already built by singleton providers, keyed like providers; this map is also the one
     * lock those providers share.
     */
    private final Map<Class<?>, Object> singletons = new HashMap<>();

    public AppGraph(SPApplication application) {
        this.application = application;
        // Nothing is built here: singleton factories run on the first get. ThemeManager's factory
        // calls get(AppConfiguration) while the singletons lock is held, which works because Java
        // monitors are reentrant.
        singleton(AppConfiguration.class, () -> new AppConfiguration(application));
        singleton(ThemeManager.class, () -> new ThemeManager(application, get(AppConfiguration.class)));
        // ThemeColors, LayoutHelper and ResourceLoader need no context and are built with
        // no-argument constructors on first get.
        singleton(ThemeColors.class, ThemeColors::new);
        singleton(LayoutHelper.class, LayoutHelper::new);
        singleton(ResourceLoader.class, ResourceLoader::new);
        // The support library already keeps one LocalBroadcastManager per process; caching it here
        // returns that same object on every get.
        singleton(LocalBroadcastManager.class, () -> LocalBroadcastManager.getInstance(application));
        singleton(SessionStore.class, SessionStore::new);
        singleton(StartupLoader.class, () -> new StartupLoader(application));
        singleton(PublicationRepository.class, () -> new PublicationRepository(application));
        // PublicationSession, IssueLoader, IssueSource and the update checker all end up on this
        // one PublicationRepository.
        singleton(PublicationSession.class, () -> new PublicationSession(get(PublicationRepository.class)));
        singleton(BillingRepository.class, () -> new BillingRepository(application));
        singleton(FragmentRouter.class, FragmentRouter::new);
        singleton(Tracker.class, Tracker::new);
        // Registered under the Navigator interface, so IntentHandler and every @Inject Navigator
        // field share this one AppNavigator, built on first use from four singletons and the
        // application.
        singleton(Navigator.class, () -> new AppNavigator(get(FragmentRouter.class), get(AppConfiguration.class),
                get(BillingRepository.class), application, get(Tracker.class)));
        // StartupManager and StartupPresenter share the one StartupLoader.
        singleton(StartupManager.class, () -> new StartupManager(get(StartupLoader.class)));
        singleton(PurchaseCatalog.class, PurchaseCatalog::new);
        singleton(NewsstandManager.class, () -> new NewsstandManager(application));
        // Not cached: each get asks AppModel again, so it relies on AppModel.create having run
        // before the first lookup.
        providers.put(ArchiveStore.class, () -> AppModel.getInstance().getArchiveStore());
        // A new IntentHandler per get, each around the shared Navigator.
        providers.put(IntentHandler.class, () -> new IntentHandler(get(Navigator.class)));
        // Not cached, so IssuePresenter and NativeHomePresenter each get their own IssueLoader.
        providers.put(IssueLoader.class, () -> new IssueLoader(get(PublicationRepository.class)));
        // Every get builds a new presenter, a new IssueLoader and a new IssueRepository; only the
        // PublicationRepository under the loader is shared.
        providers.put(IssuePresenter.class, () -> new IssuePresenter(get(IssueLoader.class), new IssueRepository()));
        providers.put(NativeHomePresenter.class, () -> new NativeHomePresenter(get(IssueLoader.class)));
        // The factory receives suppliers, so IssueSource and IssueMapper are created only when the
        // factory asks for them.
        providers.put(IssueListPresenter.class, IssueListPresenterFactory.create(
                () -> new IssueSource(get(PublicationRepository.class)), IssueMapper::new));
        // provider(...) fetches the StartupLoader and SessionStore providers immediately, so both
        // must already be registered above or construction throws IllegalStateException; the
        // objects themselves are still built lazily and, being singletons, shared.
        providers.put(StartupPresenter.class, StartupPresenterFactory.create(() -> application,
                provider(StartupLoader.class), provider(SessionStore.class)));
        // VersionSettings::new hands the factory a supplier that makes a new settings object
        // whenever it is called.
        providers.put(VersionProvider.class, ProvideVersionProviderFactory.create(module, VersionSettings::new));
        // RestorePurchaseHandler and BillingClient are rebuilt on each get around the single
        // BillingRepository that AppNavigator also holds.
        providers.put(RestorePurchaseHandler.class, () -> new RestorePurchaseHandler(get(BillingRepository.class)));
        providers.put(BillingClient.class, () -> new BillingClient(get(BillingRepository.class)));
        providers.put(ContentLoader.class, ContentLoader::new);
        // TransactionStore is registered before the PurchasePresenter and update-checker factories
        // below because they fetch its provider during construction; it is also the billing
        // service injectBase gives presenters.
        singleton(TransactionStore.class, () -> new TransactionStore(application));
        // ReaderBilling and PendingPurchaseStore are also kept once; the store is built on the
        // application context.
        singleton(ReaderBilling.class, ReaderBilling::new);
        singleton(PendingPurchaseStore.class, () -> new PendingPurchaseStore(application));
        // Hands the billing registry the reflective field pass as a callback. Types registered
        // after this line are still found by it, because the callback looks providers up only when
        // it runs.
        BillingRegistry.install(this::injectMembers);
        // All four providers are fetched now, so VersionProvider, TransactionStore,
        // AppConfiguration and ReaderBilling must be registered above; VersionProvider is not a
        // singleton, so each request through its provider builds a new one.
        providers.put(PurchasePresenter.class, PurchasePresenterFactory.create(provider(VersionProvider.class),
                provider(TransactionStore.class), provider(AppConfiguration.class), provider(ReaderBilling.class)));
        // The lambda creates a single-thread executor and returns its execute method as the
        // listener; singleton runs it once, so every task sent to the ReaderListener runs on the
        // same background thread, in submission order.
        singleton(ReaderListener.class, () -> Executors.newSingleThreadExecutor()::execute);
        // A new ToolbarMenuBuilderFactory on each get.
        providers.put(MenuBuilderFactory.class, ToolbarMenuBuilderFactory::new);
        // IssueUpdateCheckerFactory is itself the provider. The registered types among its
        // arguments are fetched now and must exist above, ReaderListener included; the main-thread
        // poster, MenuIconLoader and IssueStorage suppliers build a new object on each call.
        providers.put(UpdateChecker.class, new IssueUpdateCheckerFactory(provider(PublicationRepository.class),
                provider(ReaderListener.class), () -> ReaderActivities::postToMainThread, provider(AppConfiguration.class),
                () -> new MenuIconLoader(application), () -> new IssueStorage(application), provider(TransactionStore.class), () -> null));
    }

    /**
     * Wraps a factory so it runs once: the first get(ThemeManager) builds and stores the manager,
     * and each later get returns that same object. A factory that returns null runs again on the
     * next get, since null reads as not yet built. All singletons share one lock, so a slow
     * factory holds up every other singleton lookup meanwhile.
     */
    private <T> void singleton(Class<T> type, Provider<T> factory) {
        providers.put(type, () -> {
            synchronized (singletons) {
                Object instance = singletons.get(type);
                if (instance == null) {
                    instance = factory.get();
                    singletons.put(type, instance);
                }
                return instance;
            }
        });
    }

    /**
     * The cast trusts the registrations: singleton ties each class to a provider of its own type,
     * while providers.put accepts any Provider, so only each put line keeps that pairing.
     */
    @SuppressWarnings("unchecked")
    private <T> Provider<T> provider(Class<T> type) {
        Provider<T> provider = (Provider<T>) providers.get(type);
        // Thrown for any type never registered, whether asked for by get or by an @Inject field's
        // declared type.
        if (provider == null) {
            throw new IllegalStateException("Nothing provides " + type.getName());
        }
        return provider;
    }

    /**
     * Runs the provider on every call, so a plain-provider type gives a new object each time and a
     * singleton type the shared one.
     */
    public <T> T get(Class<T> type) {
        return provider(type).get();
    }

    /**
     * Lets SPApplication read the saved session without reaching into the map; always the one
     * SessionStore singleton.
     */
    public SessionStore sessionStore() {
        return get(SessionStore.class);
    }

    private void injectMembers(Object target) {
        // getSuperclass is never called on Object, because its name fails the prefix test first,
        // so the loop cannot reach null.
        for (Class<?> type = target.getClass(); type.getName().startsWith("com.ralsavia."); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    // Needed because injected fields may be private; without it set throws
                    // IllegalAccessException.
                    field.setAccessible(true);
                    try {
                        // The lookup key is the field's raw declared class, so generic type
                        // arguments play no part; an unregistered type throws from provider().
                        field.set(target, get(field.getType()));
                    } catch (IllegalAccessException e) {
                        // Wrapped in an unchecked exception so callers of the inject methods
                        // handle no checked exception.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * BasePresenter's fields, through PresenterMembersInjector.
     */
    private void injectBase(BasePresenter presenter) {
        // Each call gives the presenter new ProductCatalog, PublicationCache and ReaderSettings
        // objects, while the billing service is the shared TransactionStore.
        PresenterMembersInjector.injectProductCatalog(presenter, new ProductCatalog());
        PresenterMembersInjector.injectPublicationCache(presenter, new PublicationCache());
        PresenterMembersInjector.injectBillingService(presenter, get(TransactionStore.class));
        PresenterMembersInjector.injectReaderSettings(presenter, new ReaderSettings());
    }

    @Override
    public void inject(ReaderActivity readerActivity) {
        // Comes from ReaderComponent; the reader classes live under com.ralsavia. too, so the walk
        // covers them.
        injectMembers(readerActivity);
    }

    @Override
    public void inject(ToolbarMenuBuilder builder) {
        // The reflective pass runs first, so the helper setters below win for any field both
        // touch.
        injectMembers(builder);
        ToolbarMenuBuilderInjector.injectToolbarConfig(builder, get(AppConfiguration.class));
        // A new icon loader and a new archive index for each builder, both on the application
        // context.
        ToolbarMenuBuilderInjector.injectIconLoader(builder, new MenuIconLoader(application));
        ToolbarMenuBuilderInjector.injectArchiveIndex(builder, new ArchiveIndex(application));
        // The issue open in the reader, from the ids that AppNavigator.openReader puts in its intent.
        Activity reader = ReaderActivities.getCurrentActivity();
        // With no reader activity showing, the builder's issue is left as it was.
        if (reader != null) {
            // getStringExtra gives null for a missing extra, so an intent without these ids yields
            // a PPIssue holding nulls.
            ToolbarMenuBuilderInjector.injectIssue(builder, new PPIssue(reader.getIntent().getStringExtra("READER_INTENT_PUBLICATION_ID"),
                    reader.getIntent().getStringExtra("READER_INTENT_ISSUE_ID")));
        }
    }

    @Override
    public void inject(PublicationSelectionFragment publicationSelectionFragment) {
        injectMembers(publicationSelectionFragment);
    }

    @Override
    public void inject(PPIssueHelper ppIssueHelper) {
        injectMembers(ppIssueHelper);
    }

    @Override
    public void inject(MainPublicationIssueSelectionFragment mainPublicationIssueSelectionFragment) {
        injectMembers(mainPublicationIssueSelectionFragment);
    }

    @Override
    public void inject(AppModule appModule) {
        // Fills @Inject fields on whatever module object is passed, independently of the graph's
        // own module field.
        injectMembers(appModule);
    }

    @Override
    public void inject(IssueDetailsFragment issueDetailsFragment) {
        injectMembers(issueDetailsFragment);
    }

    @Override
    public void inject(BaseActivity baseActivity) {
        // The walk starts from the runtime class, so an activity subclass passed here also has its
        // own @Inject fields set.
        injectMembers(baseActivity);
    }

    @Override
    public void inject(SPSignInActivity spSignInActivity) {
        injectMembers(spSignInActivity);
    }

    @Override
    public void inject(SPSplashScreenActivity spSplashScreenActivity) {
        injectMembers(spSplashScreenActivity);
    }

    @Override
    public void inject(AppActivity activity) {
        injectMembers(activity);
    }

    @Override
    public void inject(PPNativeHomeActivity ppNativeHomeActivity) {
        injectMembers(ppNativeHomeActivity);
    }

    @Override
    public void inject(NewstandTabbedContainerFragment newstandTabbedContainerFragment) {
        injectMembers(newstandTabbedContainerFragment);
    }

    @Override
    public void inject(CachedUrlImageView cachedUrlImageView) {
        // Each call sets the view's fields again: singleton types give every view the same object,
        // plain providers a new one.
        injectMembers(cachedUrlImageView);
    }

    @Override
    public void inject(CachedApiUrlImageView cachedApiUrlImageView) {
        injectMembers(cachedApiUrlImageView);
    }

    @Override
    public void inject(CoverImageView coverImageView) {
        injectMembers(coverImageView);
    }

    @Override
    public void inject(SPTableOfContentsDialogFragment spTableOfContentsDialogFragment) {
        injectMembers(spTableOfContentsDialogFragment);
    }

    @Override
    public void inject(PaywallDialogFragment paywallDialogFragment) {
        injectMembers(paywallDialogFragment);
    }

    @Override
    public void inject(SPLoginFragment appLoginFragment) {
        injectMembers(appLoginFragment);
    }

    @Override
    public void inject(SPAppListFragment appListFragment) {
        injectMembers(appListFragment);
    }

    @Override
    public void inject(NewsstandGridFragment newsstandGridFragment) {
        injectMembers(newsstandGridFragment);
    }

    @Override
    public void inject(CreditsDialogFragment creditsDialogFragment) {
        injectMembers(creditsDialogFragment);
    }

    @Override
    public void inject(ContactUsDialogFragment contactUsDialogFragment) {
        injectMembers(contactUsDialogFragment);
    }

    @Override
    public void inject(ProductPriceTextView productPriceTextView) {
        injectMembers(productPriceTextView);
    }

    @Override
    public void inject(FeedPageFragment feedPageFragment) {
        injectMembers(feedPageFragment);
    }

    @Override
    public void inject(WebContentLiveFragment webContentLiveFragment) {
        injectMembers(webContentLiveFragment);
    }

    @Override
    public void inject(FeedItemFragment feedItemFragment) {
        injectMembers(feedItemFragment);
    }

    @Override
    public void inject(FeedDetailsFragment feedDetailsFragment) {
        injectMembers(feedDetailsFragment);
    }

    @Override
    public void inject(FeedFragment feedFragment) {
        injectMembers(feedFragment);
    }

    @Override
    public void inject(CouponFragment couponFragment) {
        injectMembers(couponFragment);
    }

    @Override
    public void inject(SSOFragment ssoFragment) {
        injectMembers(ssoFragment);
    }

    @Override
    public void inject(SSOLoginFragment ssoLoginFragment) {
        injectMembers(ssoLoginFragment);
    }

    @Override
    public void inject(SSOProfileFragment ssoProfileFragment) {
        injectMembers(ssoProfileFragment);
    }

    @Override
    public void inject(PublicationPagerAdapter publicationPagerAdapter) {
        injectMembers(publicationPagerAdapter);
    }

    @Override
    public void inject(IconPagerAdapter iconPagerAdapter) {
        injectMembers(iconPagerAdapter);
    }

    @Override
    public void inject(SlidingTabLayout slidingTabLayout) {
        injectMembers(slidingTabLayout);
    }

    @Override
    public void inject(NewstandTileFragment newstandTileFragment) {
        injectMembers(newstandTileFragment);
    }

    @Override
    public void inject(IssuePreviewTextView issuePreviewTextView) {
        injectMembers(issuePreviewTextView);
    }

    @Override
    public void inject(IconListAdapter iconListAdapter) {
        injectMembers(iconListAdapter);
    }

    @Override
    public void inject(NewsstandBottomBar newsstandBottomBar) {
        injectMembers(newsstandBottomBar);
    }

    @Override
    public void inject(WebContentPresenter webContentPresenter) {
        injectMembers(webContentPresenter);
    }

    @Override
    public void inject(SettingsPresenter settingsPresenter) {
        injectMembers(settingsPresenter);
    }

    @Override
    public void inject(WebContentPresenterFragmentFactory webContentPresenterFragmentFactory) {
        injectMembers(webContentPresenterFragmentFactory);
    }

    @Override
    public void inject(ContactUsPresenter contactUsPresenter) {
        injectMembers(contactUsPresenter);
    }

    @Override
    public void inject(CustomToolbar customToolbar) {
        injectMembers(customToolbar);
    }

    @Override
    public void inject(FeedPresenter feedPresenter) {
        injectMembers(feedPresenter);
    }

    @Override
    public void inject(NewsstandGridPresenter newsstandGridPresenter) {
        injectMembers(newsstandGridPresenter);
    }

    @Override
    public void inject(FeedFragmentFactory feedFragmentFactory) {
        injectMembers(feedFragmentFactory);
    }

    @Override
    public void inject(CouponPresenter couponPresenter) {
        injectMembers(couponPresenter);
    }

    @Override
    public void inject(CouponFragmentFactory couponFragmentFactory) {
        injectMembers(couponFragmentFactory);
    }

    @Override
    public void inject(SettingsFragmentFactory settingsFragmentFactory) {
        injectMembers(settingsFragmentFactory);
    }

    @Override
    public void inject(NativeHome nativeHome) {
        injectMembers(nativeHome);
    }

    @Override
    public void inject(IssueHelper issueHelper) {
        // A separate overload from PPIssueHelper's; the work is the same reflective pass either
        // way.
        injectMembers(issueHelper);
    }

    @Override
    public void inject(NewsstandAdapter newsstandAdapter) {
        injectMembers(newsstandAdapter);
    }

    @Override
    public void inject(PurchaseManager purchaseManager) {
        // A field typed TransactionStore, ReaderBilling or PendingPurchaseStore receives the
        // graph's single instance of that type.
        injectMembers(purchaseManager);
    }

    @Override
    public void inject(PendingPurchaseSender pendingPurchaseSender) {
        injectMembers(pendingPurchaseSender);
    }

    @Override
    public void inject(PublicationHeaderView publicationHeaderView) {
        injectMembers(publicationHeaderView);
    }

    @Override
    public void inject(NewsstandBannerView newsstandBannerView) {
        injectMembers(newsstandBannerView);
    }

    @Override
    public void inject(HomePresenter homePresenter) {
        injectMembers(homePresenter);
    }

    @Override
    public void inject(CreditsPresenter creditsPresenter) {
        injectMembers(creditsPresenter);
    }

    @Override
    public void inject(IssueListPresenter issueListPresenter) {
        // Fills fields on an existing presenter; get(IssueListPresenter) instead asks
        // IssueListPresenterFactory for one.
        injectMembers(issueListPresenter);
    }

    @Override
    public void inject(CreditsModel creditsModel) {
        injectMembers(creditsModel);
    }

    @Override
    public void inject(PurchaseRestoreFragment purchaseRestoreFragment) {
        injectMembers(purchaseRestoreFragment);
    }

    @Override
    public void inject(IssueDetailsPresenter issueDetailsPresenter) {
        injectMembers(issueDetailsPresenter);
    }

    @Override
    public void inject(PaywallPresenter paywallPresenter) {
        injectMembers(paywallPresenter);
    }

    @Override
    public void inject(PurchaseButton purchaseButton) {
        // A field of type PurchasePresenter, if declared, gets whatever PurchasePresenterFactory
        // provides at that call.
        injectMembers(purchaseButton);
    }

    @Override
    public void inject(TabIconView tabIconView) {
        injectMembers(tabIconView);
    }

    @Override
    public void inject(ContentTask contentTask) {
        injectMembers(contentTask);
        // ContentLoader is a plain provider, so each task gets its own new loader after the
        // reflective pass.
        ContentTaskInjector.injectLoader(contentTask, get(ContentLoader.class));
    }

    @Override
    public void inject(LoginPresenter loginPresenter) {
        injectMembers(loginPresenter);
    }

    @Override
    public void inject(SettingsFragment settingsFragment) {
        injectMembers(settingsFragment);
    }

    @Override
    public void inject(SyncService syncService) {
        injectMembers(syncService);
    }

    @Override
    public void inject(IssueSyncer issueSyncer) {
        injectMembers(issueSyncer);
    }

    @Override
    public void inject(ArchivePresenter archivePresenter) {
        injectMembers(archivePresenter);
    }

    @Override
    public void inject(PurchaseValidator purchaseValidator) {
        // Fields of type BillingClient or RestorePurchaseHandler, if declared, get new objects
        // over the shared BillingRepository on each call.
        injectMembers(purchaseValidator);
    }

    @Override
    public void inject(PurchaseRestorer purchaseRestorer) {
        injectMembers(purchaseRestorer);
    }

    @Override
    public void inject(FeedDetailsPresenter feedDetailsPresenter) {
        injectMembers(feedDetailsPresenter);
    }

    @Override
    public void inject(SearchPresenter searchPresenter) {
        injectMembers(searchPresenter);
    }

    @Override
    public void inject(SearchNewsstandDialogFragment searchNewsstandDialogFragment) {
        injectMembers(searchNewsstandDialogFragment);
    }

    @Override
    public void inject(PurchaseStatusPresenter purchaseStatusPresenter) {
        injectMembers(purchaseStatusPresenter);
        // The catalog and configuration are both singletons, set after the reflective pass so they
        // take precedence over any field it also set.
        PurchaseStatusInjector.injectCatalog(purchaseStatusPresenter, get(PurchaseCatalog.class));
        PurchaseStatusInjector.injectConfiguration(purchaseStatusPresenter, get(AppConfiguration.class));
    }

    @Override
    public void inject(SSOPresenter ssoPresenter) {
        injectMembers(ssoPresenter);
    }

    @Override
    public void inject(SplashPresenter splashPresenter) {
        injectMembers(splashPresenter);
    }

    @Override
    public void inject(AppListPresenter appListPresenter) {
        injectMembers(appListPresenter);
    }

    @Override
    public void inject(PublicationListPresenter publicationListPresenter) {
        injectMembers(publicationListPresenter);
        // BasePresenter's helper-set fields come after the reflective pass, which has already
        // filled any @Inject fields on both the presenter and BasePresenter.
        injectBase(publicationListPresenter);
    }

    @Override
    public void inject(RestorePurchasePresenter restorePurchasePresenter) {
        injectMembers(restorePurchasePresenter);
        // Same two steps as for the publication list presenter, giving this presenter separate new
        // catalog, cache and settings objects.
        injectBase(restorePurchasePresenter);
    }

    @Override
    public void inject(NativeHomeSelectionBar nativeHomeSelectionBar) {
        injectMembers(nativeHomeSelectionBar);
    }

    @Override
    public void inject(PrimaryTabFragment primaryTabFragment) {
        // Each new fragment instance starts with unset fields until this is called on it.
        injectMembers(primaryTabFragment);
    }

    @Override
    public void inject(SecondaryTabFragment secondaryTabFragment) {
        injectMembers(secondaryTabFragment);
    }

    @Override
    public void inject(ArchiveFragment archiveFragment) {
        injectMembers(archiveFragment);
    }

    @Override
    public void inject(PaywallView paywallView) {
        // Like most entries, only the reflective pass; nothing else is set for the paywall view.
        injectMembers(paywallView);
    }
}
