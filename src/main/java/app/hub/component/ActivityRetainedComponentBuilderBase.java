package app.hub.component;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

/**
 * The activity-retained component builder as HubDaggerComponent returns it: Hilt's ActivityRetainedComponentBuilder.
 */
public interface ActivityRetainedComponentBuilderBase extends ActivityRetainedComponentBuilder {
}
