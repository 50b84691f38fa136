/*
 * Dagger factory for MainViewModel. get builds a new view model with its no-argument constructor
 * on every call, while create always returns the single factory object kept in the nested holder.
 */
package app.viewmodel.di;

import com.syvitia.android.hub.main.vm.MainViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MainViewModelFactory implements Factory<MainViewModel> {
  @Override
  public MainViewModel get() {
    return newInstance();
  }

  public static MainViewModelFactory create() {
    return MainViewModelFactoryHolder.getInstance();
  }

  public static MainViewModel newInstance() {
    return new MainViewModel();
  }

  /**
   * The holder class is loaded, and INSTANCE built, on the first call to create.
   */
  public static final class MainViewModelFactoryHolder {
    public static final MainViewModelFactory INSTANCE = new MainViewModelFactory();

    public static MainViewModelFactory getInstance() {
      return INSTANCE;
    }
  }
}
