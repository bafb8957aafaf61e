/*
 * Draws the decoded video: the decoder renders into a SurfaceTexture on an external texture,
 * whose Surface goes to the listener once the GL context has made the texture; each frame is
 * drawn as a full-view quad, turned a quarter in landscape.
 */
package rcvideo.view

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.view.Surface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Call setTextureID with a GL context current before draw can show anything. draw and release use
 * that same context. The listener may be set before or after the texture.
 */
class VideoDrawer : IDrawer {
    interface OnSurfaceListener {
        fun onSurface(surface: Surface)
    }

    private var listener: OnSurfaceListener? = null
    private var surface: Surface? = null
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * Stays -1 until setTextureID names the external texture that draw binds and release deletes.
     */
    private var textureId = -1
    private var program = 0
    /**
     * The fragment shader multiplies each pixel's alpha by this value and leaves the colour
     * channels unchanged.
     */
    private var alpha = 1f
    /**
     * Volatile, so a change made on any thread is read by the next draw.
     */
    @Volatile
    private var landscape = false

    /**
     * Holds the four clip-space corners in triangle-strip order: bottom-left, bottom-right,
     * top-left, top-right. Two triangles therefore cover the whole view, whatever the video size.
     */
    private val vertices = buffer(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
    /**
     * Gives one texture coordinate per corner above. Bottom-left samples (0,1) and top-left
     * samples (0,0), so the frame's v axis runs from the top of the screen down.
     */
    private val portraitCoords = buffer(floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f))
    /**
     * Uses the same corners turned a quarter. Moving right along the bottom edge goes from (1,1)
     * to (1,0), and moving up the left edge goes from (1,1) to (0,1). So screen x follows texture
     * v, and screen y follows texture u.
     */
    private val landscapeCoords = buffer(floatArrayOf(1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f))

    fun setOnSurfaceListener(l: OnSurfaceListener) {
        listener = l
        // A listener set after the surface exists gets it at once, so the two setters work in
        // either order.
        surface?.let { l.onSurface(it) }
    }

    fun setLandscape(landscape: Boolean) {
        this.landscape = landscape
    }

    /** Turns the picture to landscape. */
    fun testRotation() = setLandscape(true)

    override fun setTextureID(id: Int) {
        textureId = id
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, id)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        // Frames written to the Surface land in this texture. The Surface goes to the listener, if
        // one is set, for the decoder to render into.
        surfaceTexture = SurfaceTexture(id)
        surface = Surface(surfaceTexture).also { listener?.onSurface(it) }
    }

    override fun draw() {
        val texture = surfaceTexture ?: return
        // Latches the newest frame into the external texture. This must run on the thread whose GL
        // context owns the texture.
        texture.updateTexImage()
        // The program is built on the first draw, when a context is current. It is built again
        // after release resets it to 0.
        if (program == 0) program = createProgram()
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val coordinate = GLES20.glGetAttribLocation(program, "aCoordinate")
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glEnableVertexAttribArray(coordinate)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices)
        // The orientation is read on every draw, so a setLandscape call takes effect on the next
        // frame.
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, if (landscape) landscapeCoords else portraitCoords)
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAlpha"), alpha)
        // The uTexture sampler is never set, so it keeps its default of unit 0, which is the unit
        // bound here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        // Four vertices drawn as a strip make two triangles, 0-1-2 and 1-2-3.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(position)
        GLES20.glDisableVertexAttribArray(coordinate)
    }

    /**
     * The quad always fills the view, so video and view sizes are ignored.
     */
    override fun setVideoSize(videoW: Int, videoH: Int) {}

    override fun setWorldSize(worldW: Int, worldH: Int) {}

    override fun setAlpha(f: Float) {
        alpha = f
    }

    override fun release() {
        surface?.release()
        surfaceTexture?.release()
        // Deleting GL objects needs the context current.
        if (program != 0) GLES20.glDeleteProgram(program)
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        surface = null
        surfaceTexture = null
        program = 0
    }

    private fun createProgram(): Int {
        val p = GLES20.glCreateProgram()
        GLES20.glAttachShader(p, shader(GLES20.GL_VERTEX_SHADER, VERTEX))
        GLES20.glAttachShader(p, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT))
        GLES20.glLinkProgram(p)
        return p
    }

    private fun shader(type: Int, code: String): Int {
        val s = GLES20.glCreateShader(type)
        GLES20.glShaderSource(s, code)
        GLES20.glCompileShader(s)
        return s
    }

    /**
     * Uses four bytes per float, in native order and direct memory that GL can read. The position
     * is reset to 0 after put, so GL reads from the first value.
     */
    private fun buffer(values: FloatArray): FloatBuffer = ByteBuffer.allocateDirect(values.size * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer().put(values).apply { position(0) }

    companion object {
        private const val VERTEX = "attribute vec4 aPosition;attribute vec2 aCoordinate;varying vec2 vCoordinate;" +
            "void main(){gl_Position=aPosition;vCoordinate=aCoordinate;}"
        /**
         * The extension line is required for samplerExternalOES. The output keeps the sampled
         * colour and scales only its alpha by uAlpha.
         */
        private const val FRAGMENT = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;" +
            "varying vec2 vCoordinate;uniform samplerExternalOES uTexture;uniform float uAlpha;" +
            "void main(){vec4 c=texture2D(uTexture,vCoordinate);gl_FragColor=vec4(c.rgb,c.a*uAlpha);}"
    }
}
