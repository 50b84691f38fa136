/*
 * Registers CommonSettingViewModel with Hilt's view-model lookup in two halves that share one
 * string. BindsModule, in ViewModelComponent, maps the class's fully qualified name to the
 * injected instance as a ViewModel. ClassNameProvider, in ActivityRetainedComponent, adds the same
 * name to the key set.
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

import com.syvitia.android.hub.setting.vm.CommonSettingViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@OriginatingElement(
    topLevelClass = CommonSettingViewModel.class
)
public final class CommonSettingViewModelModule {
  // Binds the view model into the map keyed by its class name.
  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.syvitia.android.hub.setting.vm.CommonSettingViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(CommonSettingViewModel vm);
  }

  // Contributes the view model's class name to the key set.
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class ClassNameProvider {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provideClassName() {
      // The fully qualified class name: a rename or package move of CommonSettingViewModel must
      // update this and the map key together.
      return "com.syvitia.android.hub.setting.vm.CommonSettingViewModel";
    }
  }
}
