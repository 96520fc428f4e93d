package com.cytavel.magiccube.loader.insert

import com.cytavel.magiccube.loader.LoaderParams

/** An insert (DSL popup) to load: the card at params.key with params.extras as its data. */
interface Insert {
    fun load(params: LoaderParams)
}
