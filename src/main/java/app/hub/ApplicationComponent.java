/*
 * Declares the Hilt component types of the app's Dagger graph, together with the entry-point
 * interfaces that hilt-android's managers cast each component to. Each nested abstract class
 * implements GeneratedComponent and a Hilt component marker. Entry-point getters the managers
 * require are implemented here by delegating to abstract accessors that the graph provides.
 * Parents hand out child builders: singleton to activity-retained and service, activity-retained
 * to activity, activity to fragment, view and view model, and fragment to view-with-fragment. The
 * nested ComponentBuilder interfaces narrow each builder base's build() to the matching component
 * type.
 */
package app.hub;

import androidx.lifecycle.ViewModel;

import com.syvitia.android.hub.HubApplication;
import com.syvitia.android.hub.HubApplication_GeneratedInjector;
import com.syvitia.android.hub.main.ui.LoginActivity_GeneratedInjector;
import com.syvitia.android.hub.main.ui.MainActivity_GeneratedInjector;
import com.syvitia.android.hub.main.ui.SplashActivity_GeneratedInjector;
import com.syvitia.android.hub.setting.ui.AboutActivity;
import com.syvitia.android.hub.setting.ui.AboutActivity_GeneratedInjector;
import com.syvitia.android.hub.setting.ui.CommonSettingActivity_GeneratedInjector;
import com.syvitia.android.hub.setting.ui.LanguageSettingActivity_GeneratedInjector;
import com.syvitia.android.hub.setting.ui.CommonSettingActivity;
import com.syvitia.android.hub.setting.ui.LanguageSettingActivity;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import app.hub.component.ActivityComponentBuilderBase;
import app.hub.component.ViewWithFragmentComponentBuilderBase;
import app.hub.component.ServiceComponentBuilderBase;
import app.hub.component.FragmentComponentBuilderBase;
import app.hub.component.ActivityRetainedComponentBuilderBase;
import app.hub.component.ViewComponentBuilderBase;
import app.hub.component.ViewModelComponentBuilderBase;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The app's component types that HubDaggerComponent implements, one a Hilt scope. Each also carries
 * the entry points through which hilt-android's managers reach it, answered by the graph's own
 * members.
 */
public final class ApplicationComponent {
    /**
     * A holder of nested types only; it is never instantiated.
     */
    private ApplicationComponent() {
    }

    /**
     * Root component. BaseHubApplication casts the component it builds to
     * HubApplication_GeneratedInjector, which this type implements, and hilt-android casts it to
     * the other entry points listed here.
     */
    public abstract static class SingletonComponent implements GeneratedComponent, HubApplication_GeneratedInjector,
            dagger.hilt.components.SingletonComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            ServiceComponentManager.ServiceComponentBuilderEntryPoint,
            FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        @Override
        public abstract void injectApplication(HubApplication hubApplication);

        public abstract ServiceComponentBuilderBase newServiceComponentBuilder();

        public abstract ActivityRetainedComponentBuilderBase newActivityRetainedComponentBuilder();

        public abstract Set<Boolean> emptyBooleanSet();

        /**
         * Reached by the activity-retained component manager through the builder entry point; it
         * returns the graph's newActivityRetainedComponentBuilder unchanged.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return newActivityRetainedComponentBuilder();
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            // Reached by ServiceComponentManager to build a component for each service.
            return newServiceComponentBuilder();
        }

        /**
         * Answers FragmentGetContextFix's flag lookup with whatever Boolean set the graph binds
         * for emptyBooleanSet.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return emptyBooleanSet();
        }
    }

    /**
     * Gives the retained lifecycle and the per-activity builder to hilt-android's managers through
     * the two entry points.
     */
    public abstract static class ActivityRetainedComponent implements GeneratedComponent,
            dagger.hilt.android.components.ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        public abstract ActivityRetainedLifecycle activityRetainedLifecycle();

        public abstract ActivityComponentBuilderBase newActivityComponentBuilder();

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return activityRetainedLifecycle();
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return newActivityComponentBuilder();
        }

        /**
         * Narrowing build() lets the graph's builder return this concrete type while callers see
         * only the base interface.
         */
        public interface ComponentBuilder extends ActivityRetainedComponentBuilderBase {
            @Override
            ActivityRetainedComponent build();
        }
    }

    /**
     * Activities listed as injectors receive their fields through this component, which also hands
     * out the fragment, view and view-model builders.
     */
    public abstract static class ActivityComponent implements GeneratedComponent,
            dagger.hilt.android.components.ActivityComponent,
            SplashActivity_GeneratedInjector, LoginActivity_GeneratedInjector, MainActivity_GeneratedInjector,
            CommonSettingActivity_GeneratedInjector, LanguageSettingActivity_GeneratedInjector, AboutActivity_GeneratedInjector,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint,
            DefaultViewModelFactories.ActivityEntryPoint {
        public abstract void injectCommonSettingActivity(CommonSettingActivity activity);

        public abstract void injectLanguageSettingActivity(LanguageSettingActivity activity);

        public abstract void injectAboutActivity(AboutActivity activity);

        @Override
        public abstract FragmentComponentBuilderBase fragmentComponentBuilder();

        @Override
        public abstract ViewComponentBuilderBase viewComponentBuilder();

        public abstract ViewModelComponentBuilderBase viewModelComponentBuilder();

        /**
         * The set of view-model keys the graph knows about; the graph implements it.
         */
        public abstract Set<String> getViewModelKeys();

        public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltViewModelFactory();

        /**
         * The activity's default view-model factory comes from getHiltViewModelFactory;
         * FragmentComponent maps the same getter the same way.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return getHiltViewModelFactory();
        }

        public interface ComponentBuilder extends ActivityComponentBuilderBase {
            @Override
            ActivityComponent build();
        }
    }

    /**
     * Created from ActivityComponent's fragmentComponentBuilder, and in turn hands out the builder
     * for views attached to a fragment.
     */
    public abstract static class FragmentComponent implements GeneratedComponent,
            dagger.hilt.android.components.FragmentComponent,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            DefaultViewModelFactories.FragmentEntryPoint {
        @Override
        public abstract ViewWithFragmentComponentBuilderBase viewWithFragmentComponentBuilder();

        public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltViewModelFactory();

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return getHiltViewModelFactory();
        }

        public interface ComponentBuilder extends FragmentComponentBuilderBase {
            @Override
            FragmentComponent build();
        }
    }

    /**
     * A leaf component: it adds nothing beyond its builder type.
     */
    public abstract static class ViewComponent implements GeneratedComponent,
            dagger.hilt.android.components.ViewComponent {
        public interface ComponentBuilder extends ViewComponentBuilderBase {
            @Override
            ViewComponent build();
        }
    }

    public abstract static class ViewWithFragmentComponent implements GeneratedComponent,
            dagger.hilt.android.components.ViewWithFragmentComponent {
        public interface ComponentBuilder extends ViewWithFragmentComponentBuilderBase {
            @Override
            ViewWithFragmentComponent build();
        }
    }

    /**
     * HiltViewModelFactory reads getHiltViewModelMap to find a view-model provider by its string
     * key.
     */
    public abstract static class ViewModelComponent implements GeneratedComponent,
            dagger.hilt.android.components.ViewModelComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        public abstract Map<String, Provider<ViewModel>> viewModelProviders();

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            return viewModelProviders();
        }

        public interface ComponentBuilder extends ViewModelComponentBuilderBase {
            @Override
            ViewModelComponent build();
        }
    }

    /**
     * A leaf component built through ServiceComponentBuilderBase, which SingletonComponent hands
     * out.
     */
    public abstract static class ServiceComponent implements GeneratedComponent,
            dagger.hilt.android.components.ServiceComponent {
        public interface ComponentBuilder extends ServiceComponentBuilderBase {
            @Override
            ServiceComponent build();
        }
    }
}
