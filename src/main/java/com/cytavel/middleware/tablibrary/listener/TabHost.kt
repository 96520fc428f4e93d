/*
 * Tab page contract: get and set a position, accept a TabConfig listener, and expose an optional
 * arguments Bundle.
 */
package com.cytavel.middleware.tablibrary.listener

import android.os.Bundle

interface TabHost {
    fun setPosition(position: Int)
    fun setListener(tabConfig: TabConfig)
    fun getArguments(): Bundle?
    fun getPosition(): Int
}
