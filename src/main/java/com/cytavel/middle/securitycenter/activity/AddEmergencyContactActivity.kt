/*
 * Lets the user add an emergency contact or edit an existing one, returning RESULT_OK to the
 * caller once the whole list is saved. The caller passes the current contact list and, for an
 * edit, the contact being changed; that contact is dropped from the working list and its values
 * fill the fields. The confirm button is enabled only while the name is non-blank and the trimmed
 * phone has at least 11 characters. On confirm the phone is checked, the new contact is appended
 * to a copy of the list, and the list is serialized to JSON, encrypted and handed to
 * EmergencyContactVm. A true value from contactsSaved closes the screen, and a contact-picker
 * result only fills the two fields.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.util.ContactUtils
import com.cytavel.middle.securitycenter.util.CryptoUtils
import com.cytavel.middle.securitycenter.util.isMobileNumber
import com.cytavel.middle.securitycenter.util.removeSpaces
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.publicbundle.util.JsonUtils2
import kotlinx.android.synthetic.main.activity_sc_add_emergency_contact.*
import org.jetbrains.anko.startActivityForResult
import org.json.JSONArray
import java.util.concurrent.CopyOnWriteArrayList

class AddEmergencyContactActivity : BaseBackActivity() {

    /**
     * Lazy, so the ViewModel is looked up on first use after the activity exists, and it is scoped
     * to this activity.
     */
    private val viewModel: EmergencyContactVm by lazy {
        ViewModelProviders.of(this).get(EmergencyContactVm::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sc_add_emergency_contact
    }

    fun isBackEnabled(): Boolean {
        return true
    }

    /**
     * Working list checked for duplicates and used as the base of the saved list.
     * CopyOnWriteArrayList iterates over a snapshot, so the remove inside forEach in onCreate does
     * not throw ConcurrentModificationException.
     */
    private var contacts = CopyOnWriteArrayList<EmergencyContact>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val list = intent.getParcelableArrayListExtra<EmergencyContact>(EXTRA_CONTACTS)
        if (!list.isNullOrEmpty()) {
            contacts.addAll(list)
        }

        // Edit mode: every entry whose name and phone both equal the edited contact is removed, so
        // saving does not reject the unchanged phone as a duplicate and the new values replace the
        // old entry.
        intent.getParcelableExtra<EmergencyContact>(EXTRA_MODIFY_CONTACT)?.let {
            contacts.forEach {contact->
                //删除原来的
                if (contact.name == it.name && contact.phone == it.phone){
                    contacts.remove(contact)
                }
            }
            etName.setText(it.name ?: "")
            etPhone.setText(it.phone ?: "")
        }

        viewModel.contactsSaved.observe(this, Observer(::onSaveResult))
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The rule only checks length; the format is checked in saveContact. For example a
                // 10-digit phone keeps the button disabled, and typing an 11th digit enables it if
                // the name is not blank.
                tvConfirm.isEnabled = etName.text.toString().trim().isNotEmpty() && etPhone.text.toString().trim().length >= 11
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }

        etName.addTextChangedListener(textWatcher)
        etPhone.addTextChangedListener(textWatcher)

        tvConfirm.setOnClickListener(::onConfirmClick)
    }

    /**
     * A false result is ignored, so the screen stays open and the user can try again.
     */
    private fun onSaveResult(it : Boolean) {
        if (it) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun onConfirmClick(view : View) {
        ViewUtil.singleClick {
            saveContact()
        }
    }

    /**
     * The checks run in order (mobile format, not the logged-in user's own phone, not already in
     * the list). The first one that fails shows a toast and returns without saving.
     */
    private fun saveContact() {
        val name = etName.text.toString().trim()
        val phone = etPhone.text.toString().trim()
        if (!phone.isMobileNumber()) {
            showToast2(getString(R.string.sc_add_emergency_contact_phone_illegal))
            return
        }
        if (phone == AccountManager.getInstance().getUserInfo().getPhone()) {
            showToast2(getString(R.string.sc_add_emergency_contact_cannot_add_self))
            return
        }
        if (contacts.any { phone == it.phone }) {
            showToast2(getString(R.string.sc_add_emergency_contact_phone_existed))
            return
        }
        // The copy leaves contacts unchanged, so if this save fails, a later attempt does not see
        // the new entry as a duplicate.
        val toSave = CopyOnWriteArrayList(contacts).apply { add(EmergencyContact(name, phone)) }
        
        // The encrypted JSON text of the full list, not just the new contact, is what the
        // ViewModel receives.
        val jsonString = org.json.JSONArray(JsonUtils2.toJson(toSave))
        viewModel.updateEmergencyContacts(CryptoUtils.encrypt(jsonString.toString()))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (Activity.RESULT_OK != resultCode) return
        if (REQUEST_PICK_CONTACT == requestCode && data != null) {
            // Index 0 holds the name and index 1 the phone. A null result shows the "contact is
            // null" toast instead.
            val nameAndPhones = ContactUtils.getContactNameAndPhone(this, data.data)
            nameAndPhones?.let {
                val rawPhone = it[1]?.removeSpaces() ?: ""

                val phoneLen = rawPhone.length

                // Keeps only the last 11 characters, so a 14-character value made of "+86" and 11
                // digits becomes the 11 digits. Shorter values are kept as they are.
                val phone = if (phoneLen > 11) rawPhone.substring(phoneLen - 11, phoneLen) else rawPhone

                val name = it[0]?.trim() ?: ""

                fillContactFields(name, phone)

            } ?: let {
                toast(getString(R.string.sc_add_emergency_contact_null))
            }
        }
    }

    private fun fillContactFields(name: String, phone: String) {
        etName.setText(name)
        etPhone.setText(phone)
        etPhone.requestFocus()
        // Puts the cursor at the end of the phone so the user can correct it right away.
        etPhone.setSelection(etPhone.text.length)
    }

    companion object {
        /**
         * A null contact opens the screen in add mode. Otherwise the contact is prefilled for
         * editing. The result arrives in the caller's onActivityResult under requestCode.
         */
        fun start(context: Activity, requestCode: Int, contact: EmergencyContact?, contacts: ArrayList<EmergencyContact>) {
            if (contact == null){
                context.startActivityForResult<AddEmergencyContactActivity>(requestCode, EXTRA_CONTACTS to contacts)
            }else{
                context.startActivityForResult<AddEmergencyContactActivity>(requestCode, EXTRA_MODIFY_CONTACT to contact, EXTRA_CONTACTS to contacts)
            }
        }

        private const val REQUEST_PICK_CONTACT = 1
        private const val EXTRA_CONTACTS = "emergency_contacts"
        private const val EXTRA_MODIFY_CONTACT = "modify_emergency_contacts"
    }
}
