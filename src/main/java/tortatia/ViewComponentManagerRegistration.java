/*
 * Adds Hilt's view component builder entry point to ActivityComponent, letting views hosted by an
 * activity obtain a ViewComponent from it.
 */
package tortatia;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = {"dagger.hilt.android.components.ActivityComponent"}, entryPoints = {"dagger.hilt.android.internal.managers.ViewComponentManager.ViewComponentBuilderEntryPoint"})
public class ViewComponentManagerRegistration {
}
