/*
 * One entry of a function grid: its icon and its label.
 */
package com.britero.cp.bean

data class FunctionBean(val iconRes: Int, val bottomStr: String)
