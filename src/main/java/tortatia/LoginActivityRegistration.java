/*
 * Attaches the login activity's injector entry point to Hilt's ActivityComponent so the activity
 * receives field injection.
 */
package tortatia;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = {"dagger.hilt.android.components.ActivityComponent"}, entryPoints = {"com.syvitia.android.hub.main.ui.LoginActivity_GeneratedInjector"})
public class LoginActivityRegistration {
}
