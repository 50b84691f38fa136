/*
 * Registers LoginViewModel with Hilt through two nested modules that must use the same fully
 * qualified class name string. One adds the name to the HiltViewModelMap key set in the
 * activity-retained component, which marks the class as a Hilt view model. The other binds the
 * LoginViewModel instance into the ViewModel map under that name in the view-model component,
 * where Hilt looks it up.
 */
package app.viewmodel.di;

import androidx.lifecycle.ViewModel;

import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

import com.syvitia.android.hub.main.vm.LoginViewModel;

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
  topLevelClass = LoginViewModel.class
)
public final class LoginViewModelHiltModule {
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class LoginViewModelClassNameHolder {
    @IntoSet
    @Provides
    @HiltViewModelMap.KeySet
    public static String getViewModelClassName() {
      // Must equal the StringKey below and the class's real name; if they differ, the lookup by
      // class name finds no binding.
      return "com.syvitia.android.hub.main.vm.LoginViewModel";
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class LoginViewModelBinding {
    /**
     * Binds exposes the LoginViewModel that Dagger supplies as a ViewModel map entry, with no
     * factory method of its own.
     */
    @HiltViewModelMap
    @IntoMap
    @StringKey("com.syvitia.android.hub.main.vm.LoginViewModel")
    @Binds
    public abstract ViewModel bindLoginViewModel(LoginViewModel vm);
  }
}
