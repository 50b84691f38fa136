/* Stand-in for Google Play services Tasks: listener of a Task. */
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
