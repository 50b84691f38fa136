/*
 * Wires dependency injection for the app as a tree of Hilt components: a singleton root with
 * service and activity-retained children, activity components under the retained one, and
 * fragment, view and view-with-fragment components under the activity. Each builder collects its
 * one required Android object, checks that it was set, and constructs the matching implementation,
 * handing it references to every ancestor so a child can reach parent bindings. Parents create
 * child builders on demand, so a caller starts from builder() or create() and walks down the tree.
 * The only bindings are the activity-retained lifecycle, cached once per retained component, and
 * five ViewModel classes, built fresh by an id-switched provider and exposed by class name to
 * Hilt's ViewModel factory.
 */
package app.hub;

import app.hub.component.ActivityComponentBuilderBase;
import app.hub.component.ViewWithFragmentComponentBuilderBase;
import app.hub.component.ServiceComponentBuilderBase;
import app.hub.component.FragmentComponentBuilderBase;
import app.hub.component.ActivityRetainedComponentBuilderBase;
import app.hub.component.ViewComponentBuilderBase;
import app.hub.component.ViewModelComponentBuilderBase;
import app.hub.hilt.FragmentGetContextFixModule;
import dagger.hilt.android.ActivityRetainedLifecycle;
import app.hub.module.ApplicationModule;
import app.viewmodel.di.LoginViewModelKeyProvider;
import app.viewmodel.di.MainViewModelKeyProvider;
import viewmodels.AboutViewModelKeySet;
import viewmodels.CommonSettingViewModelKeySet;
import viewmodels.LanguageSettingViewModelKeySet;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import javax.inject.Provider;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.syvitia.android.hub.HubApplication;
import com.syvitia.android.hub.main.ui.LoginActivity;
import com.syvitia.android.hub.main.ui.MainActivity;
import com.syvitia.android.hub.main.ui.SplashActivity;
import com.syvitia.android.hub.main.vm.LoginViewModel;
import com.syvitia.android.hub.main.vm.MainViewModel;
import com.syvitia.android.hub.setting.ui.AboutActivity;
import com.syvitia.android.hub.setting.ui.CommonSettingActivity;
import com.syvitia.android.hub.setting.ui.LanguageSettingActivity;
import com.syvitia.android.hub.setting.vm.AboutViewModel;
import com.syvitia.android.hub.setting.vm.CommonSettingViewModel;
import com.syvitia.android.hub.setting.vm.LanguageSettingViewModel;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Stateless entry point; the only way to obtain a root component is through builder() or create().
 */
@DaggerGenerated
public final class HubDaggerComponent {
  /**
   * Each call returns a new Builder with no shared state.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Equivalent to builder().build(); each call yields a distinct root, so callers must hold on to
   * one instance if components are to share it.
   */
  public static ApplicationComponent.SingletonComponent create() {
    return builder().build();
  }

  /**
   * Holds no module instances; build() needs no inputs, so calling it directly is valid.
   */
  public static final class Builder {
    private Builder() {
    }

    /**
     * The module is only checked for null and then dropped, since the root binds nothing from it;
     * a null argument throws NullPointerException.
     */
    @Deprecated
    public Builder applicationModule(ApplicationModule applicationContextModule) {
      Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Like applicationModule, this only null-checks the module and keeps no reference to it.
     */
    @Deprecated
    public Builder fragmentGetContextFixModule(
        FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    /**
     * Every call constructs a new root, even on the same builder.
     */
    public ApplicationComponent.SingletonComponent build() {
      return new SingletonComponentImpl();
    }
  }

  /**
   * Needs no Android object, only the root, which it passes on to the retained component it
   * builds.
   */
  private static final class ActivityRetainedComponentBuilder implements ApplicationComponent.ActivityRetainedComponent.ComponentBuilder {
    private final SingletonComponentImpl singletonCImpl;

    private ActivityRetainedComponentBuilder(SingletonComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ApplicationComponent.ActivityRetainedComponent build() {
      // Each build creates a separate retained component with its own cached lifecycle.
      return new ActivityRetainedComponentImpl(singletonCImpl);
    }
  }

  /**
   * Collects the Activity for a new activity component under a given root and retained component.
   */
  private static final class ActivityComponentBuilder implements ApplicationComponent.ActivityComponent.ComponentBuilder {
    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    /**
     * Stays null until activity() is called; build() relies on this to detect a missing call.
     */
    private Activity activity;

    private ActivityComponentBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      // A null activity is rejected here, at set time, rather than later in build().
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ApplicationComponent.ActivityComponent build() {
      // Throws if activity() was never called, so no activity component is built without its
      // Activity.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // The activity is handed to the constructor, which does not keep it.
      return new ActivityComponentImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builds fragment components; receives all three ancestors from the activity component that
   * creates it.
   */
  private static final class FragmentComponentBuilder implements ApplicationComponent.FragmentComponent.ComponentBuilder {
    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityComponentImpl activityCImpl;

    /**
     * Null until fragment() is called; checked in build().
     */
    private Fragment fragment;

    private FragmentComponentBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl,
        ActivityComponentImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public ApplicationComponent.FragmentComponent build() {
      // Throws when fragment() was skipped, so a fragment component always comes from a non-null
      // Fragment.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds view components attached to an activity, not to a fragment; compare
   * ViewWithFragmentComponentBuilder.
   */
  private static final class ViewComponentBuilder implements ApplicationComponent.ViewComponent.ComponentBuilder {
    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityComponentImpl activityCImpl;

    private View view;

    private ViewComponentBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityComponentImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewComponentBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ApplicationComponent.ViewComponent build() {
      // Throws if view() was never called.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewComponentImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Like ViewComponentBuilder but also carries the fragment component, giving four ancestor
   * references.
   */
  private static final class ViewWithFragmentComponentBuilder implements ApplicationComponent.ViewWithFragmentComponent.ComponentBuilder {
    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityComponentImpl activityCImpl;

    private final FragmentComponentImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentComponentBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityComponentImpl activityCImpl,
        FragmentComponentImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ApplicationComponent.ViewWithFragmentComponent build() {
      // Throws if view() was never called; the fragment reference comes from the constructor.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentComponentImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Parent is the activity-retained component rather than the activity component, so ViewModel
   * components hold no reference to a specific activity.
   */
  private static final class ViewModelComponentBuilder implements ApplicationComponent.ViewModelComponent.ComponentBuilder {
    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    /**
     * The SavedStateHandle is the one required input; it stays null until handle() is called.
     */
    private SavedStateHandle handle;

    private ViewModelComponentBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelComponentBuilder handle(SavedStateHandle handle) {
      this.handle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ApplicationComponent.ViewModelComponent build() {
      // Throws if handle() was never called, so every ViewModel component is built with a handle.
      Preconditions.checkBuilderRequirement(handle, SavedStateHandle.class);
      return new ViewModelComponentImpl(singletonCImpl, activityRetainedCImpl, handle);
    }
  }

  /**
   * Service components hang directly off the root and carry no activity ancestry.
   */
  private static final class ServiceComponentBuilder implements ApplicationComponent.ServiceComponent.ComponentBuilder {
    private final SingletonComponentImpl singletonCImpl;

    private Service service;

    private ServiceComponentBuilder(SingletonComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceComponentBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ApplicationComponent.ServiceComponent build() {
      // Throws if service() was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(singletonCImpl, service);
    }
  }

  /**
   * Root of the tree; holds no bindings of its own and mainly hands itself to child builders.
   */
  private static final class SingletonComponentImpl extends ApplicationComponent.SingletonComponent {
    /**
     * Self-reference passed to child builders so every descendant points back to this same root.
     */
    private final SingletonComponentImpl singletonCImpl = this;

    private SingletonComponentImpl() {


    }

    /**
     * Empty body: nothing is injected into the application object.
     */
    @Override
    public void injectApplication(HubApplication hubApplication) {
    }

    @Override
    public ServiceComponentBuilderBase newServiceComponentBuilder() {
      // A new builder per call; the built service component shares this root.
      return new ServiceComponentBuilder(singletonCImpl);
    }

    @Override
    public ActivityRetainedComponentBuilderBase newActivityRetainedComponentBuilder() {
      // Each retained component built from this builder gets its own lifecycle instance.
      return new ActivityRetainedComponentBuilder(singletonCImpl);
    }

    @Override
    public Set<Boolean> emptyBooleanSet() {
      // Returns an immutable empty set rather than building one.
      return Collections.<Boolean>emptySet();
    }
  }

  /**
   * Sits between the root and activity components; owns the one scoped binding in this file, the
   * retained lifecycle.
   */
  private static final class ActivityRetainedComponentImpl extends ApplicationComponent.ActivityRetainedComponent {
    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl = this;

    /**
     * Typed as Object so the shared SwitchingProvider can serve it; activityRetainedLifecycle()
     * casts it back.
     */
    private Provider<Object> activityRetainedLifecycleProvider;

    private ActivityRetainedComponentImpl(SingletonComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      // Must run in the constructor, because activityRetainedLifecycle() dereferences the provider
      // that initialize() assigns.
      initialize();
    }

    private void initialize() {
      // DoubleCheck makes the first get() create the lifecycle and every later get() return that
      // same instance, giving one lifecycle per retained component.
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<Object>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityRetainedLifecycle activityRetainedLifecycle() {
      // Safe to cast only because id 0 in SwitchingProvider returns the lifecycle object.
      return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilderBase newActivityComponentBuilder() {
      // Activity builders from one retained component share its lifecycle provider.
      return new ActivityComponentBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Chooses what to create by its integer id; only id 0 is defined at this level.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonCImpl;

      private final ActivityRetainedComponentImpl activityRetainedCImpl;

      private final int id;

      private SwitchingProvider(SingletonComponentImpl singletonCImpl,
          ActivityRetainedComponentImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Id 0 is the only id initialize() passes, so this branch serves the lifecycle provider.
        if (id == 0) {
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
        }
        // Any other id is a wiring error and fails with the id in the message.
        throw new AssertionError(id);
      }
    }
  }

  /**
   * Stores its four ancestors and offers no bindings; the View passed in is not kept.
   */
  private static final class ViewWithFragmentComponentImpl extends ApplicationComponent.ViewWithFragmentComponent {
    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityComponentImpl activityCImpl;

    private final FragmentComponentImpl fragmentCImpl;

    private final ViewWithFragmentComponentImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentComponentImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityComponentImpl activityCImpl,
        FragmentComponentImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Stores its ancestors so it can create view-with-fragment builders and borrow the activity's
   * ViewModel factory; the Fragment passed in is not kept.
   */
  private static final class FragmentComponentImpl extends ApplicationComponent.FragmentComponent {
    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityComponentImpl activityCImpl;

    private final FragmentComponentImpl fragmentCImpl = this;

    private FragmentComponentImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityComponentImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public ViewWithFragmentComponentBuilderBase viewWithFragmentComponentBuilder() {
      // Passes this fragment component as the fourth ancestor of the new builder.
      return new ViewWithFragmentComponentBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltViewModelFactory() {
      // Delegates to the host activity component, so a fragment gets the same key set and the same
      // kind of ViewModel component builder as its activity.
      return activityCImpl.getHiltViewModelFactory();
    }
  }

  /**
   * Keeps references to its ancestors only; the View argument is not stored and no bindings are
   * exposed.
   */
  private static final class ViewComponentImpl extends ApplicationComponent.ViewComponent {
    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityComponentImpl activityCImpl;

    private final ViewComponentImpl viewCImpl = this;

    private ViewComponentImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, ActivityComponentImpl activityCImpl,
        View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Keeps only the root and the retained component; the Activity argument is dropped after
   * construction.
   */
  private static final class ActivityComponentImpl extends ApplicationComponent.ActivityComponent {
    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityComponentImpl activityCImpl = this;

    private ActivityComponentImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Like the five activity methods below, this has an empty body, so no members are injected
     * into these activities.
     */
    @Override
    public void injectSplashActivity(SplashActivity arg0) {
    }

    @Override
    public void injectLoginActivity(LoginActivity arg0) {
    }

    @Override
    public void injectMainActivity(MainActivity arg0) {
    }

    @Override
    public void injectCommonSettingActivity(CommonSettingActivity arg0) {
    }

    @Override
    public void injectLanguageSettingActivity(LanguageSettingActivity arg0) {
    }

    @Override
    public void injectAboutActivity(AboutActivity arg0) {
    }

    @Override
    public FragmentComponentBuilderBase fragmentComponentBuilder() {
      // Each call returns a fresh fragment builder tied to this activity and its ancestors.
      return new FragmentComponentBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilderBase viewComponentBuilder() {
      // Returns a new builder for views attached directly to this activity.
      return new ViewComponentBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewModelComponentBuilderBase viewModelComponentBuilder() {
      // Passes only the root and retained component; the activity itself is not a parent of the
      // ViewModel component.
      return new ViewModelComponentBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Builds a new set on every call from five sources: three from the KeySet classes and two
      // from the KeyProvider classes; the 5 is the expected size.
      return SetBuilder.<String>newSetBuilder(5).add(AboutViewModelKeySet.newInstance()).add(CommonSettingViewModelKeySet.newInstance()).add(LanguageSettingViewModelKeySet.newInstance()).add(LoginViewModelKeyProvider.getKey()).add(MainViewModelKeyProvider.getKey()).build();
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltViewModelFactory() {
      // Creates a new factory per call from the current key set and a fresh
      // ViewModelComponentBuilder, which must be given a SavedStateHandle before it can build.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(singletonCImpl, activityRetainedCImpl));
    }
  }

  /**
   * Holds only the root; the Service passed in is not stored.
   */
  private static final class ServiceComponentImpl extends ApplicationComponent.ServiceComponent {
    private final SingletonComponentImpl singletonCImpl;

    private final ServiceComponentImpl serviceCImpl = this;

    private ServiceComponentImpl(SingletonComponentImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * Built once per ViewModel request with a SavedStateHandle; exposes the five ViewModel providers
   * by class name.
   */
  private static final class ViewModelComponentImpl extends ApplicationComponent.ViewModelComponent {
    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ViewModelComponentImpl viewModelCImpl = this;

    /**
     * The five provider fields are set in initialize() and read by viewModelProviders().
     */
    private Provider<AboutViewModel> aboutViewModelProvider;

    private Provider<CommonSettingViewModel> commonSettingViewModelProvider;

    private Provider<LanguageSettingViewModel> languageSettingViewModelProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private ViewModelComponentImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // Must precede any call to viewModelProviders(), which reads the provider fields assigned
      // here.
      initialize(savedStateHandleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      // Each id here must match its case in SwitchingProvider.get(): 0 About, 1 CommonSetting, 2
      // LanguageSetting, 3 Login, 4 Main; a mismatched id would build the wrong class behind a
      // typed provider.
      this.aboutViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.commonSettingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.languageSettingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
    }

    @Override
    public Map<String, Provider<ViewModel>> viewModelProviders() {
      // Builds a new map per call, keyed by each ViewModel's fully qualified class name; the raw
      // Provider casts widen the specific provider types to Provider<ViewModel>. Looking up the
      // MainViewModel name returns the provider with id 4.
      return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(5).put("com.syvitia.android.hub.setting.vm.AboutViewModel", ((Provider) aboutViewModelProvider)).put("com.syvitia.android.hub.setting.vm.CommonSettingViewModel", ((Provider) commonSettingViewModelProvider)).put("com.syvitia.android.hub.setting.vm.LanguageSettingViewModel", ((Provider) languageSettingViewModelProvider)).put("com.syvitia.android.hub.main.vm.LoginViewModel", ((Provider) loginViewModelProvider)).put("com.syvitia.android.hub.main.vm.MainViewModel", ((Provider) mainViewModelProvider)).build();
    }

    /**
     * One class stands in for five providers, selected by id.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonCImpl;

      private final ActivityRetainedComponentImpl activityRetainedCImpl;

      private final ViewModelComponentImpl viewModelCImpl;

      private final int id;

      private SwitchingProvider(SingletonComponentImpl singletonCImpl,
          ActivityRetainedComponentImpl activityRetainedCImpl, ViewModelComponentImpl viewModelCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Providers are not wrapped in DoubleCheck, so each get() constructs a new ViewModel; for
        // example id 2 always yields a fresh LanguageSettingViewModel.
        switch (id) {
          case 0: // com.syvitia.android.hub.setting.vm.AboutViewModel 
          return (T) new AboutViewModel();

          case 1: // com.syvitia.android.hub.setting.vm.CommonSettingViewModel 
          return (T) new CommonSettingViewModel();

          case 2: // com.syvitia.android.hub.setting.vm.LanguageSettingViewModel 
          return (T) new LanguageSettingViewModel();

          case 3: // com.syvitia.android.hub.main.vm.LoginViewModel 
          return (T) new LoginViewModel();

          case 4: // com.syvitia.android.hub.main.vm.MainViewModel 
          return (T) new MainViewModel();

          // Ids outside 0 to 4 never come from initialize(); any other id fails with an
          // AssertionError carrying the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
