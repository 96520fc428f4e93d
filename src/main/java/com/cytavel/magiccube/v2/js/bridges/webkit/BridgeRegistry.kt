/*
 * Builds the handler list for the webkit runtime. A fixed set of bridges is constructed on every
 * getBridges call, while named classes are wrapped in LazyBridge or LazyCardBridge so each class
 * is only instantiated when its wrapper first needs it. getCallMethods supplies the built-in
 * handlers that CallMethodBridge looks up by name.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.bridge.JsComponentHandler

object BridgeRegistry {
    /**
     * Name-to-class table built once on first access and shared by all later calls; each key
     * becomes the wrapper's getName value.
     */
    private val bridgeClasses by lazy {
        hashMapOf<String, Class<out WkBridge>>().also {
            it["copyText"] = CopyTextBridge::class.java
            it["getDatePickerSelectOption"] = GetDatePickerSelectOptionBridge::class.java
            it["focus"] = FocusBridge::class.java
            it["unFocus"] = UnFocusBridge::class.java
            it["getNodeAttrById"] = GetNodeAttrByIdBridge::class.java
            it[CallComponentBridge.NAME] = CallComponentBridge::class.java
            it["callNativePro"] = CallNativeProBridge::class.java
            it["payAndSign"] = PayAndSignBridge::class.java
            it[CallMethodBridge.NAME] = CallMethodBridge::class.java
        }
    }

    /**
     * Editable classes go to LazyCardBridge, which also offers the value-returning invoke3 path.
     */
    private val cardBridgeClasses by lazy {
        hashMapOf<String, Class<out WkEditableBridge>>().also {
            it["getResString"] = ResStringBridge::class.java
            it["getResImage"] = ResImageBridge::class.java
        }
    }

    /**
     * Every call creates new bridge and wrapper instances, so separate lists share no bridge
     * state.
     */
    fun getBridges(): List<BridgeHandler> {
        return mutableListOf(
            AjaxBridge(),
            HideLoadingBridge(),
            LoadingBridge(),
            SetStateBridge(),
            CallNativeBridge(),
            AlertBridge(),
            PaymentBridge(),
            ShareBridge(),
            SetTimeoutBridge(),
            MiscBridge(),
            DismissBridge(),
            CloseAndRouterBridge()
        ).also { list ->
            for ((name, clz) in bridgeClasses) {
                // HashMap iteration order decides where the lazy wrappers land in the list, not
                // the order of insertion above.
                list.add(LazyBridge(name, clz))
            }
            for ((name, clz) in cardBridgeClasses) {
                list.add(LazyCardBridge(name, clz))
            }
        }
    }

    /**
     * Returns a new map of new handler instances on each call; each CallMethodBridge builds its
     * own.
     */
    fun getCallMethods(): Map<String, JsComponentHandler> {
        return HashMap<String, JsComponentHandler>().also { map ->
            map["getABTestResult"] = GetABTestResultBridge()
            map["getABTestCacheResult"] = GetABTestCacheResultBridge()
            map["playLottie"] = PlayLottieBridge()
            //动画
            map["startPropertyAnimator"] = StartPropertyAnimatorBridge()
            map["startKeyframeAnimator"] = KeyframeAnimatorBridge()
            map["removeAllAnimation"] = RemoveAllAnimationBridge()
            map["removeAnimationByKey"] = RemoveAnimationByKeyBridge()
        }

    }
}
