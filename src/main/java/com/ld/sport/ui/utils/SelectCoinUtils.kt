package com.ld.sport.ui.utils

import android.app.Activity
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.bean.CoinBean
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler

object SelectCoinUtils {
    /** Loads the coins and hands them to the callback. */
    fun getCoinData(activity: Activity, callback: (List<CoinBean>) -> Unit) {
        TicketControllerLoader.getInstance().queryCoinList()
            .subscribe(object : ErrorHandleSubscriber<List<CoinBean>>(RxErrorHandler.newInstance(activity)) {
                override fun onNext(t: List<CoinBean>) = callback(t)
            })
    }
}
