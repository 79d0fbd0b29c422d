// Stand-in for GSYVideoPlayer's CommonUtil (not served by the registries here): only dip2px, which the app calls.
package com.shuyu.gsyvideoplayer.utils

import android.content.Context

object CommonUtil {
    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int =
        (dpValue * (context?.resources?.displayMetrics?.density ?: 1f) + 0.5f).toInt()
}
