/*
 * A callback that first saves the given device state through DeviceInfoManager, then opens
 * NewDeviceActivity with the fragment's context and group id.
 */
package com.britero.cp.fragment.cloud

import com.britero.cp.activity.device.NewDeviceActivity
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.utils.DeviceInfoManager

internal class NewCloudPhoneFragmentOpenDevice(
    private val data: DeviceStateInfo,
    private val fragment: NewCloudPhoneFragment
) : () -> Unit {
    override fun invoke() {
        DeviceInfoManager.getInstance().saveDeviceInfo(data)
        NewDeviceActivity.launch(fragment.mContext, fragment.mGroupId)
    }
}
