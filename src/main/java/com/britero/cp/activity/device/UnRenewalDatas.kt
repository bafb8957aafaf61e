/*
 * Seven-entry menu matching FunctionItemDatas in order. It differs only in using the empower2 and
 * cp_renewal_normal icons for authorize and renewal, and each invoke returns a new list.
 */
package com.britero.cp.activity.device

import com.britero.cp.R
import com.britero.cp.bean.FunctionBean

/**
 * 未续费功能列表
 */
internal object UnRenewalDatas : () -> ArrayList<FunctionBean> {
    override fun invoke(): ArrayList<FunctionBean> = arrayListOf(
            FunctionBean(R.mipmap.pub_net_entrance,"进入云机"),
            FunctionBean(R.mipmap.pub_net_resetting,"重启"),
            FunctionBean(R.mipmap.pub_net_recover,"恢复出厂"),
            FunctionBean(R.mipmap.file,"文件上传"),
            FunctionBean(R.mipmap.empower2,"授权"),
            FunctionBean(R.mipmap.cp_renewal_normal,"续费"),
            FunctionBean(R.mipmap.cp_change,"更换云机"),

    )
}
