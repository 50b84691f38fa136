/*
 * Dagger factory for LoginViewModel. get builds a fresh view model with its no-argument
 * constructor on every call, while create hands out one shared factory object kept in the nested
 * holder class.
 */
package app.viewmodel.di;

import com.syvitia.android.hub.main.vm.LoginViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LoginViewModelFactory implements Factory<LoginViewModel> {
  @Override
  public LoginViewModel get() {
    return newInstance();
  }

  public static LoginViewModelFactory create() {
    return LoginViewModelFactoryHolder.getInstance();
  }

  public static LoginViewModel newInstance() {
    return new LoginViewModel();
  }

  /**
   * INSTANCE is built when this holder class is first loaded, which happens on the first call to
   * create.
   */
  public static final class LoginViewModelFactoryHolder {
    public static final LoginViewModelFactory INSTANCE = new LoginViewModelFactory();

    public static LoginViewModelFactory getInstance() {
      return INSTANCE;
    }
  }
}
