/*
 * Stand-in for androidx.viewbinding:viewbinding (ViewBinding), which the registry doesn't serve:
 * only the member that the committed bindings call.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
