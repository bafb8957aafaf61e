/*
 * Shows the camera permission dialog, explaining photo upload and scan-login uses, with localized
 * cancel and confirm labels.
 */
package com.britero.cp.activity.phone

import com.britero.cp.R

fun ProfessionBdActivity.showCameraPermissionDialog() {
        mPermissionDialog.showDialog("相机权限申请", "相机权限\n1.用于APP内拍照后，在APP内上传头像；\n2.用于APP扫码登录其他客户端；",
            getString(R.string.cancel), getString(R.string.ensure))
    }
