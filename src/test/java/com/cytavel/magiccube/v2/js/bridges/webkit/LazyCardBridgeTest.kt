package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.js.bridge.ScriptObjectImpl
import com.quickjs.QuickJS
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A card bridge created by name: its one delegate answers the card's calls and follows the card. */
@RunWith(RobolectricTestRunner::class)
class LazyCardBridgeTest {

    class RecordingBridge : WkEditableBridge {
        val calls = ArrayList<String>()
        init { made.add(this) }
        override val isAsync: Boolean get() = false
        override fun invoke(proto: BridgeProto): Any? { calls.add("invoke"); return "ok" }
        override fun onStart() { calls.add("start") }
        override fun onStop() { calls.add("stop") }
        override fun onDestroy() { calls.add("destroy") }
        companion object { val made = ArrayList<RecordingBridge>() }
    }

    @Test
    fun theDelegateThatAnsweredIsStartedStoppedAndDestroyed() {
        val bridge = LazyCardBridge("getRecorded", RecordingBridge::class.java)
        bridge.setData(DataModel(null))
        val main = MainProtoWrapper(ScriptObjectImpl(QuickJS.createRuntime().createContext()))

        assertEquals("ok", bridge.invoke3(main, null, null))
        bridge.onStart()
        bridge.onStop()
        bridge.onDestroy()

        assertEquals(listOf("invoke", "start", "stop", "destroy"), RecordingBridge.made.single().calls)
    }
}
