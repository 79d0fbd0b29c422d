// Stand-in for MagicIndicator's CommonNavigator (not served by the registries here): the adapter's titles in a
// horizontal row, one selected at a time, with the adapter's indicator under it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : HorizontalScrollView(context) {
    private val frame = FrameLayout(context)
    private val titles = LinearLayout(context)
    private var indicator: IPagerIndicator? = null
    private var selected = 0

    /** Where the selected title is scrolled to, as a fraction of the width. */
    var scrollPivotX = 0.5f

    /** Titles share the width equally instead of keeping their own. */
    var isAdjustMode = false
        set(value) {
            field = value
            isFillViewport = value
            notifyDataSetChanged()
        }

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** Whether titles are told of pages skimmed over; without a pager nothing is skimmed. */
    private var skimOver = false

    init {
        isHorizontalScrollBarEnabled = false
        addView(frame, FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
    }

    fun setSkimOver(skimOver: Boolean) {
        this.skimOver = skimOver
    }

    /** Builds the titles and the indicator again from the adapter, keeping the selection. */
    fun notifyDataSetChanged() {
        frame.removeAllViews()
        titles.removeAllViews()
        val adapter = adapter ?: return
        for (i in 0 until adapter.getCount()) {
            val params = if (isAdjustMode) LinearLayout.LayoutParams(0, MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
            titles.addView(adapter.getTitleView(context, i) as View, params)
        }
        frame.addView(titles, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        indicator = adapter.getIndicator(context)
        (indicator as View?)?.let { frame.addView(it, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)) }
        onPageSelected(minOf(selected, titles.childCount - 1))
    }

    /** Selects title index (the others deselected) and moves the indicator under it. */
    fun onPageSelected(index: Int) {
        val count = titles.childCount
        if (index !in 0 until count) return
        selected = index
        for (i in 0 until count) {
            val title = titles.getChildAt(i) as IPagerTitleView
            if (i == index) title.onSelected(i, count) else title.onDeselected(i, count)
        }
        val title = titles.getChildAt(index)
        indicator?.onPageSelected(title)
        post { smoothScrollTo((title.left + title.width / 2 - width * scrollPivotX).toInt(), 0) }
    }
}
