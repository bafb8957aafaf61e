/*
 * Real-name state of the user: status 1 asks for authentication.
 */
package com.britero.cp.bean

class AuthBean {
    var status: Int = 0
}
