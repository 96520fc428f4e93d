package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A holder for a card's own view, with nothing bound through the holder itself.
 */
open class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
