/*
 * Base presenter: holds the attached view and the HTTP API, and runs each request on the io
 * scheduler with its subscriber on the main thread until the view detaches.
 */
package com.britero.cp.net

import com.core.network.schedulers.CommonSubscriber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

open class IPresenter<V> {
    var mView: V? = null
    val mCenterApi: CenterApi by lazy { CenterApi.create() }
    private val mDisposables = CompositeDisposable()

    fun attachView(view: V) {
        mView = view
    }

    fun detachView() {
        mView = null
        mDisposables.clear()
    }

    fun <T> addHttpSubscribe(observable: Observable<T>, subscriber: CommonSubscriber<T>) {
        mDisposables.add(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(subscriber))
    }
}
