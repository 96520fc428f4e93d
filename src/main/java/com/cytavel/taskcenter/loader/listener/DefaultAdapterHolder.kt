/*
 * Open subclass of AdapterHolder that adds nothing and keeps the null createMedia.
 */
package com.cytavel.taskcenter.loader.listener

open class DefaultAdapterHolder(
    adapter: TaskAdapter
) : AdapterHolder(adapter)
