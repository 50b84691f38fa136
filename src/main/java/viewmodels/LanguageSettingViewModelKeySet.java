/*
 * Supplies the LanguageSettingViewModel key-set string. get and newInstance both fetch
 * LanguageSettingViewModelModule.ClassNameProvider.provideClassName and run it through
 * checkNotNullFromProvides, which throws if the provides method returned null. create always
 * returns the single factory created in InstanceHolder.
 */
package viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class LanguageSettingViewModelKeySet implements Factory<String> {
  @Override
  public String get() {
    return newInstance();
  }

  public static LanguageSettingViewModelKeySet create() {
    return InstanceHolder.getInstance();
  }

  public static String newInstance() {
    // The provides method is static, so it is called without building its module.
    return Preconditions.checkNotNullFromProvides(LanguageSettingViewModelModule.ClassNameProvider.provideClassName());
  }

  public static final class InstanceHolder {
    public static final LanguageSettingViewModelKeySet INSTANCE = new LanguageSettingViewModelKeySet();

    public static LanguageSettingViewModelKeySet getInstance() {
      return INSTANCE;
    }
  }
}
