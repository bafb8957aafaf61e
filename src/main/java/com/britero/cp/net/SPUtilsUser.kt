/*
 * The signed-in user as stored in the shared preferences: phone, name, the devices shared with
 * the user and the user's main device.
 */
package com.britero.cp.net

import com.britero.cp.utils.SpHelper

object SPUtilsUser {
    val userPhone: String get() = SpHelper.get("user_phone", "")
    val userName: String get() = SpHelper.get("user_name", "")
    val moreListDevice: List<String>
        get() = SpHelper.get("more_list_device", "").split(",").filter { it.isNotEmpty() }
    val mainDevice: String get() = SpHelper.get("main_device", "")
}
