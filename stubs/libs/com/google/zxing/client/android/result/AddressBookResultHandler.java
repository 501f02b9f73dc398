/*
 * Stand-in for AddressBookResultHandler of zxing's Android client, which no registry serves. The
 * app tells a contact code by this handler's class and reads the AddressBookParsedResult from
 * getResult() (ui/detail/DetailViewHelper.createContactView); button 0 adds the contact (the
 * detail screen's add-contact button, ui/detail/DetailActivity).
 */
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * The handler of a contact (MECARD, vCard, ...).
 */
public final class AddressBookResultHandler extends ResultHandler {

    private static final String[] PHONE_KEYS = {
            ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE,
    };
    private static final String[] EMAIL_KEYS = {
            ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL,
    };

    AddressBookResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }

    /**
     * Button 0 opens the system's new-contact screen filled with the code's name, up to three
     * phone numbers and e-mail addresses, the first address, company, job title and note.
     */
    @Override
    public void handleButtonPress(int index) {
        if (index != 0) {
            return;
        }
        AddressBookParsedResult contact = (AddressBookParsedResult) getResult();
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        putFirst(intent, ContactsContract.Intents.Insert.NAME, contact.getNames());
        putEach(intent, PHONE_KEYS, contact.getPhoneNumbers());
        putEach(intent, EMAIL_KEYS, contact.getEmails());
        putFirst(intent, ContactsContract.Intents.Insert.POSTAL, contact.getAddresses());
        putValue(intent, ContactsContract.Intents.Insert.COMPANY, contact.getOrg());
        putValue(intent, ContactsContract.Intents.Insert.JOB_TITLE, contact.getTitle());
        putValue(intent, ContactsContract.Intents.Insert.NOTES, contact.getNote());
        launchIntent(intent);
    }

    private static void putFirst(Intent intent, String key, String[] values) {
        if (values != null && values.length > 0) {
            putValue(intent, key, values[0]);
        }
    }

    private static void putEach(Intent intent, String[] keys, String[] values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < keys.length && i < values.length; i++) {
            putValue(intent, keys[i], values[i]);
        }
    }

    private static void putValue(Intent intent, String key, String value) {
        if (value != null && !value.isEmpty()) {
            intent.putExtra(key, value);
        }
    }
}
