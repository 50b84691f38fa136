/*
 * Supplies reusable Observable transformers that subscribe upstream on the IO scheduler and
 * deliver emissions either on the Android main thread or on a scheduler wrapping
 * getBusinessExecutor().
 */
package app.storage

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RxTransformers {
    companion object {
        fun <T> ioToMain(): ObservableTransformer<T, T> = ObservableTransformer {
            it.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

        fun <T> ioToBusiness(): ObservableTransformer<T, T> = ObservableTransformer {
            it.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.from(getBusinessExecutor()))
        }

    }
}
