/*
 * Wraps one permission row and looks up its permissionTv text view once, at construction. It marks
 * itself non-recyclable, so RecyclerView will not reuse it for another position.
 */
package com.cytavel.userbundle.business.ThirdAuth.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

class UserThirdAuthViewHolder(view: View) : RecyclerView.ViewHolder(view) {

	var rootView: View = view
	var permissionTextView: TextView

	init {
		setIsRecyclable(false)
		permissionTextView = itemView.findViewById<TextView>(R.id.permissionTv)
	}

}
