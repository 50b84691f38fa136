/*
 * Dagger factory for the KeySet-qualified String. get and getKey both return the name provided by
 * MainViewModelHiltModule, and create returns one shared factory held in the nested holder.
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
public final class MainViewModelKeyProvider implements Factory<String> {
  @Override
  public String get() {
    return getKey();
  }

  public static MainViewModelKeyProvider create() {
    return MainViewModelKeyProviderHolder.getInstance();
  }

  public static String getKey() {
    // checkNotNullFromProvides throws a NullPointerException if the provides method yields null;
    // otherwise the name is returned unchanged.
    return Preconditions.checkNotNullFromProvides(MainViewModelHiltModule.MainViewModelClassNameHolder.getViewModelClassName());
  }

  public static final class MainViewModelKeyProviderHolder {
    public static final MainViewModelKeyProvider INSTANCE = new MainViewModelKeyProvider();

    public static MainViewModelKeyProvider getInstance() {
      return INSTANCE;
    }
  }
}
