/*
 * A GLSurfaceView that builds an OpenGL ES 2.0 context rendered by a VideoRender holding one
 * VideoDrawer, and hands every touch event to an optional listener.
 */
package rcvideo.view

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.MotionEvent

class RenderGLSurfaceView : GLSurfaceView {
    var videoRender: VideoRender? = null
    var videoDrawer: VideoDrawer? = null
    private var mOnMultiTouchListener: OnMultiTouchListener? = null

    constructor(context: Context?) : super(context) {
        initRender()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initRender()
    }

    /**
     * The client version must be set before setRenderer, which starts the render thread and may be
     * called only once.
     */
    private fun initRender() {
        //设置版本
        setEGLContextClientVersion(2)
        //设置渲染器
        videoDrawer = VideoDrawer()
        // Seeds the drawer with a fixed 720 by 1080 video size.
        videoDrawer!!.setVideoSize(720, 1080)
        videoRender = VideoRender()
        videoRender!!.addDrawer(videoDrawer!!)
        setRenderer(videoRender)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mOnMultiTouchListener?.onTouch(event)
        // Returning true keeps later events of each gesture coming, even with no listener set.
        return true
    }

    fun setOnMultiTouchListener(l: OnMultiTouchListener?) {
        mOnMultiTouchListener = l
    }

    interface OnMultiTouchListener {
        fun onTouch(event: MotionEvent)
    }

}
