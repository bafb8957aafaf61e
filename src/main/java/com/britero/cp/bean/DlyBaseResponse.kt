/*
 * Envelope of every API answer: code 200 means success, msg explains a failure.
 */
package com.britero.cp.bean

class DlyBaseResponse<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
