package com.cytavel.magiccube.parser.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The list node's layout manager: rows one after another, vertically or horizontally. */
internal class WKLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
