/*
 * RecyclerView adapter that shows each string in permissions as one text row. The overridden
 * create and bind callbacks delegate to public helpers, so those helpers can also be called
 * directly. Because permissions is a var, the row count follows whichever list is currently
 * assigned.
 */
package com.cytavel.userbundle.business.ThirdAuth.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

class UserThirdAuthPermissionAdapter(var permissions: ArrayList<String>) :
	RecyclerView.Adapter<UserThirdAuthViewHolder>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserThirdAuthViewHolder {
		return createItemViewHolder(parent, viewType)
	}

	fun createItemViewHolder(parent: ViewGroup, viewType: Int): UserThirdAuthViewHolder {
		// Passing false keeps the inflated row detached, so RecyclerView can attach it itself
		// while the parent still supplies the layout params.
		val itemView = LayoutInflater.from(parent.context)
			.inflate(R.layout.user_third_auth_recycley_item_permission, parent, false)
		return UserThirdAuthViewHolder(itemView)
	}

	override fun onBindViewHolder(holder: UserThirdAuthViewHolder, position: Int) {
		bindItem(holder, position)
	}

	fun bindItem(holder: UserThirdAuthViewHolder, position: Int) {
		// A position at or past the list size leaves the text untouched instead of throwing
		// IndexOutOfBoundsException.
		if (permissions.size > position) {
			holder.permissionTextView.text = permissions[position]
		}
	}

	override fun getItemCount(): Int {
		return permissions.size
	}
}
