/*
 * Gives BaseDiffCallBack a string key for judging whether two items are the same.
 */
package com.cytavel.adapter.compose.diff

interface KeyedItem {
    fun getKey(): String
}
