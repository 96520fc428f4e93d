/*
 * Callback interface through which BluetoothTipsPopup reports the banner being shown or dismissed,
 * a cancelled enable, and the enable outcome.
 */
package com.cytavel.platform.scan.v2.booltooth

interface BluetoothTipsListener {

       /**
        * 蓝牙状态提示显示
        */
       fun onShow()

       /**
        * 蓝牙状态提示隐藏
        */
       fun onDismiss3()

       /**
        * 取消打开蓝牙
        */
       fun onCancel()

       /**
        * 蓝牙打开的结果
        */
       fun onEnableResult(isOn: Boolean)
}
