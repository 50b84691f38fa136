/*
 * Installs the common setting view model's binds module into Hilt's ViewModelComponent so that
 * this view model can be constructed.
 */
package tortatia;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = {"dagger.hilt.android.components.ViewModelComponent"}, modules = {"com.syvitia.android.hub.setting.vm.CommonSettingViewModel_HiltModules.BindsModule"})
public class CommonSettingViewModelBindsRegistration {
}
