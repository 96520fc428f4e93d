/*
 * A LayoutBinder and PageBase that can be started and stopped, with a listener for attach and
 * detach.
 */
package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.LayoutBinder

interface LegoPageController : LayoutBinder, PageBase {

    var listener : PageControllerListener?

    fun start()

    fun stop()
}
