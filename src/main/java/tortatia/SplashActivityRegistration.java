/*
 * Tells Hilt to attach the splash activity's injector entry point to ActivityComponent, enabling
 * field injection for that activity.
 */
package tortatia;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = {"dagger.hilt.android.components.ActivityComponent"}, entryPoints = {"com.syvitia.android.hub.main.ui.SplashActivity_GeneratedInjector"})
public class SplashActivityRegistration {
}
