/*
 * Registers MainViewModel with Hilt through two nested modules tied together by one class name
 * string. The activity-retained module adds the name to the HiltViewModelMap key set, so Hilt
 * treats the class as a Hilt view model. The view-model module binds the MainViewModel instance
 * into the ViewModel map under that same name.
 */
package app.viewmodel.di;

import androidx.lifecycle.ViewModel;

import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

import com.syvitia.android.hub.main.vm.MainViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoSet;

@OriginatingElement(
  topLevelClass = MainViewModel.class
)
public final class MainViewModelHiltModule {
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class MainViewModelClassNameHolder {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String getViewModelClassName() {
      // Has to match the StringKey below and the real class name, or Hilt finds no map entry for
      // the key.
      return "com.syvitia.android.hub.main.vm.MainViewModel";
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class MainViewModelBinding {
    /**
     * Binds maps the MainViewModel that Dagger supplies to a ViewModel entry, with no body of its
     * own.
     */
    @HiltViewModelMap
    @IntoMap
    @StringKey("com.syvitia.android.hub.main.vm.MainViewModel")
    @Binds
    public abstract ViewModel bindMainViewModel(MainViewModel vm);
  }
}
