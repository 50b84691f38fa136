package generated;

import dagger.hilt.internal.UnsafeCasts;

/**
 * The unchecked cast with which a Hilt_* activity hands itself to its injector.
 */
public final class ContextUnwrapper {
    private ContextUnwrapper() {
    }

    /**
     * Unchecked: a wrong T fails only where the result is used.
     */
    public static <T> T unwrap(Object instance) {
        return UnsafeCasts.unsafeCast(instance);
    }
}
