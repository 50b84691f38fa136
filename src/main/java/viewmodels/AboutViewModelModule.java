/*
 * Registers AboutViewModel with Hilt's view-model lookup in two halves that must agree on one
 * string. BindsModule, installed in ViewModelComponent, puts the injected instance into the
 * ViewModel map under the class's fully qualified name. ClassNameProvider, installed in
 * ActivityRetainedComponent, adds that same name to the key set.
 */
package viewmodels;

import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

import dagger.hilt.InstallIn;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;

import dagger.hilt.codegen.OriginatingElement;

import androidx.lifecycle.ViewModel;

import com.syvitia.android.hub.setting.vm.AboutViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@OriginatingElement(
    topLevelClass = AboutViewModel.class
)
public final class AboutViewModelModule {
  // Binds the view model into the map keyed by its class name.
  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.syvitia.android.hub.setting.vm.AboutViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(AboutViewModel vm);
  }

  // Contributes the view model's class name to the key set.
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class ClassNameProvider {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provideClassName() {
      // The fully qualified class name: renaming or moving AboutViewModel means updating this and
      // the map key together.
      return "com.syvitia.android.hub.setting.vm.AboutViewModel";
    }
  }
}
