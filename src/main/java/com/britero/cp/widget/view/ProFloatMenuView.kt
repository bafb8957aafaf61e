/*
 * The floating menu over the device's video: a button that shows the ping and opens a panel with
 * the device's functions, its switches (sound, local keyboard, root, home bar), picture quality,
 * renaming, volume keys and device switching. The activity handles each choice by its label.
 */
package com.britero.cp.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.britero.cp.bean.DeviceStateInfo
import com.velnero.cloud.basevideo.socket.WebSocketHelper

class ProFloatMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnSuspensionClick {
        fun onClick()
        fun showClick()
    }

    interface onFunctionAdapterItemClick {
        fun onItemStatusClick(status: String)
    }

    interface onSwitchRootClick {
        fun onSoundOffClick(off: Boolean)
        fun onQualityClick()
        fun onLocalKeyboard(local: Boolean)
        fun onEditNameClick()
        fun onRootClick(on: Boolean)
        fun onHideKeyBoardClick(hidden: Boolean)
    }

    private var suspensionClick: OnSuspensionClick? = null
    private var itemClick: onFunctionAdapterItemClick? = null
    private var switchClick: onSwitchRootClick? = null
    private var webSocket: WebSocketHelper? = null
    // True while setDeviceInfo sets the switches, so that no change is reported back.
    private var updating = false

    private val panel = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val menu = ScrollView(context).apply { addView(panel); visibility = View.GONE }
    private val menuButton = Button(context).apply { text = "菜单" }
    private val soundOff = switch("静音") { switchClick?.onSoundOffClick(it) }
    private val localKeyboard = switch("本地键盘") { switchClick?.onLocalKeyboard(it) }
    private val root = switch("ROOT") { switchClick?.onRootClick(it) }
    private val hideHome = switch("隐藏导航栏") { switchClick?.onHideKeyBoardClick(it) }

    init {
        addView(menuButton)
        addView(menu)
        menuButton.setOnClickListener {
            menu.visibility = if (menu.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (menu.visibility == View.VISIBLE) suspensionClick?.showClick()
        }
        listOf(soundOff, localKeyboard, root, hideHome).forEach { panel.addView(it) }
        button("画质") { switchClick?.onQualityClick() }
        button("修改名称") { switchClick?.onEditNameClick() }
        // Android key codes 24 and 25 raise and lower the device's volume.
        button("音量+") { webSocket?.sendKeyCode("24") }
        button("音量-") { webSocket?.sendKeyCode("25") }
        button("切换云机") { suspensionClick?.onClick() }
        // The labels that the remote-control screen's functionCallbackClick handles.
        listOf("重启", "恢复出厂", "文件上传", "授权", "续费", "升级套餐", "强化真机", "一键新机", "更换云机", "切换专业版",
            "上一台", "下一台", "界面关闭").forEach { label ->
            button(label) { itemClick?.onItemStatusClick(label) }
        }
    }

    private fun switch(label: String, changed: (Boolean) -> Unit) = CheckBox(context).apply {
        text = label
        setOnCheckedChangeListener { _, checked -> if (!updating) changed(checked) }
    }

    private fun button(label: String, click: () -> Unit) =
        panel.addView(Button(context).apply { text = label; setOnClickListener { click() } })

    fun setSuspensionClick(l: OnSuspensionClick) {
        suspensionClick = l
    }

    fun setOnFunctionItemClickListener(l: onFunctionAdapterItemClick) {
        itemClick = l
    }

    fun setSwitchRootClick(l: onSwitchRootClick) {
        switchClick = l
    }

    fun setRcWebsocket(helper: WebSocketHelper) {
        webSocket = helper
    }

    /** Shows the device's settings: voice 1 is muted, keyboard 1 local, root 1 on, home_hide 1 hidden. */
    fun setDeviceInfo(bean: DeviceStateInfo?) {
        if (bean == null) return
        updating = true
        soundOff.isChecked = bean.voice == 1
        localKeyboard.isChecked = bean.keyboard == 1
        root.isChecked = bean.root == 1
        hideHome.isChecked = bean.home_hide == 1
        updating = false
    }

    fun onPingChanged(ping: Int) {
        menuButton.text = "${ping}ms"
    }

    fun dismissMenuDialog() {
        menu.visibility = View.GONE
    }
}
