/*
 * Subclass of RangeGridLayoutHelper.GridRangeStyle with no added members.
 */
package com.cytavel.library.lego.engine.v1.layout

import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper

class RangeGridStyleHelper : RangeGridLayoutHelper.GridRangeStyle()
