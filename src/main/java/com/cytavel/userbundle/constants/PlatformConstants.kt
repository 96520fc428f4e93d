/*
 * JvmName exposes this top-level constant to Java as PlatformConstants.platform.
 */
@file:JvmName("PlatformConstants")

package com.cytavel.userbundle.constants

const val platform = "平台"
