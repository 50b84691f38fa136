/*
 * Supplies the AboutViewModel key-set string. get and newInstance both call the module's
 * provideClassName and pass the result through checkNotNullFromProvides, which throws if a
 * provides method returned null. create returns the single factory kept in InstanceHolder.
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
public final class AboutViewModelKeySet implements Factory<String> {
  @Override
  public String get() {
    return newInstance();
  }

  public static AboutViewModelKeySet create() {
    return InstanceHolder.getInstance();
  }

  public static String newInstance() {
    // Calls the static provides method directly, so no module instance is needed.
    return Preconditions.checkNotNullFromProvides(AboutViewModelModule.ClassNameProvider.provideClassName());
  }

  public static final class InstanceHolder {
    public static final AboutViewModelKeySet INSTANCE = new AboutViewModelKeySet();

    public static AboutViewModelKeySet getInstance() {
      return INSTANCE;
    }
  }
}
