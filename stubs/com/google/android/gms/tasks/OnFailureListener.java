/* Stand-in for Google Play services' OnFailureListener (not served by the registry). */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
