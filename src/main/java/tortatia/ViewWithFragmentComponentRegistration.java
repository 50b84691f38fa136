/*
 * Adds Hilt's view-with-fragment component builder entry point to FragmentComponent, so views
 * inside a fragment can build their component from that fragment's component.
 */
package tortatia;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = {"dagger.hilt.android.components.FragmentComponent"}, entryPoints = {"dagger.hilt.android.internal.managers.ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint"})
public class ViewWithFragmentComponentRegistration {
}
