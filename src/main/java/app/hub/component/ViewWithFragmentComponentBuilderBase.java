package app.hub.component;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

/**
 * The view-with-fragment component builder as HubDaggerComponent returns it: Hilt's ViewWithFragmentComponentBuilder.
 */
public interface ViewWithFragmentComponentBuilderBase extends ViewWithFragmentComponentBuilder {
}
