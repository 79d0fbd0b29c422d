package com.ld.sport.ui.games

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/** Snaps a horizontal grid so that a column starts at the row's start. */
class StartSnapHelper : LinearSnapHelper() {
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val helper = OrientationHelper.createHorizontalHelper(layoutManager)
        return intArrayOf(helper.getDecoratedStart(targetView) - helper.startAfterPadding, 0)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val grid = layoutManager as GridLayoutManager
        val first = grid.findFirstVisibleItemPosition()
        // At the row's end nothing snaps, so the last column stays whole.
        if (first == RecyclerView.NO_POSITION || grid.findLastCompletelyVisibleItemPosition() == grid.itemCount - 1) return null
        val view = grid.findViewByPosition(first) ?: return null
        val helper = OrientationHelper.createHorizontalHelper(grid)
        // The first visible column, unless less than half of it shows: then the next one.
        return if (helper.getDecoratedEnd(view) * 2 >= helper.getDecoratedMeasurement(view)) view
        else grid.findViewByPosition(first + grid.spanCount)
    }
}
