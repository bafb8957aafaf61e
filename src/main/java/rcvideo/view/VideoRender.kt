/*
 * Renders registered drawers on the GL thread. Surface creation turns on alpha blending and gives
 * each drawer one texture. A size change sets the viewport and passes the size to every drawer.
 * Each frame clears and then draws the drawers in the order they were added. A surface larger than
 * the screen's longer side goes to onFailListener instead.
 */
package rcvideo.view

import android.opengl.GLES20
import android.opengl.GLSurfaceView

import com.velnero.cloud.basevideo.touch.util.ShareData

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class VideoRender : GLSurfaceView.Renderer {

    private val drawers: MutableList<IDrawer> = ArrayList()
    var mWidth = 0
    var mHeight = 0

    //屏幕最大尺寸
    var screenWidth = ShareData.screenWidth
    var screenHeight = ShareData.screenHeight
    fun addDrawer(drawer: IDrawer) {
        drawers.add(drawer)
    }

    override fun onDrawFrame(gl: GL10?) {
        try {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
            for (i in 0 until drawers.size) {
                drawers[i].draw()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        // Both branches apply the same limit. With a 1080 by 2340 screen, screenMax is 2340, so a
        // 2400 by 1080 surface is rejected and the old mWidth and mHeight stay.
        val screenMax = if (screenWidth > screenHeight) screenWidth else screenHeight
        if (screenWidth > screenHeight) {
            if (width > screenMax || height > screenMax) {
                //超过屏幕最大尺寸
                onFailListener?.onFail(width, height)
                return
            }
        } else {
            if (width > screenMax || height > screenMax) {
                //超过屏幕最大尺寸
                onFailListener?.onFail(width, height)
                return
            }

        }
        mWidth = width
        mHeight = height
        GLES20.glViewport(0, 0, width, height)
        for (drawer in drawers) {
            drawer.setWorldSize(width, height)
        }
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        //设置背景颜色RGBA
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        //创建纹理
        val textureIds = OpenGLTool.createTextureIds(drawers.size)!!
        for (i in textureIds.indices) {
            drawers[i].setTextureID(textureIds[i])
        }
    }

    var onFailListener: OnFailListener? = null

    interface OnFailListener {
        fun onFail(width: Int, height: Int)
    }
}
