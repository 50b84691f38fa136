/*
 * Wraps a preconfigured OkHttp client and Retrofit instance and builds service interfaces from
 * them. It also tracks the observers and disposables that callers register, so clearRequests can
 * cancel all of them at once.
 */
package app.network

import com.blankj.utilcode.util.ThreadUtils
import io.reactivex.disposables.Disposable
import okhttp3.OkHttpClient
import retrofit2.Retrofit

open class RequestManager (var clients: HttpClientFactory.IHttpClients) {
    private val okHttpClient: OkHttpClient = clients.client
    private val retrofit: Retrofit = clients.retrofit

    /**
     * Both sets hold only what callers add; nothing here registers or removes entries on its own.
     */
    var observers: MutableSet<BaseObserver<*>> = HashSet()
    var disposables: MutableSet<Disposable> = HashSet()

    /**
     * Cancels only entries not yet disposed, then empties both sets so the manager can be reused.
     */
    fun clearRequests(){
        for (item in observers){
            if(!item.isRequestDisposed()){
                item.cancel()
            }
        }
        observers.clear()
        for (item in disposables){
            if(!item.isDisposed){
                item.dispose()
            }
        }
        disposables.clear()
    }

    fun evictCache() {
        // Eviction works on the cache's storage, so it runs on the IO pool. A client without a
        // cache makes it a no-op.
        ThreadUtils.executeByIo(
            object : ThreadUtils.SimpleTask<Any?>() {
                override fun doInBackground(): Any? {
                    okHttpClient.cache()?.evictAll()
                    return null
                }

                override fun onSuccess(result: Any?) {

                }
            }
        )
    }

    open fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun removeDisposable(disposable: Disposable) {
        disposables.remove(disposable)
    }

    fun addObserver(baseObserver: BaseObserver<*>){
        this.observers.add(baseObserver)
    }

    fun removeObserver(baseObserver: BaseObserver<*>){
        observers.remove(baseObserver)
    }

}
