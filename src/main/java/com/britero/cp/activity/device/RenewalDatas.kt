/*
 * Eight-entry renewal menu, the only list here with 强化真机 and 一键新机 appended after renewal. It uses
 * numbered icon variants for the first five items and builds a new list on each call.
 */
package com.britero.cp.activity.device

import com.britero.cp.R
import com.britero.cp.bean.FunctionBean

/**
 * 续费功能列表
 */
internal object RenewalDatas : () -> ArrayList<FunctionBean> {
    override fun invoke(): ArrayList<FunctionBean> = arrayListOf(
            FunctionBean(R.mipmap.pub_net_entrance1,"进入云机"),
            FunctionBean(R.mipmap.pub_net_resetting1,"重启"),
            FunctionBean(R.mipmap.pub_net_recover1,"恢复出厂"),
            FunctionBean(R.mipmap.file2, "文件上传"),
        FunctionBean(R.mipmap.empower2, "授权"),
           FunctionBean(R.mipmap.cp_renewal,"续费"),
           FunctionBean(R.mipmap.reinforcement_root,"强化真机"),
           FunctionBean(R.mipmap.one_key_new_machine,"一键新机"),
   )
}
