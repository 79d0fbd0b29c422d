// Stand-in for the MagicIndicator library (not served by the registries here): the members the app calls,
// written from its callers. A MagicIndicator holds a navigator; FragmentContainerHelper tells it the selected page.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MagicIndicator(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var navigator: CommonNavigator? = null
        set(value) {
            field = value
            removeAllViews()
            value?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        }
}

class FragmentContainerHelper {
    private val indicators = ArrayList<MagicIndicator>()

    fun attachMagicIndicator(indicator: MagicIndicator) {
        indicators.add(indicator)
    }

    fun handlePageSelected(index: Int) {
        indicators.forEach { it.navigator?.onPageSelected(index) }
    }
}
