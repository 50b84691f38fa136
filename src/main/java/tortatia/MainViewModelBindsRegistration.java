/*
 * Installs the main view model's binds module into Hilt's ViewModelComponent so that the main view
 * model can be created.
 */
package tortatia;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = {"dagger.hilt.android.components.ViewModelComponent"}, modules = {"com.syvitia.android.hub.main.vm.MainViewModel_HiltModules.BindsModule"})
public class MainViewModelBindsRegistration {
}
