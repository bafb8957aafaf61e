/*
 * Shows the shared permission dialog with camera-permission text and cancel and confirm buttons.
 */
package com.britero.cp.activity.phone

import com.britero.cp.R

/** 显示申请相机权限弹框 */
fun PhoneRunningActivity.showCameraPermissionDialog() {
    mPermissionDialog.showDialog("相机权限申请", "相机权限\n1.用于APP内拍照后，在APP内上传头像；\n2.用于APP扫码登录其他客户端；", getString(R.string.cancel), getString(R.string.ensure))
}
