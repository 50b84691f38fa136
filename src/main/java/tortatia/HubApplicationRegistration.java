/*
 * Attaches the hub application's injector entry point to Hilt's SingletonComponent so the
 * application object gets injected.
 */
package tortatia;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = {"dagger.hilt.components.SingletonComponent"}, entryPoints = {"com.syvitia.android.hub.HubApplication_GeneratedInjector"})
public class HubApplicationRegistration {
}
