package com.cytavel.middle.securitycenter.util

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

/** Reads the contact the system contact picker handed back. */
object ContactUtils {
    /**
     * The picked contact's name and first phone number, in that order (each null when absent);
     * null when the contact cannot be read.
     */
    fun getContactNameAndPhone(context: Context, contactUri: Uri?): Array<String?>? {
        contactUri ?: return null
        return try {
            context.contentResolver.query(contactUri, null, null, null, null)?.use { cursor ->
                if (!cursor.moveToFirst()) return null
                val nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                val name = if (nameIndex >= 0) cursor.getString(nameIndex) else null
                val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                var phone = if (numberIndex >= 0) cursor.getString(numberIndex) else null
                val idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID)
                if (phone == null && idIndex >= 0) {
                    context.contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        arrayOf(cursor.getString(idIndex)), null
                    )?.use { phones -> if (phones.moveToFirst()) phone = phones.getString(0) }
                }
                arrayOf(name, phone)
            }
        } catch (e: SecurityException) {
            null
        }
    }
}
