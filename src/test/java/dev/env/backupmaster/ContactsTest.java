/*
 * Drives the contacts screen through its option list under Robolectric: two kinds of vCard backup,
 * restore through an external contacts importer, viewing a backup's cards, sending, deleting a
 * backup and deleting all contacts. open(true) seeds two contacts and three phone rows into the
 * contacts provider. Tests that start from a file instead write the VCF constant and open the
 * screen with nothing seeded. backup() runs one option twice and parses the recorded file with
 * ez-vcard, so the two backup tests only compare cards.
 */
package dev.env.backupmaster;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import dev.env.backupmaster.utils.CreateFolderActivity;
import dev.env.backupmaster.utils.Utils;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends BackupScreenTest {

    /**
     * Positions used on this list are 0 back up all contacts, 1 back up one card per phone number,
     * 3 restore, 4 view, 5 send, 6 delete a backup and 7 delete all contacts.
     */
    private static final int OPTIONS = R.id.lv_contacts_options;
    /**
     * Two vCard 2.1 cards with CRLF line ends: Ann with a mobile and a home number, and Bob with a
     * work number, the same people open(true) seeds.
     */
    private static final String VCF = "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Ann\r\nTEL;CELL:5551\r\nTEL;HOME:5552\r\nEND:VCARD\r\n"
            + "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Bob\r\nTEL;WORK:5553\r\nEND:VCARD\r\n";

    /** Ann with two numbers and Bob with one, as the contacts provider holds them. */
    private ContactsActivity open(boolean seed) {
        // The phone rows name contact ids 1 and 2 and share lookup keys with the contact rows.
        // They rely on Ann and Bob getting ids 1 and 2 in insertion order.
        if (seed) {
            insert(Contacts.CONTENT_URI, "display_name", "Ann", "lookup", "ann");
            insert(Contacts.CONTENT_URI, "display_name", "Bob", "lookup", "bob");
            insert(Phone.CONTENT_URI, Phone.CONTACT_ID, 1, "lookup", "ann", Phone.NUMBER, "5551", Phone.TYPE, Phone.TYPE_MOBILE);
            insert(Phone.CONTENT_URI, Phone.CONTACT_ID, 1, "lookup", "ann", Phone.NUMBER, "5552", Phone.TYPE, Phone.TYPE_HOME);
            insert(Phone.CONTENT_URI, Phone.CONTACT_ID, 2, "lookup", "bob", Phone.NUMBER, "5553", Phone.TYPE, Phone.TYPE_WORK);
        }
        // The count extra is a String, and it is "2" only when the rows are seeded.
        Intent intent = new Intent(app, ContactsActivity.class).putExtra("extra_contacts_count", seed ? "2" : "0");
        return Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
    }

    /** Runs a backup option and returns the cards of the file it recorded. */
    private List<VCard> backup(int option, String name, String count) throws Exception {
        ContactsActivity activity = open(true);
        tap(activity, OPTIONS, option);
        Thread.sleep(1000); // a second backup from the same screen, a second later
        tap(activity, OPTIONS, option);
        // Two backups a second apart must leave two files, which holds only if their names differ.
        assertEquals(2, folder.list().length);
        File file = new File(Utils.getInstance(app).getString("pref_contacts_lastbackup_url"));
        assertEquals(folder, file.getParentFile());
        // The expected name is the given prefix, an underscore, fourteen digits and .vcf.
        assertTrue(file.getName().matches(name + "_\\d{14}\\.vcf"));
        // The stored count is "2" for the contact backup and "3" for the per-number backup, since
        // Ann's two numbers give her two cards.
        assertEquals(count, Utils.getInstance(app).getString("pref_contacts_lastbackup_count"));
        assertTrue(text(activity, R.id.tv_backup_status).startsWith("(" + count + ")"));
        assertEquals(app.getString(R.string.lbl_bckup_completed), alert());
        return Ezvcard.parse(file).all();
    }

    @Test
    public void backupWritesTheVCardOfEveryContact() throws Exception {
        List<VCard> cards = backup(0, "contacts", "2");
        assertEquals(2, cards.size());
        assertEquals("Ann", cards.get(0).getFormattedName().getValue());
        // Ann's numbers keep their order, so index 1 is the home number 5552.
        assertEquals("5552", cards.get(0).getTelephoneNumbers().get(1).getText());
        assertEquals("Bob", cards.get(1).getFormattedName().getValue());
    }

    @Test
    public void phoneNumberBackupWritesACardPerNumber() throws Exception {
        List<VCard> cards = backup(1, "contacts_phone_nos", "3");
        assertEquals(3, cards.size());
        // The three cards follow seeding order, Ann twice and then Bob, who ends up at index 2.
        assertEquals("Bob", cards.get(2).getFormattedName().getValue());
    }

    @Test
    public void restoreHandsTheFileToTheContactsImporterAndCountsIt() throws Exception {
        File backup = write("contacts_20200101000000.vcf", VCF);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(backup),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("vcf"));
        // Registers a contacts importer for this exact view intent so the package manager resolves
        // it; the screen is expected to start the intent pinned to that package.
        ResolveInfo importer = new ResolveInfo();
        importer.activityInfo = new ActivityInfo();
        importer.activityInfo.packageName = "com.android.contacts";
        importer.activityInfo.name = "com.android.contacts.vcard.ImportVCardActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, importer);
        ContactsActivity activity = open(false);

        tap(activity, OPTIONS, 3);
        // pick returns the picker intent, whose extra restricts the listed files to names starting
        // with contacts_.
        assertEquals("contacts_", pick(activity, backup.getPath()).getStringExtra("extra_file_name_starts"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(backup), started.getData());
        assertEquals("com.android.contacts", started.getPackage());
        // The stored restore count is "2", the number of BEGIN:VCARD blocks in the file.
        assertEquals("2", Utils.getInstance(app).getString("pref_restore_contact_count"));
    }

    @Test
    public void viewListsTheContactsOfTheBackup() throws Exception {
        File backup = write("contacts_20200101000000.vcf", VCF);
        ContactsActivity activity = open(false);
        tap(activity, OPTIONS, 4);
        pick(activity, backup.getPath());

        Intent view = shadowOf(activity).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(ViewContactsActivity.class, view).setup().get().findViewById(R.id.lv_contacts);
        assertEquals(2, list.getAdapter().getCount());
        // getView is called once per text view, each call building a fresh view for row 0.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        TextView numbers = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("Ann", name.getText().toString());
        // Ann's two numbers are joined with a comma and a space, in file order.
        assertEquals("5551, 5552", numbers.getText().toString());
    }

    @Test
    public void sendsABackupToDriveOrAnAppAndDeletesIt() throws Exception {
        File backup = write("contacts_20200101000000.vcf", VCF);
        Utils.getInstance(app).setString("pref_contacts_lastbackup_url", backup.getPath());
        ContactsActivity activity = open(false);

        tap(activity, OPTIONS, 5);
        pick(activity, backup.getPath());
        // No Drive folder id is stored, so choice 0 opens CreateFolderActivity with the backup
        // path.
        Intent drive = choose(activity, 0);
        assertEquals(CreateFolderActivity.class.getName(), drive.getComponent().getClassName());
        assertEquals(backup.getPath(), drive.getStringExtra("extra_backup_file_path"));
        // Each send needs the option and the picker again; choice 1 shares the file Uri in
        // EXTRA_STREAM.
        tap(activity, OPTIONS, 5);
        pick(activity, backup.getPath());
        Intent send = choose(activity, 1);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(backup), send.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(activity, OPTIONS, 6);
        pick(activity, backup.getPath());
        assertFalse(backup.exists());
        assertEquals(app.getString(R.string.delete_backup_success), ShadowToast.getTextOfLatestToast());
        // Deleting the backup also clears the last-backup preference to an empty string.
        assertEquals("", Utils.getInstance(app).getString("pref_contacts_lastbackup_url"));
    }

    @Test
    public void deleteAllRemovesEveryContactAfterConfirming() {
        ContactsActivity activity = open(true);
        tap(activity, OPTIONS, 7);
        // Nothing is removed until the confirmation is answered.
        confirm();
        assertEquals(0, count(Contacts.CONTENT_URI));
        assertEquals(app.getString(R.string.del_contacts_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.lbl_top_contacts) + "0", text(activity, R.id.tv_contacts_count));
    }

    @Test
    public void withoutContactsNoBackupIsWritten() {
        ContactsActivity activity = open(false);
        // With no contacts, the backup option only shows a toast and the folder stays empty.
        tap(activity, OPTIONS, 0);
        assertEquals(app.getString(R.string.err_no_contacts), ShadowToast.getTextOfLatestToast());
        assertEquals(0, folder.list().length);
    }
}
