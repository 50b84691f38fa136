/*
 * Supplies CommonSettingViewModel instances to the Dagger graph. get forwards to newInstance,
 * which calls the no-argument constructor, so each request yields a new view model rather than a
 * cached one. create always returns the shared factory that InstanceHolder builds once.
 */
package viewmodels;

import com.syvitia.android.hub.setting.vm.CommonSettingViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CommonSettingViewModelFactory implements Factory<CommonSettingViewModel> {
  @Override
  public CommonSettingViewModel get() {
    return newInstance();
  }

  public static CommonSettingViewModelFactory create() {
    return InstanceHolder.getInstance();
  }

  public static CommonSettingViewModel newInstance() {
    // Takes no dependencies, so the constructor needs no arguments.
    return new CommonSettingViewModel();
  }

  public static final class InstanceHolder {
    public static final CommonSettingViewModelFactory INSTANCE = new CommonSettingViewModelFactory();

    public static CommonSettingViewModelFactory getInstance() {
      return INSTANCE;
    }
  }
}
