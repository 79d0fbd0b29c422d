// Stand-in for MagicIndicator's LinePagerIndicator (not served by the registries here): a rounded line under the
// selected title, written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    /** MODE_EXACTLY: lineWidth wide; otherwise as wide as the title. */
    var mode = 0
    var yOffset = 0f
    var lineWidth = 0f
    var lineHeight = 0f
    var roundRadius = 0f
    private var title: View? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setColors(vararg colors: Int) {
        paint.color = colors.first()
    }

    override fun onPageSelected(title: View) {
        this.title = title
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val title = title ?: return
        val width = if (mode == MODE_EXACTLY) lineWidth else title.width.toFloat()
        val centre = (title.left + title.right) / 2f
        val bottom = height - yOffset
        canvas.drawRoundRect(RectF(centre - width / 2, bottom - lineHeight, centre + width / 2, bottom), roundRadius, roundRadius, paint)
    }

    companion object {
        const val MODE_EXACTLY = 2
    }
}
