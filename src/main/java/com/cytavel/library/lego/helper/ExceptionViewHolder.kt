package com.cytavel.library.lego.helper

import android.view.View

/**
 * The blank holder put in place of a card whose view could not be created; it is never bound.
 */
class ExceptionViewHolder(itemView: View) : SimpleViewHolder(itemView)
