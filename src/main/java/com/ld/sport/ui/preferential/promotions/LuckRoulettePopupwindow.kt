package com.ld.sport.ui.preferential.promotions

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ld.sport.R
import razerdp.basepopup.BasePopupWindow

/** A draw's result: won or not, and the prize's remark. */
class LuckRoulettePopupwindow(context: Context, isWinning: Boolean, remark: String) : BasePopupWindow(context) {
    init {
        setContentView(R.layout.popup_lucky_result)
        findViewById<TextView>(R.id.tv_title).setText(if (isWinning) R.string.lucky_win else R.string.lucky_no_win)
        findViewById<TextView>(R.id.tv_content).text = remark
        findViewById<View>(R.id.tv_close).setOnClickListener { dismiss() }
    }
}
