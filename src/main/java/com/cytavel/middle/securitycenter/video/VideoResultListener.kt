/*
 * Receives the saved video file path and a request to close the screen.
 */
package com.cytavel.middle.securitycenter.video

interface VideoResultListener {

    /**
     * 视频文件保存成功
     */
    fun onSaved(path: String)

    /**
     * 界面需要关闭
     */
    fun onFinished()

}
