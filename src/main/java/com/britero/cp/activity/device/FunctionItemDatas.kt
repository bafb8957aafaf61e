/*
 * Supplies the icon-and-label entries for a device's function menu as a function object. Each
 * invoke call builds a fresh seven-item list, so callers may change it without affecting later
 * calls.
 */
package com.britero.cp.activity.device

import com.britero.cp.R
import com.britero.cp.bean.FunctionBean

/**
 * 功能列表
 */
internal object FunctionItemDatas : () -> ArrayList<FunctionBean> {
    override fun invoke(): ArrayList<FunctionBean> = arrayListOf(
            FunctionBean(R.mipmap.pub_net_entrance,"进入云机"),
            FunctionBean(R.mipmap.pub_net_resetting,"重启"),
            FunctionBean(R.mipmap.pub_net_recover,"恢复出厂"),
            FunctionBean(R.mipmap.file, "文件上传"),
            FunctionBean(R.mipmap.empower,"授权"),
            FunctionBean(R.mipmap.cp_renewal,"续费"),
            FunctionBean(R.mipmap.cp_change,"更换云机"),
   )
}
