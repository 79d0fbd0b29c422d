package com.ld.sport.http.core

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class ErrorHandleSubscriber<T>(private val handler: RxErrorHandler) : Observer<T> {
    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {}

    override fun onError(t: Throwable) {
        handler.handleError(t)
    }
}
