/*
 * A pager tab title that centres its text and pads all four sides by the app's tab_padding
 * dimension, applied once when the view is built.
 */
package com.ld.sport.ui.widget

import android.content.Context
import android.view.Gravity
import com.ld.sport.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/** The app's tab title. */
class MySimplePagerTitleView(context: Context) : SimplePagerTitleView(context) {
    init {
        gravity = Gravity.CENTER
        val padding = resources.getDimensionPixelSize(R.dimen.tab_padding)
        setPadding(padding, padding, padding, padding)
    }
}
