package app.hub.component;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

/**
 * The fragment component builder as HubDaggerComponent returns it: Hilt's FragmentComponentBuilder.
 */
public interface FragmentComponentBuilderBase extends FragmentComponentBuilder {
}
