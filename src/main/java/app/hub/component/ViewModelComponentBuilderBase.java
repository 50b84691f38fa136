package app.hub.component;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

/**
 * The view-model component builder as HubDaggerComponent returns it: Hilt's ViewModelComponentBuilder,
 * whose saved-state handle the graph takes through handle(). The graph's view models take no
 * lifecycle, so the one Hilt hands in is not kept.
 */
public interface ViewModelComponentBuilderBase extends ViewModelComponentBuilder {
    ViewModelComponentBuilderBase handle(SavedStateHandle handle);

    /**
     * Hilt's setter forwards to handle(), so the graph's own builder method receives the
     * saved-state handle.
     */
    @Override
    default ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        return handle(handle);
    }

    /**
     * The lifecycle is dropped and this same builder returned, so chained builder calls keep
     * working.
     */
    @Override
    default ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
        return this;
    }
}
