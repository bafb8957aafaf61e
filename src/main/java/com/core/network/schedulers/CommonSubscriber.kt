/*
 * Observer of one request: the response, or the error as an ApiException, reaches requestComplete.
 */
package com.core.network.schedulers

import com.core.network.exception.ApiException
import io.reactivex.observers.DisposableObserver

abstract class CommonSubscriber<T> : DisposableObserver<T>() {

    open fun requestComplete(response: T?, e: ApiException?) {}

    override fun onNext(t: T) {
        requestComplete(t, null)
    }

    override fun onError(e: Throwable) {
        requestComplete(null, ApiException.from(e))
    }

    override fun onComplete() {}
}
