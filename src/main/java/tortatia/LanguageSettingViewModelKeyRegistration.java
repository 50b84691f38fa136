/*
 * Installs the language setting view model's key module into ActivityRetainedComponent, where Hilt
 * collects the view models it can supply.
 */
package tortatia;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = {"dagger.hilt.android.components.ActivityRetainedComponent"}, modules = {"com.syvitia.android.hub.setting.vm.LanguageSettingViewModel_HiltModules.KeyModule"})
public class LanguageSettingViewModelKeyRegistration {
}
