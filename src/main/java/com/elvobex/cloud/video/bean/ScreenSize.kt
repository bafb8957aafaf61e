package com.elvobex.cloud.video.bean

/**
 * 当前屏幕的尺寸
 *
 */
class ScreenSize(
    var screenSizeX: String,
    var screenSizeY: String,
) {
}
