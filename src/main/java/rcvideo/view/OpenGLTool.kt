/*
 * OpenGL helpers of the video view.
 */
package rcvideo.view

import android.opengl.GLES20

object OpenGLTool {
    /** Generates the given number of texture names. */
    fun createTextureIds(count: Int): IntArray? {
        if (count <= 0) return null
        val ids = IntArray(count)
        GLES20.glGenTextures(count, ids, 0)
        return ids
    }
}
