package app.hub.component;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

/**
 * The activity component builder as HubDaggerComponent returns it: Hilt's ActivityComponentBuilder.
 */
public interface ActivityComponentBuilderBase extends ActivityComponentBuilder {
}
