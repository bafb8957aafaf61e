/*
 * Binds each FunctionBean in the list to a grid item view, setting its icon and bottom text when
 * BaseQuickAdapter calls convert for that position.
 */
package hardware.adapter

import com.lornelia.dlbaselib.recyclerview.BaseQuickAdapter
import com.lornelia.dlbaselib.recyclerview.BaseViewHolder
import com.britero.cp.R
import com.britero.cp.bean.FunctionBean

class FunctionItemAdapter(data: ArrayList<FunctionBean> = arrayListOf()) : BaseQuickAdapter<FunctionBean, BaseViewHolder>(R.layout.item_function_grid, data) {

    override fun convert(helper: BaseViewHolder?, item: FunctionBean?) {
        // A null holder or item leaves the row's views as they were.
        if (helper != null && item != null){
            helper.setImageResource(R.id.icon, item.iconRes)
            helper.setText(R.id.bottom_str, item.bottomStr)
        }
    }
}
