/*
 * Returns an InsertLoader for the context as the Insert, passing along the optional listener,
 * which defaults to null.
 */
package com.cytavel.magiccube.loader

import android.content.Context
import com.cytavel.magiccube.loader.insert.Insert
import com.cytavel.magiccube.loader.insert.InsertListener
import com.cytavel.magiccube.loader.insert.InsertLoader

object InsertFactory {

    fun createInsert(
        context: Context,
        listener: InsertListener? = null
    ): Insert = InsertLoader(context, listener)
}
