package app.hub.component;

import dagger.hilt.android.internal.builders.ServiceComponentBuilder;

/**
 * The service component builder as HubDaggerComponent returns it: Hilt's ServiceComponentBuilder.
 */
public interface ServiceComponentBuilderBase extends ServiceComponentBuilder {
}
