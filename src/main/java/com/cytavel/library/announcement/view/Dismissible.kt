/*
 * A single-method contract for anything that can be dismissed.
 */
package com.cytavel.library.announcement.view

interface Dismissible {
    fun dismiss()
}
