/*
 * Binds NoDeviceItemBean rows to the item_device layout and shows only each bean's top image
 * resource.
 */
package com.britero.cp.fragment.cloud

import com.lornelia.dlbaselib.recyclerview.BaseQuickAdapter
import com.lornelia.dlbaselib.recyclerview.BaseViewHolder
import com.britero.cp.R
import com.britero.cp.bean.NoDeviceItemBean

class NoDeviceAdapter(data: ArrayList<NoDeviceItemBean> = ArrayList()) :
    BaseQuickAdapter<NoDeviceItemBean, BaseViewHolder>(R.layout.item_device, data) {

    override fun convert(holder: BaseViewHolder?, bean: NoDeviceItemBean?) {
        // A null holder or bean skips binding without throwing, because both parameters are
        // nullable.
        if (holder == null || bean==null) return
        holder.setImageResource(R.id.iv_top,bean.topRes)
    }
}
