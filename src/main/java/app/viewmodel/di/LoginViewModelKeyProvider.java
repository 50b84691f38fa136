/*
 * Dagger factory for the KeySet-qualified String. get and getKey both return the class name from
 * the provides method in LoginViewModelHiltModule, and create returns one shared factory kept in
 * the nested holder.
 */
package app.viewmodel.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class LoginViewModelKeyProvider implements Factory<String> {
  @Override
  public String get() {
    return getKey();
  }

  public static LoginViewModelKeyProvider create() {
    return LoginViewModelKeyProviderHolder.getInstance();
  }

  public static String getKey() {
    // checkNotNullFromProvides throws a NullPointerException if the provides method returns null;
    // otherwise it passes the name through.
    return Preconditions.checkNotNullFromProvides(LoginViewModelHiltModule.LoginViewModelClassNameHolder.getViewModelClassName());
  }

  public static final class LoginViewModelKeyProviderHolder {
    public static final LoginViewModelKeyProvider INSTANCE = new LoginViewModelKeyProvider();

    public static LoginViewModelKeyProvider getInstance() {
      return INSTANCE;
    }
  }
}
