/*
 * Tells Hilt to attach the language setting activity's injector entry point to ActivityComponent
 * for field injection.
 */
package tortatia;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = {"dagger.hilt.android.components.ActivityComponent"}, entryPoints = {"com.syvitia.android.hub.setting.ui.LanguageSettingActivity_GeneratedInjector"})
public class LanguageSettingActivityRegistration {
}
