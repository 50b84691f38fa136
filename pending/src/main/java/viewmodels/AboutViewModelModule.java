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

import com.syvitia.android.hub.setting.vm.AboutViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * The map key and the key-set string must both equal the view model's fully qualified class name,
 * or the lookup by class name finds no entry.
 */
@OriginatingElement(
    topLevelClass = AboutViewModel.class
)
public final class AboutViewModelModule {
  // Binds the view model into the map keyed by its class name.
  @Module
  @ClassBinding(ViewModelType.class)
  public abstract static class BindsModule {
    /**
     * If AboutViewModel is renamed or moved, this key must change to match it exactly.
     */
    @Binds
    @IntoMap
    @StringKey("com.syvitia.android.hub.setting.vm.AboutViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(AboutViewModel vm);
  }

  // Contributes the view model's class name to the key set.
  @Module
  @ClassBinding(ViewModelKey.class)
  public static final class ClassNameProvider {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provideClassName() {
      // Must stay identical to the StringKey on bindViewModel above.
      return "com.syvitia.android.hub.setting.vm.AboutViewModel";
    }
  }
}
