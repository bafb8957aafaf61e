/*
 * Turns multi-touch events from the video surface into remote touch commands, scaling each pointer
 * from view pixels to the remote screen size held by NewCloudPhoneActivity.
 */
package rcvideo.activity

import android.view.MotionEvent
import com.britero.cp.R
import rcvideo.view.RenderGLSurfaceView

class NewCloudPhoneTouchListener(
    private val mTempCoords: MotionEvent.PointerCoords,
    private val owner: NewCloudPhoneActivity
) : RenderGLSurfaceView.OnMultiTouchListener {
    override fun onTouch(event: MotionEvent) {
        val count = event.pointerCount
        for (i in 0 until count) {
            val pointId = event.getPointerId(i)
            // mTempCoords is one reused buffer that is overwritten for each pointer, so x and y
            // must be read before the next pass.
            event.getPointerCoords(i, mTempCoords)
            val x = mTempCoords.x
            val y = mTempCoords.y
            // Scale view coordinates to the remote screen size
            if (owner.ori == 1) {
                // Example: with a view 540 wide, iWidth 1080 and x 270, this sends 1080 * (270 /
                // 540) = 540. Every pointer is sent with the same event.action and the total
                // pointer count.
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
