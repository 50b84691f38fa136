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

import com.syvitia.android.hub.setting.vm.LanguageSettingViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * The map key and the key-set entry must both equal LanguageSettingViewModel's fully qualified
 * name, or resolving it by name fails.
 */
@OriginatingElement(
    topLevelClass = LanguageSettingViewModel.class
)
public final class LanguageSettingViewModelModule {
  // Binds the view model into the map keyed by its class name.
  @Module
  @ClassBinding(ViewModelType.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.syvitia.android.hub.setting.vm.LanguageSettingViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(LanguageSettingViewModel vm);
  }

  // Contributes the view model's class name to the key set.
  @Module
  @ClassBinding(ViewModelKey.class)
  public static final class ClassNameProvider {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provideClassName() {
      // Keep this equal to the StringKey on bindViewModel whenever the class is renamed or moved.
      return "com.syvitia.android.hub.setting.vm.LanguageSettingViewModel";
    }
  }
}
