/*
 * Shows why an account deletion was blocked, as a list of reasons the user can act on. start puts
 * the caller's Bundle under the extra key "bundle". initViews reads that bundle's serializable
 * "interceptList" into failureReasons, then either finishes or attaches the inner Adapter. Adapter
 * reads failureReasons straight from the activity, and InnerViewHolder only caches the four views
 * each row binds. Each row shows its message, a separator, an optional stored description and,
 * when a redirect URL exists, a tap target that routes to it.
 */
package com.cytavel.userbundle.business.deleteaccount.failure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.ui.util.NoDoubleClickListener2
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData

class DeleteAccountFailureActivity : BaseBackActivity() {

    companion object {

        /**
         * With a null bundle nothing is launched, so callers must pass the reasons bundle to open
         * this screen.
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            bundle?.let {
                val intent = Intent(context, DeleteAccountFailureActivity::class.java)
                intent.putExtra("bundle", bundle)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Stays null until initViews fills it; the Adapter reads the size and items from here on every
     * bind.
     */
    var failureReasons: List<DeleteAccountCheckData>? = null

    override fun getContentView(): Int {
        return R.layout.user_activity_delete_account_failure
    }

    override fun initViews() {
        super.initViews()
        val intent = intent
        // A missing extra, or a value of another type, leaves failureReasons null through the safe
        // cast, which leads to finish below.
        intent?.getBundleExtra("bundle")?.let { bundle ->
            failureReasons =
                bundle.getSerializable("interceptList") as? ArrayList<DeleteAccountCheckData>
        }

        // Closes the screen at once rather than show an empty list, for example when interceptList
        // holds zero items.
        if (failureReasons.isNullOrEmpty()) {
            finish()
        } else {
            setupRecyclerView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        failureReasons = null
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.user_str_delete_failure_reasons).adapter = Adapter()
        findViewById<RecyclerView>(R.id.user_str_delete_failure_reasons).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindReason(holder as InnerViewHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createReasonHolder(parent, viewType)
        }

        fun createReasonHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.user_delete_account_failure_reason_item, parent, false)
            return InnerViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // Returns zero when no reasons were loaded, so the list renders no rows.
            return failureReasons?.size ?: 0
        }

        fun bindReason(holder: InnerViewHolder, position: Int) {
            val checkData = failureReasons?.get(position)
            val msg = checkData?.msg
            val url = checkData?.redirectUrl
            // A row with no message is hidden entirely and returns early, so its separator,
            // description and click listener are never set.
            if (TextUtils.isEmpty(msg)) {
                holder.titleView.visibility = View.GONE
                holder.itemView.visibility = View.GONE
                return
            } else {
                holder.titleView.visibility = View.VISIBLE
                holder.titleView.text = msg
            }

            // Only the first position hides its separator, so separators fall between rows.
            if (position == 0) {
                holder.separatorView.visibility = View.GONE
            } else {
                holder.separatorView.visibility = View.VISIBLE
            }

            // For code 3008 the description comes from the preference file
            // sp_user_delete_account_info, under the key user_delete_account_info. A missing or
            // empty value leaves descView as the layout inflated it.
            if (checkData?.code == 3008) {
                PreferenceHelper.getInstance(this@DeleteAccountFailureActivity, "sp_user_delete_account_info")
                    .getString("user_delete_account_info")
                    ?.let { info ->
                        if (!TextUtils.isEmpty(info)) {
                            holder.descView.text = info
                            holder.descView.visibility = View.VISIBLE
                        }
                    }
            } else {
                holder.descView.visibility = View.GONE
            }

            // Without a redirect URL the handle label is hidden and no click listener is attached.
            if (TextUtils.isEmpty(url)) {
                holder.handleView.visibility = View.GONE
            } else {
                holder.handleView.visibility = View.VISIBLE
                // The listener goes on the whole row, not on handleView, so tapping anywhere in
                // the row routes to url.
                holder.itemView.setOnClickListener(object : NoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View) {
                        // Skips routing once the activity is finishing, such as when a tap lands
                        // after the user pressed back.
                        if (isFinishing.not()) {
                            UrlRouter.with(this@DeleteAccountFailureActivity)
                                .uri(url)
                                .route()
                        }
                    }
                })
            }
        }
    }

    inner class InnerViewHolder(var container: View) : RecyclerView.ViewHolder(container) {
        var titleView: TextView = itemView.findViewById(R.id.user_delete_failure_reason_title)
        var descView: TextView = itemView.findViewById(R.id.user_delete_failure_reason_desc)
        var handleView: TextView = itemView.findViewById(R.id.user_delete_failure_reason_handle)
        var separatorView: View = itemView.findViewById(R.id.user_delete_failure_reason_separate)

        init {
            // Holders are never reused, so a row cannot inherit the visibility or click listener
            // left by another position. This matters because bindReason does not reset every view
            // on every path.
            setIsRecyclable(false)
        }
    }
}
