package com.cytavel.userbundle.business.contact.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Reads the phone's contacts for the invite page. */
public final class ContactUtils {

    private ContactUtils() {
    }

    /**
     * Every contact phone number with its display name, spaces and dashes taken out of the
     * number, each number once, ordered by the name's first letter ("#" last) then by name.
     */
    public static List<ContactInfo> readContacts(Context context) {
        List<ContactInfo> contacts = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (number == null) {
                    continue;
                }
                number = number.replaceAll("[\\s-]", "");
                if (number.isEmpty() || !seen.add(number)) {
                    continue;
                }
                contacts.add(new ContactInfo(name == null ? number : name, number));
            }
        } finally {
            cursor.close();
        }
        Collections.sort(contacts, new Comparator<ContactInfo>() {
            @Override
            public int compare(ContactInfo a, ContactInfo b) {
                String la = a.getFirstLetterOfName();
                String lb = b.getFirstLetterOfName();
                if (!la.equals(lb)) {
                    if ("#".equals(la)) return 1;
                    if ("#".equals(lb)) return -1;
                    return la.compareTo(lb);
                }
                return a.getUserName().compareTo(b.getUserName());
            }
        });
        return contacts;
    }
}
