/*
 * Supplies LanguageSettingViewModel instances to the Dagger graph. get calls newInstance, which
 * invokes the no-argument constructor, so every call returns a distinct new view model. create
 * returns the one factory instance kept by InstanceHolder, as the factory holds no state of its
 * own.
 */
package viewmodels;

import com.syvitia.android.hub.setting.vm.LanguageSettingViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LanguageSettingViewModelFactory implements Factory<LanguageSettingViewModel> {
  @Override
  public LanguageSettingViewModel get() {
    return newInstance();
  }

  public static LanguageSettingViewModelFactory create() {
    return InstanceHolder.getInstance();
  }

  public static LanguageSettingViewModel newInstance() {
    // No constructor arguments, so this factory has no providers to hold.
    return new LanguageSettingViewModel();
  }

  public static final class InstanceHolder {
    public static final LanguageSettingViewModelFactory INSTANCE = new LanguageSettingViewModelFactory();

    public static LanguageSettingViewModelFactory getInstance() {
      return INSTANCE;
    }
  }
}
