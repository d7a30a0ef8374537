/*
 * Builds the app's Hilt dependency graph: a root component holds three shared objects (session
 * preferences, a startup bundle manager and a theme styler), and child components serve the
 * activity-retained, activity, fragment and view-model scopes. Each child is made by a small
 * builder that keeps references to its parents, so lower scopes can reach the root's providers
 * through their componentImpl field. The shared objects are created lazily by index-switched
 * providers wrapped in DoubleCheck, in the order preferences, then startup bundle manager, then
 * theme styler. Activities and fragments receive them by field injection, and view models are
 * created per SavedStateHandle and found by class-name key.
 */
package com.belsavik.mobilebenefits;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.core.SessionPreferences;
import app.core.ThemeStyler;
import app.dialog.ThemeInjectable;
import app.dialog.RecordFieldInjector;
import app.startup.StartupBundleManager;

import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivityMembersInjector;
import com.belsavik.mobilebenefits.fragment.AcceptDocumentFragment;
import com.belsavik.mobilebenefits.fragment.AcceptDocumentFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.DebitCardDetailsFragment;
import com.belsavik.mobilebenefits.fragment.DebitCardDetailsFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.DebitCardLostStolenFragment;
import com.belsavik.mobilebenefits.fragment.DebitCardLostStolenFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.DebitCardsFragment;
import com.belsavik.mobilebenefits.fragment.DebitCardsFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.HsaTransactionAccountsFragment;
import com.belsavik.mobilebenefits.fragment.HsaTransactionAccountsFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsRealignAndUpdateEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsRealignAndUpdateEnterPercentFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsRealignEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsRealignEnterPercentFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsSuccessFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsSuccessFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentBuyEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentBuyEnterPercentFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentBuyEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentBuyEnterPercentFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentSellEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentSellEnterPercentFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.ProfileFragment;
import com.belsavik.mobilebenefits.fragment.ProfileFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.ScreenBaseFragment;
import com.belsavik.mobilebenefits.fragment.ScreenBaseFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeManualEntryFragment;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeManualEntryFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeScannerFragment;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeScannerFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.barcode.ProductEligibilityInfoFragment;
import com.belsavik.mobilebenefits.fragment.barcode.ProductEligibilityInfoFragment_MembersInjector;
import com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsViewModel;
import com.belsavik.mobilebenefits.presentation.screen.cyrodex.RsaOtpChallengeViewModel;
import com.belsavik.mobilebenefits.robolectric.HiltTestActivity;

import cyrodex.RsaOtpChallengeViewModelKey;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Root component, created only through Builder; holds the two modules and the three memoized
 * providers that every nested component reads.
 */
public final class DaggerMobileBenefitsComponent extends BaseInjectedService {
  /**
   * Supplies the Context for SessionPreferences and both view models, and the Application for the
   * view-model factory.
   */
  private final dagger.hilt.android.internal.modules.ApplicationContextModule contextModule;

  /**
   * Passed to the two di factory methods; Builder.build fills it with a default instance when it
   * is null.
   */
  private final di.AppModule appModule;

  /**
   * Handed to each SwitchingProvider so a provider can call the other providers on this same root.
   */
  private final DaggerMobileBenefitsComponent self = this;

  /**
   * Set once in initialize; read by activity and ScreenBaseFragment injection and by ThemeStyler
   * construction.
   */
  private javax.inject.Provider<StartupBundleManager> startupBundleManagerProvider;

  /**
   * Yields the SessionPreferences instance that StartupBundleManager is built from.
   */
  private javax.inject.Provider<SessionPreferences> repositoryProvider;

  /**
   * Yields the ThemeStyler injected into the activity, every listed fragment and ThemeInjectable
   * screens.
   */
  private javax.inject.Provider<ThemeStyler> colorManagerProvider;

  /**
   * Private, so Builder.build is the only caller; the modules are stored before initialize runs,
   * so they are set before any provider's get() can read them.
   */
  private DaggerMobileBenefitsComponent(dagger.hilt.android.internal.modules.ApplicationContextModule contextModuleParam,
      di.AppModule appModuleParam) {

    this.appModule = appModuleParam;
    this.contextModule = contextModuleParam;
    initialize(contextModuleParam, appModuleParam);

  }

  /**
   * Entry point for creating the root; applicationContextModule must be called before build, or
   * build throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order of the three assignments does not matter, because providers resolve each other only
   * inside get(), after all three fields are set. Example: the first colorManagerProvider.get()
   * runs case 2, which calls startupBundleManagerProvider.get() (case 0), which calls
   * repositoryProvider.get() (case 1); DoubleCheck then caches all three and later calls return
   * the same objects.
   */
  private void initialize(final dagger.hilt.android.internal.modules.ApplicationContextModule contextModuleParam,
      final di.AppModule appModuleParam) {
    // Switch id 1 selects SessionPreferences; DoubleCheck makes creation happen once, on first
    // get().
    this.repositoryProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<SessionPreferences>(self, 1));
    this.startupBundleManagerProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<StartupBundleManager>(self, 0));
    this.colorManagerProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<ThemeStyler>(self, 2));
  }

  /**
   * No module contributes a value to this flag, so Hilt applies its default handling of fragment
   * contexts.
   */
  @Override
  public Set<Boolean> getDisableFragmentGetContextFix() {
    return Collections.emptySet();
  }

  /**
   * Each call returns a new builder bound to this root; each retained component built from it gets
   * its own memoized lifecycle.
   */
  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder(
      ) {
    return new ActivityRetainedComponentBuilder(self);
  }

  /**
   * Body is empty: the application instance receives no values from this graph.
   */
  @Override
  public void inject(MobileBenefits mobileBenefits) {
  }

  /**
   * One provider class serving several types, chosen by switchId; it caches nothing itself and
   * depends on the DoubleCheck wrapper in initialize for single instances.
   */
  private static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
    private final DaggerMobileBenefitsComponent componentImpl;

    /**
     * Valid values are 0, 1 and 2, matching the cases in get(); anything else throws
     * AssertionError.
     */
    private final int switchId;

    SwitchingProvider(DaggerMobileBenefitsComponent componentImpl, int switchId) {
      this.componentImpl = componentImpl;
      this.switchId = switchId;
    }

    @Override
    public T get() {
      switch (switchId) {
        case 0: // app.startup.StartupBundleManager 
        // Goes through repositoryProvider rather than building preferences again, so the manager
        // shares the single SessionPreferences instance.
        return (T) di.StartupBundleManagerFactory.provideStartupBundleManager(componentImpl.appModule, componentImpl.repositoryProvider.get());

        case 1: // app.core.SessionPreferences 
        // The Context is taken from contextModule at call time; this case has no other dependency,
        // so it ends any chain of get() calls.
        return (T) di.SessionPreferencesFactory.provideSessionPreferences(componentImpl.appModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.contextModule));

        case 2: // app.core.ThemeStyler 
        // Constructed directly with the shared startup bundle manager, which triggers its creation
        // (and that of the preferences) on first use.
        return (T) new ThemeStyler(componentImpl.startupBundleManagerProvider.get());

        // Reached only if a provider were given an id outside 0–2.
        default: throw new AssertionError(switchId);
      }
    }
  }

  /**
   * Takes no inputs; build always returns a new ActivityRetainedComponentImpl parented by this
   * root.
   */
  private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    private final DaggerMobileBenefitsComponent componentImpl;

    private ActivityRetainedComponentBuilder(DaggerMobileBenefitsComponent componentImpl) {
      this.componentImpl = componentImpl;
    }

    @Override
    public BaseComponentActivity build() {
      return new ActivityRetainedComponentImpl(componentImpl);
    }
  }

  /**
   * Carries all three ancestors so the fragment component can reach root singletons and delegate
   * view-model factory creation to its activity component.
   */
  private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    private final DaggerMobileBenefitsComponent componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    /**
     * Stays null until fragment() is called; build requires it.
     */
    private Fragment fragment;

    private FragmentComponentBuilder(DaggerMobileBenefitsComponent componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      // Rejects null at the setter, so the error points at the caller rather than at build.
      this.fragment = dagger.internal.Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public BaseFragmentInjectorActivity build() {
      // Throws IllegalStateException if fragment() was never called on this builder.
      dagger.internal.Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(componentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Needs the retained component as parent; the activity must be supplied before build.
   */
  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    private final DaggerMobileBenefitsComponent componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilder(DaggerMobileBenefitsComponent componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      // Null is rejected here instead of surfacing later in build.
      this.activity = dagger.internal.Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public BaseMainActivity build() {
      // Throws IllegalStateException when activity() was not called.
      dagger.internal.Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(componentImpl, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * One builder is handed to each view-model factory; a SavedStateHandle must be set before build.
   */
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    private final DaggerMobileBenefitsComponent componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelComponentBuilder(DaggerMobileBenefitsComponent componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      // Rejects a null handle immediately.
      this.savedStateHandle = dagger.internal.Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public BaseInjectedView build() {
      // Throws IllegalStateException when no handle was set; otherwise both view models of this
      // component share the handle.
      dagger.internal.Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelComponentImpl(componentImpl, activityRetainedComponentImpl, savedStateHandle);
    }
  }

  /**
   * Holds one SavedStateHandle; its two providers are not DoubleCheck-wrapped, so every get()
   * constructs a new view model.
   */
  private static final class ViewModelComponentImpl extends BaseInjectedView {
    private final DaggerMobileBenefitsComponent componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelComponentImpl self = this;

    /**
     * Read by ViewModelSwitchingProvider when constructing either view model.
     */
    private final SavedStateHandle savedStateHandle;

    private javax.inject.Provider<HighlightsViewModel> highlightsViewModelProvider;

    private javax.inject.Provider<RsaOtpChallengeViewModel> rsaOtpChallengeViewModelProvider;

    private ViewModelComponentImpl(DaggerMobileBenefitsComponent componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam);

    }

    /**
     * Assigns id 0 to HighlightsViewModel and id 1 to RsaOtpChallengeViewModel; these ids must
     * match the cases in ViewModelSwitchingProvider.get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      this.highlightsViewModelProvider = new ViewModelSwitchingProvider<HighlightsViewModel>(componentImpl, activityRetainedComponentImpl, self, 0);
      this.rsaOtpChallengeViewModelProvider = new ViewModelSwitchingProvider<RsaOtpChallengeViewModel>(componentImpl, activityRetainedComponentImpl, self, 1);
    }

    /**
     * Hilt's factory looks a view model up by its fully qualified class name in this map; a class
     * with no entry gets no provider here. The two-entry map is rebuilt on each call, and the raw
     * casts widen Provider<T> to Provider<ViewModel>.
     */
    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap(
        ) {
      return dagger.internal.MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(2).put("com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsViewModel", (javax.inject.Provider) highlightsViewModelProvider).put("com.belsavik.mobilebenefits.presentation.screen.cyrodex.RsaOtpChallengeViewModel", (javax.inject.Provider) rsaOtpChallengeViewModelProvider).build();
    }

    /**
     * Same switch-by-id technique as the root's provider, but also holds the view-model component
     * to read its SavedStateHandle.
     */
    private static final class ViewModelSwitchingProvider<T> implements javax.inject.Provider<T> {
      private final DaggerMobileBenefitsComponent componentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int switchId;

      ViewModelSwitchingProvider(DaggerMobileBenefitsComponent componentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int switchId) {
        this.componentImpl = componentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.switchId = switchId;
      }

      @Override
      public T get() {
        switch (switchId) {
          case 0: // com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsViewModel 
          // Built from this component's SavedStateHandle and the application Context.
          return (T) new HighlightsViewModel(viewModelComponentImpl.savedStateHandle, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.contextModule));

          case 1: // com.belsavik.mobilebenefits.presentation.screen.cyrodex.RsaOtpChallengeViewModel 
          // Same inputs as case 0: the component's handle and the application Context.
          return (T) new RsaOtpChallengeViewModel(viewModelComponentImpl.savedStateHandle, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.contextModule));

          // Any id other than 0 or 1 throws.
          default: throw new AssertionError(switchId);
        }
      }
    }
  }

  /**
   * Scope between the root and activities; its lifecycle object is memoized, so every caller on
   * one instance gets the same lifecycle.
   */
  private static final class ActivityRetainedComponentImpl extends BaseComponentActivity {
    private final DaggerMobileBenefitsComponent componentImpl;

    private final ActivityRetainedComponentImpl self = this;

    private javax.inject.Provider<dagger.hilt.android.ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

    private ActivityRetainedComponentImpl(DaggerMobileBenefitsComponent componentImpl) {
      this.componentImpl = componentImpl;
      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck makes the lifecycle a single instance per retained component, created on first
      // request.
      this.activityRetainedLifecycleProvider = dagger.internal.DoubleCheck.provider(new ActivityRetainedLifecycleProvider(componentImpl, self, 0));
    }

    /**
     * Returns a new builder on each call, parented by this retained component.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilder(componentImpl, self);
    }

    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityRetainedLifecycleProvider.get();
    }

    /**
     * Only id 0 is valid; the class exists to give the retained lifecycle its own provider.
     */
    private static final class ActivityRetainedLifecycleProvider<T> implements javax.inject.Provider<T> {
      private final DaggerMobileBenefitsComponent componentImpl;

      private final ActivityRetainedComponentImpl self;

      private final int switchId;

      ActivityRetainedLifecycleProvider(DaggerMobileBenefitsComponent componentImpl,
          ActivityRetainedComponentImpl self, int switchId) {
        this.componentImpl = componentImpl;
        this.self = self;
        this.switchId = switchId;
      }

      @Override
      public T get() {
        // Rejects any id other than 0.
        if (switchId != 0) {
          throw new AssertionError(switchId);
        }
        // newInstance makes a fresh lifecycle each time; caching comes solely from the DoubleCheck
        // wrapper.
        return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
      }
    }
  }

  /**
   * Serves activity-scope requests: assembles the view-model factory, injects BenefitsBaseActivity
   * and creates fragment builders.
   */
  private static final class ActivityComponentImpl extends BaseMainActivity {
    private final DaggerMobileBenefitsComponent componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl self = this;

    private ActivityComponentImpl(DaggerMobileBenefitsComponent componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Combines the Application, the view-model key set and a new ViewModelComponentBuilder; a
      // view model is routed to getHiltViewModelMap only if its key is in that set.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(componentImpl.contextModule), getViewModelKeys(), new ViewModelComponentBuilder(componentImpl, activityRetainedComponentImpl));
    }

    @Override
    public void inject(BenefitsBaseActivity benefitsBaseActivity) {
      // Delegates to injectActivityFields and discards its return value.
      injectActivityFields(benefitsBaseActivity);
    }

    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment builder is parented by this activity component, so fragments share its
      // view-model factory inputs.
      return new FragmentComponentBuilder(componentImpl, activityRetainedComponentImpl, self);
    }

    /**
     * Builds a two-element set from the two key classes on each call.
     */
    public Set<String> getViewModelKeys() {
      return dagger.internal.SetBuilder.<String>newSetBuilder(2).add(highlights.HighlightsViewModelKey.provide()).add(RsaOtpChallengeViewModelKey.provide()).build();
    }

    /**
     * Session receives the StartupBundleManager and decorator the ThemeStyler; both come from the
     * root's memoized providers, so every activity shares the same two instances.
     */
    private BenefitsBaseActivity injectActivityFields(BenefitsBaseActivity instance) {
      BenefitsBaseActivityMembersInjector.injectSession(instance, componentImpl.startupBundleManagerProvider.get());
      BenefitsBaseActivityMembersInjector.injectDecorator(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    /**
     * Body is empty: the test activity receives no injected fields.
     */
    @Override
    public void inject(HiltTestActivity hiltTestActivity) {
    }
  }

  /**
   * Each public inject method forwards to a private helper that sets fields and returns the
   * instance; the view-model factory is delegated to the parent activity component.
   */
  private static final class FragmentComponentImpl extends BaseFragmentInjectorActivity {
    private final DaggerMobileBenefitsComponent componentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl self = this;

    private FragmentComponentImpl(DaggerMobileBenefitsComponent componentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.componentImpl = componentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegation means a fragment and its activity build the factory from the same Application
      // and key set.
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void inject(ThemeInjectable baseScreen) {
      // ThemeInjectable screens receive only the ThemeStyler, through RecordFieldInjector.
      injectBaseScreen2(baseScreen);
    }

    @Override
    public void injectAcceptDocumentFragment(AcceptDocumentFragment acceptDocumentFragment) {
      // Forwards to the private helper; the returned instance is not used.
      injectAcceptDocumentFragment2(acceptDocumentFragment);
    }

    @Override
    public void injectBarcodeManualEntryFragment(BarcodeManualEntryFragment barcodeManualEntryFragment) {
      injectBarcodeManualEntryFragment2(barcodeManualEntryFragment);
    }

    @Override
    public void injectBarcodeScannerFragment(BarcodeScannerFragment barcodeScannerFragment) {
      injectBarcodeScannerFragment2(barcodeScannerFragment);
    }

    /**
     * Like the other fragment methods, forwards to a helper that sets the fragment's color manager
     * field.
     */
    @Override
    public void injectDebitCardDetailsFragment(DebitCardDetailsFragment debitCardDetailsFragment) {
      injectDebitCardDetailsFragment2(debitCardDetailsFragment);
    }

    @Override
    public void injectDebitCardLostStolenFragment(DebitCardLostStolenFragment debitCardLostStolenFragment) {
      injectDebitCardLostStolenFragment2(debitCardLostStolenFragment);
    }

    @Override
    public void injectDebitCardsFragment(DebitCardsFragment debitCardsFragment) {
      injectDebitCardsFragment2(debitCardsFragment);
    }

    /**
     * Forwards to the helper that injects the shared ThemeStyler.
     */
    @Override
    public void injectHsaTransactionAccountsFragment(HsaTransactionAccountsFragment hsaTransactionAccountsFragment) {
      injectHsaTransactionAccountsFragment2(hsaTransactionAccountsFragment);
    }

    /**
     * Forwards to the helper; injection is limited to the color manager field.
     */
    @Override
    public void injectInvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment(InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment investmentsOneTimeTransferBuyCustomEnterDollarAmountFragment) {
      injectInvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment2(investmentsOneTimeTransferBuyCustomEnterDollarAmountFragment);
    }

    @Override
    public void injectInvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment(InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment investmentsOneTimeTransferSellCustomEnterDollarAmountFragment) {
      injectInvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment2(investmentsOneTimeTransferSellCustomEnterDollarAmountFragment);
    }

    @Override
    public void injectInvestmentsRealignAndUpdateEnterPercentFragment(InvestmentsRealignAndUpdateEnterPercentFragment investmentsRealignAndUpdateEnterPercentFragment) {
      injectInvestmentsRealignAndUpdateEnterPercentFragment2(investmentsRealignAndUpdateEnterPercentFragment);
    }

    @Override
    public void injectInvestmentsRealignEnterPercentFragment(InvestmentsRealignEnterPercentFragment investmentsRealignEnterPercentFragment) {
      injectInvestmentsRealignEnterPercentFragment2(investmentsRealignEnterPercentFragment);
    }

    /**
     * Forwards to the helper that injects the shared ThemeStyler.
     */
    @Override
    public void injectInvestmentsSuccessFragment(InvestmentsSuccessFragment investmentsSuccessFragment) {
      injectInvestmentsSuccessFragment2(investmentsSuccessFragment);
    }

    @Override
    public void injectInvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment(InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment investmentsTransferDollarToDollarBuyEnterDollarAmountFragment) {
      injectInvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment2(investmentsTransferDollarToDollarBuyEnterDollarAmountFragment);
    }

    @Override
    public void injectInvestmentsTransferDollarToDollarSellEnterDollarAmountFragment(InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment investmentsTransferDollarToDollarSellEnterDollarAmountFragment) {
      injectInvestmentsTransferDollarToDollarSellEnterDollarAmountFragment2(investmentsTransferDollarToDollarSellEnterDollarAmountFragment);
    }

    @Override
    public void injectInvestmentsTransferDollarToPercentBuyEnterPercentFragment(InvestmentsTransferDollarToPercentBuyEnterPercentFragment investmentsTransferDollarToPercentBuyEnterPercentFragment) {
      injectInvestmentsTransferDollarToPercentBuyEnterPercentFragment2(investmentsTransferDollarToPercentBuyEnterPercentFragment);
    }

    @Override
    public void injectInvestmentsTransferDollarToPercentSellEnterDollarAmountFragment(InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment investmentsTransferDollarToPercentSellEnterDollarAmountFragment) {
      injectInvestmentsTransferDollarToPercentSellEnterDollarAmountFragment2(investmentsTransferDollarToPercentSellEnterDollarAmountFragment);
    }

    @Override
    public void injectInvestmentsTransferPercentToPercentBuyEnterPercentFragment(InvestmentsTransferPercentToPercentBuyEnterPercentFragment investmentsTransferPercentToPercentBuyEnterPercentFragment) {
      injectInvestmentsTransferPercentToPercentBuyEnterPercentFragment2(investmentsTransferPercentToPercentBuyEnterPercentFragment);
    }

    /**
     * Forwards to the helper that injects the color manager field.
     */
    @Override
    public void injectInvestmentsTransferPercentToPercentSellEnterPercentFragment(InvestmentsTransferPercentToPercentSellEnterPercentFragment investmentsTransferPercentToPercentSellEnterPercentFragment) {
      injectInvestmentsTransferPercentToPercentSellEnterPercentFragment2(investmentsTransferPercentToPercentSellEnterPercentFragment);
    }

    @Override
    public void injectProductEligibilityInfoFragment(ProductEligibilityInfoFragment productEligibilityInfoFragment) {
      injectProductEligibilityInfoFragment2(productEligibilityInfoFragment);
    }

    /**
     * Forwards to the helper that injects the shared ThemeStyler.
     */
    @Override
    public void injectProfileFragment(ProfileFragment profileFragment) {
      injectProfileFragment2(profileFragment);
    }

    /**
     * The only fragment that receives two values; see injectScreenBaseFragment2.
     */
    @Override
    public void injectScreenBaseFragment(ScreenBaseFragment screenBaseFragment) {
      injectScreenBaseFragment2(screenBaseFragment);
    }

    /**
     * Fetches the ThemeStyler from the root, creating it and its dependencies on first use.
     */
    private ThemeInjectable injectBaseScreen2(ThemeInjectable instance) {
      RecordFieldInjector.injectThemeStyler(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    /**
     * The colorManager field receives the ThemeStyler from colorManagerProvider, the same instance
     * every other screen gets.
     */
    private AcceptDocumentFragment injectAcceptDocumentFragment2(AcceptDocumentFragment instance) {
      AcceptDocumentFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private BarcodeManualEntryFragment injectBarcodeManualEntryFragment2(
        BarcodeManualEntryFragment instance) {
      BarcodeManualEntryFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    /**
     * Same single-field injection as the other fragment helpers.
     */
    private BarcodeScannerFragment injectBarcodeScannerFragment2(BarcodeScannerFragment instance) {
      BarcodeScannerFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private DebitCardDetailsFragment injectDebitCardDetailsFragment2(
        DebitCardDetailsFragment instance) {
      DebitCardDetailsFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private DebitCardLostStolenFragment injectDebitCardLostStolenFragment2(
        DebitCardLostStolenFragment instance) {
      DebitCardLostStolenFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private DebitCardsFragment injectDebitCardsFragment2(DebitCardsFragment instance) {
      DebitCardsFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    /**
     * Same single-field injection of the shared ThemeStyler.
     */
    private HsaTransactionAccountsFragment injectHsaTransactionAccountsFragment2(
        HsaTransactionAccountsFragment instance) {
      HsaTransactionAccountsFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment injectInvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment2(
        InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment instance) {
      InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment injectInvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment2(
        InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment instance) {
      InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private InvestmentsRealignAndUpdateEnterPercentFragment injectInvestmentsRealignAndUpdateEnterPercentFragment2(
        InvestmentsRealignAndUpdateEnterPercentFragment instance) {
      InvestmentsRealignAndUpdateEnterPercentFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private InvestmentsRealignEnterPercentFragment injectInvestmentsRealignEnterPercentFragment2(
        InvestmentsRealignEnterPercentFragment instance) {
      InvestmentsRealignEnterPercentFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    /**
     * Same single-field injection of the shared ThemeStyler.
     */
    private InvestmentsSuccessFragment injectInvestmentsSuccessFragment2(
        InvestmentsSuccessFragment instance) {
      InvestmentsSuccessFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment injectInvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment2(
        InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment instance) {
      InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment injectInvestmentsTransferDollarToDollarSellEnterDollarAmountFragment2(
        InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment instance) {
      InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private InvestmentsTransferDollarToPercentBuyEnterPercentFragment injectInvestmentsTransferDollarToPercentBuyEnterPercentFragment2(
        InvestmentsTransferDollarToPercentBuyEnterPercentFragment instance) {
      InvestmentsTransferDollarToPercentBuyEnterPercentFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    /**
     * Same single-field injection as the other helpers.
     */
    private InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment injectInvestmentsTransferDollarToPercentSellEnterDollarAmountFragment2(
        InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment instance) {
      InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private InvestmentsTransferPercentToPercentBuyEnterPercentFragment injectInvestmentsTransferPercentToPercentBuyEnterPercentFragment2(
        InvestmentsTransferPercentToPercentBuyEnterPercentFragment instance) {
      InvestmentsTransferPercentToPercentBuyEnterPercentFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private InvestmentsTransferPercentToPercentSellEnterPercentFragment injectInvestmentsTransferPercentToPercentSellEnterPercentFragment2(
        InvestmentsTransferPercentToPercentSellEnterPercentFragment instance) {
      InvestmentsTransferPercentToPercentSellEnterPercentFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    /**
     * Same single-field injection of the shared ThemeStyler.
     */
    private ProductEligibilityInfoFragment injectProductEligibilityInfoFragment2(
        ProductEligibilityInfoFragment instance) {
      ProductEligibilityInfoFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    private ProfileFragment injectProfileFragment2(ProfileFragment instance) {
      ProfileFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }

    /**
     * Sets the startup bundle manager, then the color manager; both are root singletons, so the
     * order only decides which get() creates them first.
     */
    private ScreenBaseFragment injectScreenBaseFragment2(ScreenBaseFragment instance) {
      ScreenBaseFragment_MembersInjector.injectStartupBundleManager(instance, componentImpl.startupBundleManagerProvider.get());
      ScreenBaseFragment_MembersInjector.injectColorManager(instance, componentImpl.colorManagerProvider.get());
      return instance;
    }
  }

  /**
   * Collects modules for the root component; contextModule is required, and appModule stays null
   * until build supplies a default.
   */
  public static final class Builder {
    private dagger.hilt.android.internal.modules.ApplicationContextModule contextModule;

    private di.AppModule appModule;

    private Builder() {
    }

    public Builder applicationContextModule(dagger.hilt.android.internal.modules.ApplicationContextModule contextModule) {
      // A null module is rejected at the setter.
      this.contextModule = dagger.internal.Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Throws IllegalStateException when applicationContextModule was never called; a null
     * appModule is replaced with a new di.AppModule, then the root is returned as a
     * BaseInjectedService.
     */
    public BaseInjectedService build() {
      dagger.internal.Preconditions.checkBuilderRequirement(contextModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
      if (appModule == null) {
        this.appModule = new di.AppModule();
      }
      return new DaggerMobileBenefitsComponent(contextModule, appModule);
    }
  }
}
