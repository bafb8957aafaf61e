/*
 * Callback contract a presenter uses to push device-screen results back to its view. Every method
 * except callBackError has an empty default body, so an implementer overrides only the callbacks
 * it needs. callBackError has no body, so every implementer must provide it.
 */
package com.britero.cp.activity.device

import com.core.network.callback.IView
import com.britero.cp.bean.AuthBean
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.bean.RcConnectBean

interface INewDeviceView : IView {


    fun callbackList() {

    }

    fun fetchFlowToken(token:String){

    }
    fun callbackPic(pics:MutableList<String>){

    }
    fun userServerGroup(groups: MutableList<GroupDeviceBean>?){
        
    }

    /**
     * 功能
     */
    fun functionCallback(){

    }

    /**
     * This is the one abstract member: any class implementing this interface has to handle error
     * codes.
     */
    fun callBackError(code:String)

  /**
    * 获得授权列表
    */
    fun getAccreditList(data: List<DeviceStateInfo>?){
    }


    /**
     * 授权
     */
    fun callBackAccreditSuccess(){

    }

    fun callBackEditName(status:Int,user:String,netBarName:String){

    }

    /**
     * 交易校验
     */
    fun callBackTrade(trade:String){

    }

    /***
     * 申请授权授权成功
     */
    fun callBackCodeSuccess(){

    }


    /**
     * 云机信息
     */
    fun callBackRcDevice(data: RcConnectBean,machinColum:Int){

    }

    /**
     * 授权状态校验
     */
    fun callBackAuthCheck(data: AuthBean){

    }
}
