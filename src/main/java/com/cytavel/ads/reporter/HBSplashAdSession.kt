/*
 * Records the timeline of one splash ad load as a chain of timestamped nodes in a private
 * HBSessionManager, with one node per step: load, live wait, data checks, third-party load and
 * render. doStartLoadSplash opens the session with the business fields, and later steps append
 * nodes to it, some passing a duration key such as splash_wait_duration. Render success and every
 * failure step except the third-party one close the session through endSession. endSession also
 * removes this object from HBSplashAdSessionManager.
 */
package com.cytavel.ads.reporter

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.platforms.thirdTrackParam

class HBSplashAdSession(private val impid: String, private val loadType: Int, val sessionId: String) {

    /**
     * Each instance owns its own manager, and every step method of this instance writes into it.
     */
    private val hbSessionManager: HBSessionManager = HBSessionManager()

    /**
     * 开始加载开屏
     */
    fun doStartLoadSplash(fromPageID: String = "") {
        // Only this step records its time under an explicit key and sets the full business fields.
        // ads_code starts as "0", and the failure steps later append ads_code again with the real
        // code.
        val info = HBSessionInfo(sessionId).recordTime("splash_start_load_time")
            .appendBusInfo("ads_type", "2")
            .appendBusInfo("ads_impid", impid)
            .appendBusInfo("ads_code", "0")
            .appendBusInfo("ads_session", sessionId)
            .appendBusInfo("ads_load_type", loadType.toString())
            .appendBusInfo("ads_from_pageid", fromPageID)
        // This is the only call to startSession in the class, so every other step appends to the
        // session opened here.
        hbSessionManager.startSession(info)
    }

    /**
     * 开始等待直播并行加载开屏
     */
    fun doStartWaitLiveSplashLoad() {
        val info = HBSessionInfo(sessionId).recordTime()
        hbSessionManager.appendNode(info)
    }


    /**
     * 等待直播并行加载开屏完成
     */
    fun doEndWaitLiveSplashLoad() {
        val info = HBSessionInfo(sessionId).recordTime()
        // In the expected order, the node appended just before this one is the wait-start node
        // from doStartWaitLiveSplashLoad.
        hbSessionManager.appendNodeWithCalcPreNode(info, "splash_wait_duration")
    }

    /**
     * 请求成功
     */
    fun doLoadSplashSuccess() {
        val info = HBSessionInfo(sessionId).recordTime()
        hbSessionManager.appendNodeWithCalcStartNode(info, "splash_load_success_duration")
    }

    /**
     * 请求成功-带创意
     */
    fun doLoadSplashSuccessWithCreative(creativeBean: HBAdCreativeBean) {
        // This matches doLoadSplashSuccess but also copies the creative's fields onto the node
        // before it is appended.
        val info = HBSessionInfo(sessionId).recordTime()
            .appendCreativeBus(creativeBean)
        hbSessionManager.appendNodeWithCalcStartNode(info, "splash_load_success_duration")
    }

    /**
     * 加载失败 同时结束
     */
    fun doLoadSplashFailed(code: Int, message: String?) {
        // The real failure code replaces the initial "0" in ads_code, and a null message is sent
        // as an empty ads_message.
        val info = HBSessionInfo(sessionId).recordTime().appendBusInfo("ads_code", code.toString())
            .appendBusInfo("ads_message", message ?: "")
        hbSessionManager.appendNode(info)
        // Ending here removes the instance from HBSplashAdSessionManager, so findSessionWithId
        // stops returning it.
        endSession()
    }

    /**
     * 开始检验首开的数据
     */
    fun doStartCheckFirstCreative() {
        val info = HBSessionInfo(sessionId).recordTime()
        hbSessionManager.appendNode(info)
    }

    /**
     * 检验首开的数据完成
     */
    fun doCheckFirstCreativeSuccess(creativeBean: HBAdCreativeBean) {
        val info = HBSessionInfo(sessionId).appendCreativeBus(creativeBean).recordTime()
        hbSessionManager.appendNodeWithCalcPreNode(info, "splash_check_first_success_duration")
    }

    /**
     * 开始检验其他数据
     */
    fun doStartCheckOtherCreative() {
        val info = HBSessionInfo(sessionId).recordTime()
        hbSessionManager.appendNode(info)
    }

    /**
     * 检验其他创意
     */
    fun doCheckOtherCreativeSuccess(creativeBean: HBAdCreativeBean) {
        val info = HBSessionInfo(sessionId).appendCreativeBus(creativeBean).recordTime()
        hbSessionManager.appendNodeWithCalcPreNode(info, "splash_check_other_success_duration")
    }

    /**
     * 数据检验失败
     */
    fun doCheckDataValidFailed(code: Int, message: String?) {
        val info = HBSessionInfo(sessionId).recordTime().appendBusInfo("ads_code", code.toString())
            .appendBusInfo("ads_message", message ?: "")
        hbSessionManager.appendNode(info)
        endSession()
    }

    /**
     * 开始插入创意数据并请求三方
     */
    fun doStartRenderSplash() {
        val info = HBSessionInfo(sessionId).recordTime()
        hbSessionManager.appendNode(info)
    }

    fun doStartLoadThirdSplash(adCreativeBean: HBAdCreativeBean) {
        // Every tracking field from the creative's thirdTrackParam is copied onto the node, so the
        // third-party request is reported with that creative's parameters.
        val info = HBSessionInfo(sessionId).recordTime()
            .appendBusInfoAll(adCreativeBean.thirdTrackParam())
        hbSessionManager.appendNode(info)
    }

    fun doThirdSplashAdLoadSuccess() {
        val info = HBSessionInfo(sessionId).recordTime()
        hbSessionManager.appendNodeWithCalcPreNode(info, "splash_third_success_duration")
        hbSessionManager.appendNode(info)
    }

    fun doThirdSplashAdLoadFailed(code: Int, message: String?) {
        val info = HBSessionInfo(sessionId).recordTime().appendBusInfo("ads_code", code.toString())
            .appendBusInfo("ads_message", message ?: "")
        // Unlike the other failure steps, this one neither appends a plain node nor calls
        // endSession, so the session stays open after a third-party failure.
        hbSessionManager.appendNodeWithCalcPreNode(info, "splash_third_failed_duration")
    }

    /**
     * 数据插入失败 同时结束
     */
    fun doReject(code: Int, message: String?) {
        val info = HBSessionInfo(sessionId).recordTime().appendBusInfo("ads_code", code.toString())
            .appendBusInfo("ads_message", message ?: "")
        hbSessionManager.appendNode(info)
        endSession()
    }

    /**
     * 渲染异常
     */
    fun doRenderSplashFailed(code: Int, message: String?) {
        val info = HBSessionInfo(sessionId).recordTime().appendBusInfo("ads_code", code.toString())
            .appendBusInfo("ads_message", message ?: "")
        hbSessionManager.appendNode(info)
        endSession()
    }

    /**
     * 渲染完成
     */
    fun doRenderSplashSuccess() {
        val info = HBSessionInfo(sessionId).recordTime()
        hbSessionManager.appendNodeWithCalcPreNode(info, "splash_render_duration")
        // Render success is the only success step that ends the session.
        endSession()
    }

    /**
     * 删除并且结束
     */
    private fun endSession() {
        val info = HBSessionInfo(sessionId).recordTime()
        // The closing node carries ads_total_during and is appended before
        // hbSessionManager.endSession, so it is part of the session being ended.
        hbSessionManager.appendNodeWithCalcStartNode(info, "ads_total_during")
        hbSessionManager.endSession()
        // Removal from the registry comes last; if the session was never recorded there, the cache
        // simply finds nothing to remove.
        HBSplashAdSessionManager.remove(sessionId)
    }

}
