/*
 * Shows the receiver string as a toast through the application context, with short or long
 * duration.
 */
package app.utils

import android.widget.Toast
import com.syvitia.android.hub.HubApplication

fun String.showShortToast()=Toast.makeText(HubApplication.getAppInstance(), this, Toast.LENGTH_SHORT).show()


fun String.showLongToast()=Toast.makeText(HubApplication.getAppInstance(), this, Toast.LENGTH_LONG).show()
