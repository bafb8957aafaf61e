package com.elvobex.cloud.video.bean

/**
 *To:the sending sensor data
 */
class Gps(
    var latitude: String,
    var longitude: String,
    var accelerometerX: String,
    var accelerometerY: String,
    var accelerometerZ: String,
    var orientationX: String,
    var orientationY: String,
    var orientationZ: String,
    var magnetometerX: String,
    var magnetometerY: String,
    var magnetometerZ: String
) {



}
