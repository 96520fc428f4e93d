/*
 * Checks, ignoring case, whether the props' channel matches a non-empty Google channel entry.
 */
package com.cytavel.hotfix.core

fun HotFixProps.isGoogleChannel(): Boolean = googleChannels.firstOrNull { it.equals(channel, true) }?.isNotEmpty() == true
