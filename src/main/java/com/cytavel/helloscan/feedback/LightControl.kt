package com.cytavel.helloscan.feedback

/**
 * EchoManager reads isLightOn before calling toggleLight(true), so both must reflect the same
 * torch.
 */
interface LightControl {
    /**
     * 获取手电的开关状态
     */
    fun isLightOn(): Boolean

    /**
     * 控制手电的开关
     * @param on true: 开启手电  false:关闭手电
     */
    fun toggleLight(on: Boolean)
}
