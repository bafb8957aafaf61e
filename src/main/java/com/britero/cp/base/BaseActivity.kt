/*
 * Base of the screens: creates the presenter named by the type argument, attaches the screen to
 * it, sets the layout, then runs initView.
 */
package com.britero.cp.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.britero.cp.net.IPresenter
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<P : IPresenter<*>> : FragmentActivity() {
    lateinit var mContext: Context
    lateinit var mActivity: Activity
    var mPresenter: P? = null

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initImmersionBar()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mActivity = this
        val argument = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val type = (if (argument is ParameterizedType) argument.rawType else argument) as Class<P>
        mPresenter = type.newInstance().also { (it as IPresenter<Any>).attachView(this) }
        setContentView(getLayoutId())
        initView()
    }

    override fun onDestroy() {
        mPresenter?.detachView()
        super.onDestroy()
    }
}
