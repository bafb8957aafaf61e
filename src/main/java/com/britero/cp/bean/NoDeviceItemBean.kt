/*
 * One picture of the empty device list with its label.
 */
package com.britero.cp.bean

data class NoDeviceItemBean(val topRes: Int, val label: String)
