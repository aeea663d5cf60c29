package com.talneto.dualphotoframes.MyCreationsActivityFolder

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

// Puts the same space on every side of each item.
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.right = space
        outRect.top = space
        outRect.bottom = space
    }
}
