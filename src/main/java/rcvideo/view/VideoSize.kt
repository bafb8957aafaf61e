/*
 * Holds shared static size state. initVideoSize stores the decor view's longer and shorter sides,
 * then derives scale and scale1 from screenX, screenY and the video size, which callers set
 * beforehand.
 */
package rcvideo.view

import android.app.Activity

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object VideoSize {
    /**
     * 显示器宽高
     */
    @JvmField
    var screenWidth = 0
    @JvmField
    var screenHeight = 0

    /**
     * 视频宽高
     */
    @JvmField
    var videoWidth = 0
    @JvmField
    var videoHeight = 0

    @JvmField
    var screenX = 0
    @JvmField
    var screenY = 0
    @JvmField
    var scale = 1.0f
    @JvmField
    var scale1 = 1.0f

    /**
     * @param activity   Activity
     * @param visual     0 竖屏，1 横屏
     * @param useMetrics 竖屏时视频高度减去 40dp 再计算比例
     */
    @JvmStatic
    fun initVideoSize(activity: Activity, visual: Int, useMetrics: Boolean) {
        val view = activity.window.decorView
        // Before layout, the decor view has no size, and all fields keep their values.
        if (view.width == 0 || view.height == 0) return
        screenWidth = view.width.coerceAtLeast(view.height)
        screenHeight = view.width.coerceAtMost(view.height)
        when (visual) {
            0 -> {
                scale = screenX.toFloat() / videoWidth
                scale1 = if(useMetrics){
                    // With density 3 and videoHeight 1280, the divisor is 1160. With screenY 1740,
                    // scale1 is 1.5.
                    val reducedHeight = videoHeight- 40 * activity.resources.displayMetrics.density
                    screenY / reducedHeight
                }else{
                    screenY.toFloat() / videoHeight
                }
            }
            // Landscape swaps axes. Any other visual value leaves both scales unchanged.
            1 -> {
                scale = screenY.toFloat() / videoWidth
                scale1 = screenX.toFloat() / videoHeight
            }
        }
    }
}
