/*
 * Installs the main view model's key module into ActivityRetainedComponent, where Hilt gathers
 * which view models it may provide.
 */
package tortatia;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = {"dagger.hilt.android.components.ActivityRetainedComponent"}, modules = {"com.syvitia.android.hub.main.vm.MainViewModel_HiltModules.KeyModule"})
public class MainViewModelKeyRegistration {
}
