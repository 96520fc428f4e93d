/*
 * Keeps, per scene name, a set of pending condition strings and a callback that runs once every
 * condition has been triggered. A scene is created by init, initOnce or setup, can gain conditions
 * through addConditions, is fed through trigger, and is dropped by release. Every method ignores
 * blank scene names. The scene map is a plain HashMap with no synchronization.
 */
package com.cytavel.routerprotocol.service.homepage.condition

import com.cytavel.android.component.logger.core.Logger2

object ConditionTrigger {

    private const val TAG = "ConditionTrigger"

    private var scenes = HashMap<String, SceneEntry>()

    fun addConditions(scene: String, vararg condition: String): ConditionTrigger {
        if (scene.isNotBlank()) {
            Logger2.log(TAG, "【$scene】增加条件：${joinConditions(condition)}")

            // Has no effect when the scene has not been created yet, and duplicate conditions
            // merge because they are kept in a set.
            scenes[scene]?.addAll(condition)
        }

        return this
    }

    private fun joinConditions(conditions: Array<out String>): String {
        val builder = StringBuilder()

        conditions.forEach {
            builder.append(it).append(",")
        }

        return builder.toString()
    }

    /**
     * 首次调用创建，之后如果keepAlive仍然调用该方法，会重置监听
     */
    fun init(
        scene: String, keepAlive: Boolean, condition: Array<out String>,
        callback: () -> Unit
    ): ConditionTrigger {
        if (scene.isNotBlank()) {
            Logger2.log(TAG, "【$scene】初始化 ${joinConditions(condition)}")

            // Replaces any existing entry for the scene, discarding its remaining conditions and
            // its callback.
            val entry = SceneEntry(scene, LinkedHashSet(), callback)

            entry.addAll(condition)
            entry.setKeepAlive(keepAlive)

            scenes[scene] = entry
        }

        return this
    }

    /**
     * 整个对象生命周期内发挥作用, 无论app执行多少次日志初始化动作，只会是首次才真正执行创建代码
     */
    fun initOnce(
        scene: String, condition: Array<out String>,
        callback: () -> Unit
    ): ConditionTrigger {
        if (scene.isNotBlank()) {
            // Any existing entry, even one whose callback already fired, makes this call a no-op,
            // and keepAlive keeps its default of true.
            if (scenes[scene] != null) {
                return this
            }

            Logger2.log(TAG, "【$scene】初始化 ${joinConditions(condition)}")

            val entry = SceneEntry(scene, LinkedHashSet(), callback)

            entry.addAll(condition)

            scenes[scene] = entry
        }

        return this
    }

    /**
     * 无论是否已经存在都直接重置结果
     */
    fun setup(
        scene: String, condition: Array<out String>,
        callback: () -> Unit
    ): ConditionTrigger {
        if (scene.isNotBlank()) {
            Logger2.log(TAG, "【$scene】初始化 ${joinConditions(condition)}")

            val entry = SceneEntry(scene, LinkedHashSet(), callback)

            entry.addAll(condition)

            scenes[scene] = entry
        }

        return this
    }

    fun trigger(scene: String, condition: String): Boolean {
        var consume = false

        if (scene.isNotBlank()) {
            Logger2.log(TAG, "【$scene】触发》$condition")

            // An unknown scene yields false.
            consume = scenes[scene]?.onConditionMet(condition) ?: false
        }

        return consume
    }

    fun release(scene: String) {
        if (scene.isNotBlank()) {
            Logger2.log(TAG, "【$scene】 release")

            scenes[scene]?.clearCallback()

            scenes.remove(scene)
        }
    }

    //触发了回调之后, 对象的回调会被移除，但是对象会始终存在，除非显示调用release方法
    private class SceneEntry(
        private val scene: String, private val conditions: LinkedHashSet<String>,
        var callback: (() -> Unit)?
    ) {
        var keepAlive = true
            private set

        fun setKeepAlive(keepAlive: Boolean) {
            this.keepAlive = keepAlive
        }

        fun clearCallback() {
            callback = null
        }

        /**
         * Removing an unknown or already removed condition changes nothing, so the result only
         * says whether the set is now empty. Example: with conditions {a, b}, triggering a returns
         * false, triggering b runs the callback and returns true, and a later trigger also returns
         * true because the set stays empty.
         */
        fun onConditionMet(condition: String): Boolean {
            conditions.remove(condition)

            val result = conditions.isEmpty()

            if (result) {
                Logger2.log(TAG, "【$scene】 结束")
                callback?.invoke()

                // With keepAlive true, the callback is dropped after its first run, so later calls
                // return true but invoke nothing. With false, the callback runs again on every
                // call once the set is empty.
                if (keepAlive) {
                    clearCallback()
                }
            }

            return result
        }

        fun addAll(conditions: Array<out String>) {
            this.conditions.addAll(conditions)
        }

    }
}
