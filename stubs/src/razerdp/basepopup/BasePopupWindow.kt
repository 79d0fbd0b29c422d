// Stand-in for razerdp's BasePopup library (not served by the registries here), on android.widget.PopupWindow:
// the members the app calls, written from its callers.
package razerdp.basepopup

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.PopupWindow

open class BasePopupWindow(val context: Context) {
    private val popupWindow = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    private var showAnimation: Animation? = null
    private var dismissAnimation: Animation? = null

    fun setContentView(layoutId: Int) {
        popupWindow.contentView = LayoutInflater.from(context).inflate(layoutId, FrameLayout(context), false)
    }

    fun <T : View> findViewById(id: Int): T = popupWindow.contentView.findViewById(id)

    /** A tap outside (or back) dismisses the popup. */
    fun setOutSideDismiss(outSideDismiss: Boolean) {
        popupWindow.isOutsideTouchable = outSideDismiss
        popupWindow.isFocusable = outSideDismiss
    }

    fun setShowAnimation(animation: Animation) {
        showAnimation = animation
    }

    fun setDismissAnimation(animation: Animation) {
        dismissAnimation = animation
    }

    /** Shows the popup centred over the activity, playing the show animation on its content. */
    fun showPopupWindow() {
        popupWindow.showAtLocation((context as Activity).window.decorView, Gravity.CENTER, 0, 0)
        showAnimation?.let { popupWindow.contentView.startAnimation(it) }
    }

    /** Plays the dismiss animation on the content, then closes the popup. */
    fun dismiss() {
        val animation = dismissAnimation ?: return popupWindow.dismiss()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) = popupWindow.dismiss()
        })
        popupWindow.contentView.startAnimation(animation)
    }
}
