/* Stand-in for Google Play services' OnCanceledListener (not served by the registry). */
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
