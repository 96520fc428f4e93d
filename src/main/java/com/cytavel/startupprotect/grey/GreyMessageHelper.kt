/*
 * Builds a StartupGreyMessage fluently and resolves a value for it: the with* extensions set
 * fields on the same instance and return it, and each resolve call first asks
 * GreyVersionMatcher.shouldDegrade. On a degrade hit the caller's greyValue wins; otherwise the
 * value comes from the attached GreyValueProvider, or is null when none is attached.
 */
package com.cytavel.startupprotect.grey

object GreyMessageHelper {

    fun createMessage(): StartupGreyMessage = StartupGreyMessage()

    /**
     * These bounds are used only when no remote rule decides; fromVersion is inclusive and
     * toVersion exclusive.
     */
    fun StartupGreyMessage.withVersionRange(fromVersion: String, toVersion: String): StartupGreyMessage {
        this.fromVersion = fromVersion
        this.toVersion = toVersion
        return this
    }

    fun StartupGreyMessage.withKeyName(keyName: String): StartupGreyMessage {
        this.keyName = keyName
        return this
    }

    fun StartupGreyMessage.withGreyStrategy(greyStrategy: GreyValueProvider): StartupGreyMessage {
        this.geryWrapper = greyStrategy
        return this
    }

    /**
     * Example: on a hit, resolveString("a", "b") gives "b" without asking the provider.
     */
    fun StartupGreyMessage.resolveString(defaultValue: String, greyValue: String): String? {
        prepare()
        return if (GreyVersionMatcher.shouldDegrade(this)) {
            greyValue
        } else {
            geryWrapper?.getString(this, defaultValue)
        }
    }

    fun StartupGreyMessage.resolveNumber(defaultValue: Number, greyValue: Number): Number? {
        prepare()
        return if (GreyVersionMatcher.shouldDegrade(this)) {
            greyValue
        } else {
            geryWrapper?.getNumber(this, defaultValue)
        }
    }

    fun StartupGreyMessage.resolveBoolean(defaultValue: Boolean, greyValue: Boolean): Boolean? {
        prepare()
        return if (GreyVersionMatcher.shouldDegrade(this)) {
            greyValue
        } else {
            geryWrapper?.getBoolean(this, defaultValue)
        }
    }

    fun StartupGreyMessage.observeGreyResult(callback: (hit: Boolean) -> Unit) {
        prepare()
        callback(GreyVersionMatcher.shouldDegrade(this))
    }

    fun StartupGreyMessage.isGreyHit(): Boolean {
        prepare()
        return GreyVersionMatcher.shouldDegrade(this)
    }

    private fun StartupGreyMessage.prepare() {
        // 如果有需要，可以在这里做预处理
    }
}
