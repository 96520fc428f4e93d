/*
 * Subclass of vlayout's RangeGridLayoutHelper that passes the span count through and adds no
 * behaviour.
 */
package com.cytavel.library.lego.engine.v1.layout

import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper

class RangeGridHelper(spanCount: Int) : RangeGridLayoutHelper(spanCount) {

}
