/*
 * Adds Hilt's fragment component builder entry point to ActivityComponent, letting fragments in an
 * activity obtain their FragmentComponent from it.
 */
package tortatia;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = {"dagger.hilt.android.components.ActivityComponent"}, entryPoints = {"dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint"})
public class FragmentComponentBuilderRegistration {
}
