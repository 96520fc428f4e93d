/*
 * Names the actions that a config item's actionCode can carry.
 */
package com.cytavel.configcenterclient.core

object ActionCode {

    const val ACTION_UPDATE = "update"

    const val ACTION_DELETE = "delete"

    const val ACTION_INSERT = "insert"
}
