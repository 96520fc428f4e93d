/*
 * A page that owns adapters and a request command, can show itself, and holds a ChangeListener for
 * content changes.
 */
package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.engine.LayoutConfig

interface LegoPage: AdapterContainer, PageBase {

    var requestCommand: RequestCommand?

    var layoutConfig: LayoutConfig?

    fun requestData()

    fun afterAddAdapters()

    fun show()

    var changeLister: ChangeListener?

    fun notifyChange(position: Int)
}
