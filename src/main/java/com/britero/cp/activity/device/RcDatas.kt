/*
 * Seven-entry cloud-machine menu with the same items as FunctionItemDatas, but with file upload
 * and authorize placed last, after renewal and machine change. Each call returns a new list.
 */
package com.britero.cp.activity.device

import com.britero.cp.R
import com.britero.cp.bean.FunctionBean

/**
 * 云机功能列表
 */
internal object RcDatas : () -> ArrayList<FunctionBean> {
    override fun invoke(): ArrayList<FunctionBean> = arrayListOf(
            FunctionBean(R.mipmap.pub_net_entrance,"进入云机"),
            FunctionBean(R.mipmap.pub_net_resetting,"重启"),
            FunctionBean(R.mipmap.pub_net_recover,"恢复出厂"),
            FunctionBean(R.mipmap.cp_renewal,"续费"),
            FunctionBean(R.mipmap.cp_change,"更换云机"),
            FunctionBean(R.mipmap.file,"文件上传"),
            FunctionBean(R.mipmap.empower,"授权"),
    )
}
