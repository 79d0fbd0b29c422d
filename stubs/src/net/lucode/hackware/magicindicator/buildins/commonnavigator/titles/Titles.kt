// Stand-in for MagicIndicator's title views (not served by the registries here), written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/** A title made of any content view; its listener is told of selection. */
class CommonPagerTitleView(context: Context) : FrameLayout(context), IPagerTitleView {
    var onPagerTitleChangeListener: OnPagerTitleChangeListener? = null

    interface OnPagerTitleChangeListener {
        fun onSelected(index: Int, totalCount: Int)
        fun onDeselected(index: Int, totalCount: Int)
        fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)
        fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
    }

    fun setContentView(view: View) {
        removeAllViews()
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onSelected(index: Int, totalCount: Int) {
        onPagerTitleChangeListener?.onSelected(index, totalCount)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        onPagerTitleChangeListener?.onDeselected(index, totalCount)
    }
}

/** A text title in normalColor, or selectedColor while selected. */
open class SimplePagerTitleView(context: Context) : TextView(context), IPagerTitleView {
    var normalColor = 0
    var selectedColor = 0

    override fun onSelected(index: Int, totalCount: Int) = setTextColor(selectedColor)

    override fun onDeselected(index: Int, totalCount: Int) = setTextColor(normalColor)
}
