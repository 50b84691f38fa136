/*
 * Installs the About view model's binds module into Hilt's ViewModelComponent so that view model
 * can be created there.
 */
package tortatia;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = {"dagger.hilt.android.components.ViewModelComponent"}, modules = {"com.syvitia.android.hub.setting.vm.AboutViewModel_HiltModules.BindsModule"})
public class AboutViewModelBindsRegistration {
}
