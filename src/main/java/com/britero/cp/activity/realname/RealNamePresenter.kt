/*
 * Presenter type for the real-name screen, declaring no members beyond those of IPresenter.
 */
package com.britero.cp.activity.realname

import com.britero.cp.net.IPresenter

class RealNamePresenter:IPresenter<Any>() {

}
