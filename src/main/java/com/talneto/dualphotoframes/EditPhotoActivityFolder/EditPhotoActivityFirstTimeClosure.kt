/*
 * Sizes, places and rotates one of the two photo views from the given frame geometry, then loads
 * the matching bitmap from the activity into it. The view's id picks the path. For the left view,
 * further work goes to EditPhotoActivityFirstTimeClosure1x1 after 100 ms. For the right view,
 * after the same delay, an image matrix centres its bitmap and the activity's dialog is hidden.
 * Both view backgrounds are set to white on every run, whichever view is passed.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Matrix
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.Utils.UtilsCal

internal class EditPhotoActivityFirstTimeClosure(val activity: EditPhotoActivity,
                                                 private val top: Int, private val width: Int, private val height: Int,
                                                 private val left: Int, private val img: ImageView, private val rotation: Int) : Runnable {
    override fun run() {

        val statusBarHeight = activity.statusBarHeight
        val toolBarHeight = UtilsCal.getDpToPixels(60f, activity)

        // The margin is always the raw top value; the status bar and toolbar heights are only
        // logged and never subtracted.
        var topMargineForImage = top
        Log.e("TopMargin", "toolbar-:  " + toolBarHeight.toInt() + "  statusbar:- " + statusBarHeight.toString() + "   topMargin:-  " + topMargineForImage + "   TotleY:- " + top)
        activity.imgRight.setBackgroundColor(activity.resources.getColor(R.color.white))
        activity.imgLeft.setBackgroundColor(activity.resources.getColor(R.color.white))
        // Only the left and top margins are set, so the view is positioned from the parent's
        // top-left corner.
        var params = FrameLayout.LayoutParams(width, height)
        params.setMargins(left, topMargineForImage, 0, 0)
        img.layoutParams = params
        img.rotation = rotation.toFloat()

        if (img.id == R.id.img_left) {
            img.setImageBitmap(activity.imageLeftBitMap)
            Handler().postDelayed(EditPhotoActivityFirstTimeClosure1x1(this), 100)
        } else {

            img.setImageBitmap(activity.imageRightBitmap)
            // Center the right image inside its view once it has been laid out
            Handler().postDelayed({
                activity.imgRight.visibility = View.VISIBLE

                val xCenter = activity.imgRight.width / 1.5f
                val yCenter = activity.imgRight.height / 1.5f

                // Half the gap between view and bitmap size centres the bitmap; for example, a 600
                // px view with a 400 px bitmap gives dx = 100, and a larger bitmap gives a
                // negative offset that crops both sides evenly.
                val dx = ((activity.imgRight.width - activity.imgRight.drawable.intrinsicWidth) / 2f)
                val dy = ((activity.imgRight.height - activity.imgRight.drawable.intrinsicHeight) / 2f)

                Log.e("ImageViewCred", "Right center " + activity.imgRight.width + "   " + activity.imgRight.height)
                val firstTransform = Matrix()
                // A 1.0 scale leaves every point unchanged whatever the pivot, so the matrix
                // amounts to the translation alone.
                firstTransform.setScale(1.0f, 1.0f, xCenter, yCenter)
                firstTransform.preTranslate(dx, dy)
                // The same matrix object is stored on the activity and applied to the view.
                activity.matrixRight = firstTransform
                activity.imgRight.imageMatrix = firstTransform
                activity.imgRight.invalidate()
                activity.hideDialog()
            }, 100)
        }


        // Layout runs later, so this logs the size from before the new layout params take effect.
        Log.e("ImageViewCred", "${img.width}   ${img.height}")
    }
}
