// Stand-in for MagicIndicator's UIUtil (not served by the registries here): only dip2px, which the app calls.
package net.lucode.hackware.magicindicator.buildins

import android.content.Context

object UIUtil {
    @JvmStatic
    fun dip2px(context: Context, dpValue: Double): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5).toInt()
}
