package com.ld.sport.ui.preferential.promotions

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ld.sport.R
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.bean.PromotionBean
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler

/** A promotion's screen, opened with the promotion's "id". */
abstract class BasePromotionsActivity : FragmentActivity() {
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        getData()
    }

    /** Loads the promotion; its period goes into tv_time where the layout has one. */
    open fun getData() {
        val id = intent.getStringExtra("id") ?: return
        TicketControllerLoader.getInstance().queryPromotion(id)
            .subscribe(object : ErrorHandleSubscriber<PromotionBean>(RxErrorHandler.newInstance(this)) {
                override fun onNext(t: PromotionBean) {
                    findViewById<TextView?>(R.id.tv_time)?.text = getString(R.string.period, t.startTime, t.endTime)
                }
            })
    }
}
