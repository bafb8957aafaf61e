package com.elvobex.cloud.video.bean

/**
 * 分钟卡黑名单数据
 */
class BlackMin(
    var blackList:String,
) {
}
