package com.cytavel.adapter.compose.widget.fragment

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * One-item adapter that shows a fragment in a generated container; the fragment is added to the
 * activity's fragment manager once its container is attached, and its view is moved over when a
 * new holder takes its place.
 */
class SimpleFragmentAdapter(
    private val activity: AppCompatActivity,
    private val fragment: Fragment
) : RecyclerView.Adapter<FragmentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FragmentViewHolder {
        return FragmentViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int) {
    }

    override fun onViewAttachedToWindow(holder: FragmentViewHolder) {
        super.onViewAttachedToWindow(holder)
        placeFragment(holder)
    }

    override fun getItemCount(): Int = 1

    private fun placeFragment(holder: FragmentViewHolder) {
        val container = holder.getContainer()
        if (!fragment.isAdded) {
            activity.supportFragmentManager.beginTransaction()
                .add(container.id, fragment)
                .commitNowAllowingStateLoss()
            return
        }
        val view = fragment.view ?: return
        if (view.parent !== container) {
            (view.parent as? ViewGroup)?.removeView(view)
            container.addView(view)
        }
    }
}
