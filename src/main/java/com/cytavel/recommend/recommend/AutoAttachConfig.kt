/*
 * Holds two mutable auto-attach switches, both enabled by default.
 */
package com.cytavel.recommend.recommend

open class AutoAttachConfig(
    open var autoAttachEnable: Boolean = true,
    open var autoAttachFinishGeo: Boolean = true,
)
