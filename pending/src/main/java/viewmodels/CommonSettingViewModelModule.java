package viewmodels;

import annotations.IntoMap;
import annotations.IntoSet;
import annotations.StringKey;

import install.ClassBinding;

import inject.Binds;
import inject.Module;
import inject.Provides;

import component.ViewModelKey;
import component.ViewModelType;

import codegen.OriginatingElement;

import androidx.lifecycle.ViewModel;

import com.syvitia.android.hub.setting.vm.CommonSettingViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * Both bindings below depend on the exact fully qualified name of CommonSettingViewModel; a
 * mismatch between them leaves the view model unreachable by name.
 */
@OriginatingElement(
    topLevelClass = CommonSettingViewModel.class
)
public final class CommonSettingViewModelModule {
  // Binds the view model into the map keyed by its class name.
  @Module
  @ClassBinding(ViewModelType.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.syvitia.android.hub.setting.vm.CommonSettingViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(CommonSettingViewModel vm);
  }

  // Contributes the view model's class name to the key set.
  @Module
  @ClassBinding(ViewModelKey.class)
  public static final class ClassNameProvider {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provideClassName() {
      // Any rename of CommonSettingViewModel must be mirrored here and in the StringKey.
      return "com.syvitia.android.hub.setting.vm.CommonSettingViewModel";
    }
  }
}
