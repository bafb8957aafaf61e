/*
 * Each call builds a new two-item list of NoDeviceItemBean, each item pairing a mipmap resource
 * with a label.
 */
package com.britero.cp.fragment.cloud

import com.britero.cp.R
import com.britero.cp.bean.NoDeviceItemBean

internal object NewCloudPhoneFragmentImageList : Function0<ArrayList<NoDeviceItemBean>> {
    override fun invoke(): ArrayList<NoDeviceItemBean> = arrayListOf(
        NoDeviceItemBean(R.mipmap.index2, "首页"),
        NoDeviceItemBean(R.mipmap.buy, "购买")
    )
}
