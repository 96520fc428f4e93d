/*
 * Shows the user's emergency contacts in a list where they can add, edit or delete entries, and
 * persists deletions through EmergencyContactVm. Three LiveData streams from the view model drive
 * the screen: the list feeds the adapter and footer, the request state goes to
 * ApiState.handleState, and a saved flag refreshes the rows. Adding and editing open
 * AddEmergencyContactActivity, and an OK result from it reloads the list. Deletion edits the
 * observed list in place and sends the remaining contacts back through the view model.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.middle.securitycenter.adapter.EmergencyContactAdapter
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.EncryptUtil
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import kotlinx.android.synthetic.main.activity_sc_emergency_contact.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.json.JSONArray

class EmergencyContactActivity : BaseBackActivity() {
    private val emergencyVm by lazy {
        ViewModelProviders.of(this).get(EmergencyContactVm::class.java)
    }
    private val adapter by lazy {
        // Tapping a row passes that contact to openContactEditor for editing, while the footer
        // calls it with no item to add a new contact.
        EmergencyContactAdapter(R.layout.item_sc_emergency_contact, null) { item ->
            openContactEditor(item)
        }
    }
    /**
     * The footer is inflated once so that updateFooter attaches and removes the same view
     * instance.
     */
    private val footerView by lazy { View.inflate(this, R.layout.footer_sc_emergency_contact, null) }

    override fun submitFeedBack(): Int = R.layout.activity_sc_emergency_contact

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered before setupViews triggers the first load.
        observeData()
        setupViews()
    }

    private fun observeData() {
        emergencyVm.emergencyContacts.observe(this) { list ->
            adapter.setNewData(list)
            // The footer appears only while there are fewer than 5 contacts: with 4 it is
            // attached, and with 5 it is removed.
            updateFooter(list.size < 5)
        }
        emergencyVm.emergencyState.observe(this) { state ->
            ApiState.handleState(this, state, null)
        }
        emergencyVm.contactsSaved.observe(this) { saved ->
            if (saved) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun setupViews() {
        rvContact.layoutManager = LinearLayoutManager(this)
        rvContact.adapter = adapter
        adapter.setHeaderView(View.inflate(this, R.layout.header_sc_emergency_contact, null))
        footerView.setOnClickListener {
            openContactEditor()
        }
        // A child click deletes the contact at that position, and repeated taps within 1000 ms run
        // only once.
        adapter.setOnItemChildClickListener { adapter, _, position ->
            ViewUtil.runThrottled(1000L) {
                // Deleting the last remaining contact asks for confirmation first, while with two
                // or more contacts the deletion happens immediately.
                if (adapter.data.size == 1) {
                    HMUIDialogHelper.Builder06(this)
                        .apply {
                            ContextCompat.getDrawable(application, R.drawable.sc_icon_warn)
                                ?.let { setImage(it) }
                        }
                        .setTitle("删除紧急联系人后，如遇危险，将无法及时联系到您的朋友或亲人")
                        .addButton(IDialogContentProvider.ContentOptions().apply {
                            message = "取消"
                            titleResId = 1
                        })
                        .addButton(IDialogContentProvider.ContentOptions().apply {
                            message = "确认删除"
                            clickListener = View.OnClickListener {
                                deleteContact(position)
                            }
                        })
                        .build()
                        .show()
                } else {
                    deleteContact(position)
                }
            }
        }
        emergencyVm.loadEmergencyContacts()
    }

    private fun deleteContact(position: Int) {
        val originalList = emergencyVm.emergencyContacts.value ?: return
        if (originalList.isEmpty()) {
            return
        }
        showLoading()
        // This mutates the list object that the LiveData already holds without setting a new
        // value, so this step alone notifies no observer.
        emergencyVm.emergencyContacts.value?.removeAt(position)
        // An emptied list is sent as null instead of an empty JSON array; otherwise the remaining
        // contacts become a JSON array string passed through EncryptUtil.ec.
        val beforeJson = if (emergencyVm.emergencyContacts.value.isNullOrEmpty()) {
            null
        } else {
            EncryptUtil.ec(JSONArray(JsonUtils2.toJson(emergencyVm.emergencyContacts.value)).toString())
        }
        emergencyVm.updateEmergencyContacts(beforeJson)
        hideLoading()
    }

    /**
     * A null item means a new contact, and the current list (or an empty one if nothing has
     * loaded) is passed along.
     */
    private fun openContactEditor(item: EmergencyContact? = null) {
        AddEmergencyContactActivity
            .start(
                this,
                REQUEST_CODE,
                item,
                emergencyVm.emergencyContacts.value ?: ArrayList()
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Any OK result from the editor is forwarded as this activity's result, so a caller that
        // used startForResult learns that contacts changed.
        setResult(Activity.RESULT_OK)
        when (requestCode) {
            REQUEST_CODE -> emergencyVm.loadEmergencyContacts()
        }
    }

    private fun updateFooter(shouldShow: Boolean) {
        if (shouldShow) {
            adapter.setFooterView(footerView)
        } else {
            adapter.removeFooterView(footerView)
        }
    }

    companion object STARTER {
        private const val REQUEST_CODE = 0x01

        /**
         * Use start when the caller needs no result; startForResult lets the caller receive the
         * RESULT_OK set in onActivityResult.
         */
        fun start(context: Context) {
            context.startActivity<EmergencyContactActivity>()
        }

        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult<EmergencyContactActivity>(requestCode)
        }
    }

    override fun shouldSetupStatusBar() = true
}
