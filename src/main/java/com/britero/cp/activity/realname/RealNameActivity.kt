/*
 * Real-name screen whose commit button is enabled only while both the name and number fields
 * contain text. Each field's watcher updates its own flag and then recomputes the button from both
 * flags. Because of this, typing order doesn't matter, and clearing either field turns the button
 * off again. The title bar's back action closes the screen.
 */
package com.britero.cp.activity.realname

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.britero.cp.R
import com.britero.cp.base.BaseActivity
import com.britero.cp.utils.ViewExtension.addTextWatch
import com.britero.cp.utils.ViewExtension.onClick
import com.britero.cp.widget.AppTitleBar
import immersion.ImmersionBar

class RealNameActivity : BaseActivity<RealNamePresenter>() {



    /**
     * Each flag is true while its field is non-empty and is written only by that field's watcher.
     */
    private var isName=false
    private var isNum=false

    companion object {
        fun launch(context: Context) {
            val starter = Intent(context, RealNameActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_name
    }

    private fun initListener() {

        var et_name=findViewById<EditText>(R.id.et_name)
        et_name.addTextWatch {
            isName = !TextUtils.isEmpty(it)
            // isSelected mirrors isEnabled. For example, a typed name with an empty number sets
            // both to false.
            findViewById<Button>(R.id.btn_commit).isEnabled = isName && isNum
            findViewById<Button>(R.id.btn_commit).isSelected = isName && isNum
        }

        var et_num=findViewById<EditText>(R.id.et_num)
        et_num.addTextWatch {
            isNum = !TextUtils.isEmpty(it)
            findViewById<Button>(R.id.btn_commit).isEnabled = isName && isNum
            findViewById<Button>(R.id.btn_commit).isSelected = isName && isNum
        }
        var btn_commit=findViewById<Button>(R.id.btn_commit)
        btn_commit.onClick {

        }


    }
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fullScreen(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }
    override fun initView() {
        initImmersionBar()

        findViewById<AppTitleBar>(R.id.real_name_title).setTitle(getString(R.string.real_name_title))
        findViewById<AppTitleBar>(R.id.real_name_title).setOnBackClickListener {
            finish()
        }


        // Watchers are attached after the title bar is set up, inside initView.
        initListener()
    }


}
