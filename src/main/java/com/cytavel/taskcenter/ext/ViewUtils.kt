/*
 * Null-tolerant string and view helpers, meant for call sites with nullable values.
 */
package com.cytavel.taskcenter.ext

import android.view.View
import android.view.ViewGroup

fun defaultIfBlank(str:String?,defaultStr:String?):String{
    // Null, empty or whitespace-only input gives the default; for example "  " with default "x"
    // returns "x", and a null default gives "".
    return if(str==null||str.isBlank()) defaultStr?:""  else str
}


fun View?.removeFromParent(){
    val view = this
    if(view!=null&&view.parent is ViewGroup){
        (view.parent as ViewGroup).removeView(view)
    }
}
