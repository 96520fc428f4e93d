package com.cytavel.magiccube.loader.insert

import android.content.Context
import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * Loads the insert's card into a new MagicBoxLayout; once it has rendered, the listener gets the
 * WKInsert that shows it in a dialog (InsertController), else the load's error code and message.
 * The card's clicks, reports, native calls and close go through InsertClickHandler to the params'
 * listeners.
 */
internal class InsertLoader(
    private val context: Context,
    private val listener: InsertListener?
) : Insert {

    override fun load(params: LoaderParams) {
        val magicBoxLayout = MagicBoxLayout(context)
        val handler = InsertClickHandler(params)
        val clickConfig = ClickConfig.Builder()
            .withScene("insert")
            .withClickListener(handler)
            .withLongClickListener(handler)
            .withExposureListener(handler)
            .withDataListener(handler)
            .apply { loadListener = handler }
            .build()
        magicBoxLayout.loadByUrl(params.key, params.extras, clickConfig, object : LoadCallback {
            override fun onLoadSuccess() {
                val controller = InsertController(magicBoxLayout, params)
                handler.setInsert(controller)
                listener?.onInsert(controller)
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                listener?.onError(code, msg)
            }
        })
    }
}
