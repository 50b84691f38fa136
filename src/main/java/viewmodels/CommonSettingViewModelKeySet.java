/*
 * Supplies the CommonSettingViewModel key-set string. Both get and newInstance read
 * CommonSettingViewModelModule.ClassNameProvider.provideClassName and pass it through
 * checkNotNullFromProvides, which throws if the provides method returned null. create returns the
 * single stateless factory held by InstanceHolder.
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
public final class CommonSettingViewModelKeySet implements Factory<String> {
  @Override
  public String get() {
    return newInstance();
  }

  public static CommonSettingViewModelKeySet create() {
    return InstanceHolder.getInstance();
  }

  public static String newInstance() {
    // Static call, so no module object has to be built.
    return Preconditions.checkNotNullFromProvides(CommonSettingViewModelModule.ClassNameProvider.provideClassName());
  }

  public static final class InstanceHolder {
    public static final CommonSettingViewModelKeySet INSTANCE = new CommonSettingViewModelKeySet();

    public static CommonSettingViewModelKeySet getInstance() {
      return INSTANCE;
    }
  }
}
