/*
 * The cloud-phone HTTP API: each call posts its form fields to the method's name under
 * Constant.domainName and answers a DlyBaseResponse decoded by fastjson.
 */
package com.britero.cp.net

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.britero.cp.bean.AuthBean
import com.britero.cp.bean.CloudDeviceBean
import com.britero.cp.bean.DeviceStateInfo
import com.britero.cp.bean.DlyBaseResponse
import com.britero.cp.bean.GroupDeviceBean
import com.britero.cp.bean.RcConnectBean
import com.britero.cp.bean.RenewalDeviceInfo
import com.britero.cp.utils.Constant
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

typealias Form = Map<String, String>

/**
 * Each method returns a cold Observable, so no request is sent until it is subscribed, as
 * IPresenter.addHttpSubscribe does on the io scheduler. The relative paths resolve against
 * Constant.domainName, which Retrofit requires to end with a slash.
 */
interface CenterApi {
    @FormUrlEncoded @POST("getCloudDeviceInfo")
    fun getCloudDeviceInfo(@FieldMap map: Form): Observable<DlyBaseResponse<CloudDeviceBean>>
    @FormUrlEncoded @POST("newArmServer")
    fun newArmServer(@FieldMap map: Form): Observable<DlyBaseResponse<Any>>
    @FormUrlEncoded @POST("getUserServerGroup")
    fun getUserServerGroup(@FieldMap map: Form): Observable<DlyBaseResponse<List<GroupDeviceBean>>>
    @FormUrlEncoded @POST("userServerSort")
    fun userServerSort(@FieldMap map: Form): Observable<DlyBaseResponse<Any>>
    @FormUrlEncoded @POST("getServerDeviceCap")
    fun getServerDeviceCap(@FieldMap map: Form): Observable<DlyBaseResponse<List<String>>>
    // This call, getAuthenticate and sendCode take no fields and carry no @FormUrlEncoded, because
    // Retrofit rejects a form-encoded method that has no field; they post an empty body.
    @POST("getAccreditList")
    fun getAccreditList(): Observable<DlyBaseResponse<List<DeviceStateInfo>>>
    @FormUrlEncoded @POST("disconnectShared")
    fun disconnectShared(@FieldMap map: Form): Observable<DlyBaseResponse<Any>>
    @FormUrlEncoded @POST("getRcConnectData")
    fun getRcConnectData(@FieldMap map: Form): Observable<DlyBaseResponse<RcConnectBean>>
    @FormUrlEncoded @POST("checkAuth")
    fun checkAuth(@FieldMap map: Form): Observable<DlyBaseResponse<AuthBean>>
    @POST("getAuthenticate")
    fun getAuthenticate(): Observable<DlyBaseResponse<Any>>
    @FormUrlEncoded @POST("serverSetting")
    fun serverSetting(@FieldMap map: Form): Observable<DlyBaseResponse<Any>>
    @FormUrlEncoded @POST("editDeviceName")
    fun editDeviceName(@FieldMap map: Form): Observable<DlyBaseResponse<Any>>
    // Unlike the other commands, which answer Any, serverShare decodes its data as a String.
    @FormUrlEncoded @POST("serverShare")
    fun serverShare(@FieldMap map: Form): Observable<DlyBaseResponse<String>>
    @FormUrlEncoded @POST("enSureAccredit")
    fun enSureAccredit(@FieldMap map: Form): Observable<DlyBaseResponse<Any>>
    @POST("sendCode")
    fun sendCode(): Observable<DlyBaseResponse<Any>>
    @FormUrlEncoded @POST("getGoodsList")
    fun getGoodsList(@FieldMap map: Form): Observable<DlyBaseResponse<List<RenewalDeviceInfo>>>
    @FormUrlEncoded @POST("rcCommand")
    fun rcCommand(@FieldMap map: Form): Observable<DlyBaseResponse<Any>>

    companion object {
        // Builds a new Retrofit instance on every call and reads Constant.domainName at that
        // moment. IPresenter keeps one lazily per presenter, so changing domainName after a
        // presenter's first request does not reach that presenter. fastjson decodes each body into
        // the DlyBaseResponse type of the method's signature. The RxJava2 adapter emits that body
        // once and completes, or emits an error when the call fails.
        fun create(): CenterApi = Retrofit.Builder().baseUrl(Constant.domainName)
            .addConverterFactory(Retrofit2ConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(CenterApi::class.java)
    }
}
