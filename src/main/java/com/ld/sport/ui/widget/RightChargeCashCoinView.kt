/*
 * Builds a row of tappable coin labels. setCoinData clears the view and then adds one padded
 * TextView per CoinBean, and tapping a label posts that same CoinBean on the default EventBus.
 */
package com.ld.sport.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.sport.R
import com.ld.sport.http.bean.CoinBean
import org.greenrobot.eventbus.EventBus

/** The coin view: one entry per coin; a tap posts that coin on the EventBus. */
class RightChargeCashCoinView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun setCoinData(list: List<CoinBean>) {
        // Clearing first means a repeated call replaces the labels instead of adding to them. An
        // empty list leaves the view empty.
        removeAllViews()
        for (coin in list) {
            val tv = TextView(context)
            tv.text = coin.name
            val padding = resources.getDimensionPixelSize(R.dimen.tab_padding)
            tv.setPadding(padding, padding, padding, padding)
            tv.setOnClickListener { EventBus.getDefault().post(coin) }
            addView(tv)
        }
    }
}
