package dev.env.backupmaster.exporter;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Where the contacts backups read from: every contact row, and the lookup key that names its
 * vCard.
 */
public class ContactsExporter {
	public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
	public static final String LOOKUP_FIELDNAME = ContactsContract.Contacts.LOOKUP_KEY;
}
