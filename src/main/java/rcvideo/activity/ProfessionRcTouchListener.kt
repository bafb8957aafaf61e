/*
 * Forwards each pointer of a multi-touch event on the video surface to ProfessionRcActivity,
 * converting view coordinates into the remote screen's iWidth by iHeight space.
 */
package rcvideo.activity

import android.view.MotionEvent
import com.britero.cp.R
import rcvideo.view.RenderGLSurfaceView

class ProfessionRcTouchListener(
    private val mTempCoords: MotionEvent.PointerCoords,
    private val owner: ProfessionRcActivity
) : RenderGLSurfaceView.OnMultiTouchListener {
    /**
     * Each pointer in the event causes its own sendTouchEvent call, and every call carries the
     * same event.action and pointerCount.
     */
    override fun onTouch(event: MotionEvent) {
        val count = event.pointerCount
        for (i in 0 until count) {
            val pointId = event.getPointerId(i)
            // The coordinates land in the shared mTempCoords buffer, which each pass of the loop
            // replaces.
            event.getPointerCoords(i, mTempCoords)
            val x = mTempCoords.x
            val y = mTempCoords.y
            // Scale view coordinates to the remote screen size
            if (owner.ori == 1) {
                // Dividing the Float x or y by the Int view size gives a fractional position. For
                // example, y 400 on a view 800 high with iHeight 1920 gives 1920 * 0.5 = 960.
                owner.sendTouchEvent(
                    pointId, event.action,
                    (owner.iWidth * (x / owner.findViewById<RenderGLSurfaceView>(R.id.videoSurfaceView).width)),
                    (owner.iHeight * (y / owner.findViewById<RenderGLSurfaceView>(R.id.videoSurfaceView).height)),
                    event.pointerCount
                )
            } else {
                owner.sendTouchEvent(
                    pointId, event.action,
                    (owner.iWidth * (x / owner.findViewById<RenderGLSurfaceView>(R.id.videoSurfaceView).width)),
                    (owner.iHeight * (y / owner.findViewById<RenderGLSurfaceView>(R.id.videoSurfaceView).height)),
                    event.pointerCount
                )
            }
        }
    }
}
