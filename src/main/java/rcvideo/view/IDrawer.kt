/*
 * Contract VideoRender uses to texture, size and draw each drawable.
 */
package rcvideo.view

interface IDrawer {
    fun draw()
    fun setTextureID(id: Int)
    fun setVideoSize(videoW: Int, videoH: Int)
    fun setWorldSize(worldW: Int, worldH: Int)
    fun release()

    fun setAlpha(f: Float)
}
