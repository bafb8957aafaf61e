/*
 * Extends IView with methods a login screen implements to receive slide codes, a LoginBean,
 * verification-code success, error codes and messages, and version-check responses.
 */
package com.britero.cp.activity.login

import com.core.network.callback.IView
import com.britero.cp.bean.CheckVersionResponse
import com.britero.cp.bean.LoginBean

interface ILoginView : IView {

    fun yzmSlideCode(slideCode: String?)

    fun getCloudToken(bean: LoginBean)

    fun sendVerifyCodeSuccess()

    fun callBackError(code: Int, message: String)

    fun callBackSlideCode(bean: String?)

    fun checkUpdate(response: CheckVersionResponse)

}
