/*
 * Supplies AboutViewModel instances to the Dagger graph. get delegates to newInstance, which calls
 * the no-argument constructor, so every request builds a fresh view model. create hands back the
 * one factory object held by InstanceHolder instead of building another.
 */
package viewmodels;

import com.syvitia.android.hub.setting.vm.AboutViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AboutViewModelFactory implements Factory<AboutViewModel> {
  @Override
  public AboutViewModel get() {
    return newInstance();
  }

  public static AboutViewModelFactory create() {
    return InstanceHolder.getInstance();
  }

  public static AboutViewModel newInstance() {
    return new AboutViewModel();
  }

  public static final class InstanceHolder {
    /**
     * Built once when InstanceHolder is first loaded, because the factory keeps no state.
     */
    public static final AboutViewModelFactory INSTANCE = new AboutViewModelFactory();

    public static AboutViewModelFactory getInstance() {
      return INSTANCE;
    }
  }
}
