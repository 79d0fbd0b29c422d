package com.ld.sport.ui.widget

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.ld.sport.R

/** The plain "no data" view. */
class EmptyView(context: Context?) : AppCompatTextView(context!!) {
    init {
        setText(R.string.no_data)
        gravity = Gravity.CENTER
        minHeight = resources.getDimensionPixelSize(R.dimen.empty_height)
    }
}
