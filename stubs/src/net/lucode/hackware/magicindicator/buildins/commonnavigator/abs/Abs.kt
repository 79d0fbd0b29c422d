// Stand-in for MagicIndicator's navigator contracts (not served by the registries here), written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context
import android.view.View

abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView
    abstract fun getIndicator(context: Context): IPagerIndicator?
}

/** A tab title, told when it is selected and deselected. */
interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
}

/** The mark under the selected title. */
interface IPagerIndicator {
    fun onPageSelected(title: View)
}
