/*
 * Answer of an update check.
 */
package com.britero.cp.bean

class CheckVersionResponse
