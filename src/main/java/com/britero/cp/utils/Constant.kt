/*
 * Server addresses. The system property cp.domainName overrides the HTTP API base URL.
 */
package com.britero.cp.utils

object Constant {
    @JvmField
    var domainName: String = System.getProperty("cp.domainName", "http://127.0.0.1:8360/")
}
