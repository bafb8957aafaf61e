/*
 * Five-entry cloud-machine menu with no file-upload or machine-change item, showing renewal with
 * the cp_renewal_normal icon. A new list is built on each call.
 */
package com.britero.cp.activity.device

import com.britero.cp.R
import com.britero.cp.bean.FunctionBean

/**
 * 云机未续费功能列表
 */
internal object RcUnRenewalDatas : () -> ArrayList<FunctionBean> {
    override fun invoke(): ArrayList<FunctionBean> = arrayListOf(
            FunctionBean(R.mipmap.pub_net_entrance,"进入云机"),
            FunctionBean(R.mipmap.pub_net_resetting,"重启"),
            FunctionBean(R.mipmap.pub_net_recover,"恢复出厂"),
            FunctionBean(R.mipmap.cp_renewal_normal,"续费"),
            FunctionBean(R.mipmap.empower2,"授权"),
    )
}
