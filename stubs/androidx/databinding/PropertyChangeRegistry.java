/*
 * Stand-in for androidx.databinding:databinding-runtime (PropertyChangeRegistry), which the registry
 * doesn't serve: the list of property callbacks of an Observable.
 */
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public class PropertyChangeRegistry {
    private final List<Observable.OnPropertyChangedCallback> callbacks = new ArrayList<>();

    public synchronized void add(Observable.OnPropertyChangedCallback callback) {
        // A null callback is silently ignored here, whereas the library's CallbackRegistry throws
        // IllegalArgumentException for null.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void remove(Observable.OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyCallbacks(Observable sender, int propertyId, Void unused) {
        List<Observable.OnPropertyChangedCallback> copy;
        synchronized (this) {
            copy = new ArrayList<>(callbacks);
        }
        for (Observable.OnPropertyChangedCallback callback : copy) {
            callback.onPropertyChanged(sender, propertyId);
        }
    }
}
