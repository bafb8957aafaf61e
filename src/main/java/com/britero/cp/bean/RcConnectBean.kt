/*
 * Connection data of one device: the stream endpoint and its token, and the rooms of the business
 * websocket.
 */
package com.britero.cp.bean

import java.io.Serializable

class RcConnectBean : Serializable {
    var connect: Connect? = null
    var room: List<Room>? = null

    class Connect : Serializable {
        var internetIp: String? = null
        var internetVideoPort: Int = 0
        var cardToken: String? = null
        var localIp: String? = null
    }

    class Room : Serializable {
        var internetHttp: String? = null
    }
}

/** The address of the device's business websocket, which the remote-control screens and the upload open. */
fun RcConnectBean?.businessChannelUrl(token: String?) =
    "ws://${this?.room?.get(0)?.internetHttp}/businessChannel?cardIp=${this?.connect?.localIp}&token=$token&type=directives"
