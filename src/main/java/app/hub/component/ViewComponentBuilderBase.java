package app.hub.component;

import dagger.hilt.android.internal.builders.ViewComponentBuilder;

/**
 * The view component builder as HubDaggerComponent returns it: Hilt's ViewComponentBuilder.
 */
public interface ViewComponentBuilderBase extends ViewComponentBuilder {
}
