/*
 * Wraps an Android Context so DeviceInfo2 can hold a replaceable reference.
 */
package com.cytavel.logger.helper

import android.content.Context

internal class ContextHolder(var context: Context)
