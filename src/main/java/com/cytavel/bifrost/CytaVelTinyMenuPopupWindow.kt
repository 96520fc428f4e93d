package com.cytavel.bifrost

import android.content.Context
import com.mpaas.mriver.integration.view.menu.TinyMenuPopupWindow
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel

/** The mini-program "more" menu that the bifrost container shows (the container's menu panel). */
class CytaVelTinyMenuPopupWindow(context: Context, viewModel: TinyMenuViewModel) :
    TinyMenuPopupWindow(context, viewModel)
