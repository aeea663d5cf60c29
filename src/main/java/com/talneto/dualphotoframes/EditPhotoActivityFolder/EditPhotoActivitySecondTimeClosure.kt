/*
 * Places one photo slot in its FrameLayout from the given margins, size and rotation, with img's
 * id choosing the left or right fields. After 100 ms it resets that slot's image matrix and
 * renders the view into the matching bitmap field. Handler() binds to the calling thread's Looper,
 * so run needs a thread that has one, such as the UI thread.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.talneto.dualphotoframes.R

class EditPhotoActivitySecondTimeClosure(internal var activity: EditPhotoActivity, internal var top: Int, internal var width: Int, internal var height: Int, internal var left: Int, internal var img: ImageView, internal var rotation: Int, internal var comesFrom: String) : Runnable {

    override fun run() {
        activity.imgRight.setBackgroundColor(activity.resources.getColor(R.color.white))
        activity.imgLeft.setBackgroundColor(activity.resources.getColor(R.color.white))
        val params = FrameLayout.LayoutParams(width, height)
        params.setMargins(left, top, 0, 0)
        params.width = width
        params.height = height
        img.layoutParams = params
        img.requestLayout()
        img.rotation = rotation.toFloat()
        // The old drawable is cleared first. The delayed block reads drawable sizes with no null
        // check, so the bitmap set here must be non-null.
        img.setImageBitmap(null)
        if (img.id == R.id.img_left) {
            img.setImageBitmap(activity.imageLeftBitMap)

            var handler = Handler()
            // The delay gives the layout pass requested above a chance to run before imgLeft's
            // width and height are read.
            handler.postDelayed({
                activity.imgLeft.visibility = View.VISIBLE
                // With scale 1 the setScale call changes nothing, so the matrix is only a shift by
                // the spare space divided by 1.5. For example, a 600 px view holding a 300 px
                // drawable gives (600 - 300) / 1.5 = 200 px.
                var redundantXSpace = activity.imgLeft.width - activity.imgLeft.drawable.intrinsicWidth.toFloat()
                redundantXSpace /= 1.5f
                var redundantYSpace = activity.imgLeft.height - activity.imgLeft.drawable.intrinsicHeight.toFloat()
                redundantYSpace /= 1.5f
                var tmpScale = 1f
                val centerX = activity.imgLeft.width / 1.5f
                val centerY = activity.imgLeft.height / 1.5f
                val matrix = Matrix()
                matrix.setScale(tmpScale, tmpScale, centerX, centerY)
                matrix.preTranslate(redundantXSpace, redundantYSpace)
                activity.matrixLeft = matrix
                activity.imgLeft.imageMatrix = matrix

                if (activity.imageLeftBitMap != null) {
                    // The decoded bitmap is replaced by a blank RGB_565 one of the same size and
                    // the view is drawn into it. Afterwards the field holds the view's rendered
                    // look, with no alpha.
                    activity.imageLeftBitMap = Bitmap.createBitmap(activity.imageLeftBitMap!!.width, activity.imageLeftBitMap!!.height, Bitmap.Config.RGB_565)
                    val c = Canvas(activity.imageLeftBitMap!!)
                    activity.imgLeft.draw(c)
                }
            }, 100)

        } else {
            img.setImageBitmap(activity.imageRightBitmap)
            var handler = Handler()
            handler.postDelayed({
                activity.imgRight.visibility = View.VISIBLE
                var redundantXSpace = activity.imgRight.width - activity.imgRight.drawable.intrinsicWidth.toFloat()
                redundantXSpace /= 1.5f
                var redundantYSpace = activity.imgRight.height - activity.imgRight.drawable.intrinsicHeight.toFloat()
                redundantYSpace /= 1.5f
                var tmpScale = 1f
                val centerX = activity.imgRight.width / 1.5f
                val centerY = activity.imgRight.height / 1.5f
                val matrix = Matrix()
                matrix.setScale(tmpScale, tmpScale, centerX, centerY)
                matrix.preTranslate(redundantXSpace, redundantYSpace)
                activity.matrixRight = matrix
                activity.imgRight.imageMatrix = matrix


                // Unlike the left branch, this snapshot takes the view's size rather than the old
                // bitmap's. Only this branch calls hideDialog, and only when comesFrom is "frame".
                activity.imageRightBitmap = Bitmap.createBitmap(activity.imgRight.width, activity.imgRight.height, Bitmap.Config.RGB_565)
                val c = Canvas(activity.imageRightBitmap!!)
                activity.imgRight.draw(c)
                if (comesFrom == "frame") {
                    activity.hideDialog()
                }
            }, 100)
        }
    }
}
