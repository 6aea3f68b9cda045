// Stand-in for ImageMatrixTouchHandler (com.bogdwellers.pinchtozoom), which no reachable registry
// serves: a pinch scales the touched ImageView's matrix around the pinch's focus.
package com.bogdwellers.pinchtozoom

import android.content.Context
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

class ImageMatrixTouchHandler(context: Context) : View.OnTouchListener {
    private var view: ImageView? = null
    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            val img = view ?: return false
            val m = Matrix(img.imageMatrix)
            m.postScale(d.scaleFactor, d.scaleFactor, d.focusX, d.focusY)
            img.scaleType = ImageView.ScaleType.MATRIX
            img.imageMatrix = m
            return true
        }
    })

    /**
     * Only pinch scaling happens here, and the library's handler also pans.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        view = v as ImageView
        return detector.onTouchEvent(event)
    }
}
