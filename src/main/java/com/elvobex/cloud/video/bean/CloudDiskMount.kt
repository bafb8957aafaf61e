package com.elvobex.cloud.video.bean

/*
  ** 云盘数据
 */
class CloudDiskMount(
    var  cloudMountInfo:String,
) {
}
