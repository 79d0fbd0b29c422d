package com.ld.sport.http.core

import android.content.Context
import android.widget.Toast

/** Shows a failed request's message as a toast; without a context it shows nothing. */
class RxErrorHandler private constructor(private val context: Context?) {
    fun handleError(t: Throwable) {
        context ?: return
        Toast.makeText(context, t.message ?: t.toString(), Toast.LENGTH_SHORT).show()
    }

    companion object {
        fun newInstance(context: Context?) = RxErrorHandler(context)
    }
}
