package app.rx

/**
 * An observer of an RxJava stream.
 */
typealias StreamObserver<T> = io.reactivex.Observer<T>
