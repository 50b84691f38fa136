package generated;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Held by the Hilt_* activities: the component manager whose component injects them, as Hilt's
 * runtime looks it up.
 */
public interface ComponentOwner extends GeneratedComponentManagerHolder {
    GeneratedComponentManager<?> getComponentManager();

    /**
     * Implementers supply getComponentManager; Hilt's runtime keeps calling componentManager.
     */
    @Override
    default GeneratedComponentManager<?> componentManager() {
        return getComponentManager();
    }
}
