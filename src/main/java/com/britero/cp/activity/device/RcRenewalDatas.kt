/*
 * Six-entry renewal menu for cloud machines. It has no machine-change item and uses the numbered
 * icon variants for enter, restart, factory reset, file upload and authorize.
 */
package com.britero.cp.activity.device

import com.britero.cp.R
import com.britero.cp.bean.FunctionBean

/**
 * 云机续费功能列表
 */
internal object RcRenewalDatas : () -> ArrayList<FunctionBean> {
    override fun invoke(): ArrayList<FunctionBean> = arrayListOf(
            FunctionBean(R.mipmap.pub_net_entrance1,"进入云机"),
            FunctionBean(R.mipmap.pub_net_resetting1,"重启"),
            FunctionBean(R.mipmap.pub_net_recover1,"恢复出厂"),
            FunctionBean(R.mipmap.cp_renewal,"续费"),
            FunctionBean(R.mipmap.file2,"文件上传"),
            FunctionBean(R.mipmap.empower2,"授权"),
    )
}
