/*
 * Base ViewModel tied to the application instance that also acts as a data binding Observable. It
 * hands callback registration and change notifications to a PropertyChangeRegistry, and loading
 * starts as false.
 */
package com.syvitia.android.hub.base

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.syvitia.android.hub.HubApplication

open class BaseViewModel : AndroidViewModel(HubApplication.getAppInstance()), Observable {
    open val loading = MutableLiveData(false)
    private val callbackRegistry = PropertyChangeRegistry()

    /**
     * Field id 0 tells listeners that all properties changed.
     */
    fun notifyChange() {
        callbackRegistry.notifyCallbacks(this, 0, null)
    }

    fun notifyPropertyChanged(fieldId: Int) {
        callbackRegistry.notifyCallbacks(this, fieldId, null)
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
        callbackRegistry.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
        callbackRegistry.remove(callback)
    }
}
