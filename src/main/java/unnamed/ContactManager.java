/*
 * Keeps the contact list in a record store named DB_CONTACT_INFO. Each card is stored as one
 * string of eight fields, and each field is followed by a 0x01 delimiter. The constructor reads
 * every record and parses it through UiUtil.nextToken into ContactCard objects held in contacts.
 * Saving goes through the static saveContact, which puts the card in AppState.selectedContact and
 * has a fresh manager serialize and store it. The field order in serializeContact must match the
 * parse order in loadContacts. isNewEmail rereads the store before searching, so it sees records
 * saved by other managers.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

public final class ContactManager {
    public RecordStoreManager store;
    /**
     * Parsed cards, replaced by a new Vector on every loadContacts call; null only until the
     * constructor's first load.
     */
    public Vector contacts = null;

    public ContactManager() {
        store = new RecordStoreManager();
        loadContacts();
    }

    /**
     * Opens, reads and closes the contact store; any RecordStoreException is printed and yields
     * null, which loadContacts treats as no contacts.
     */
    private Vector loadRecords() {
        Vector records = null;
        try {
            store.open("DB_CONTACT_INFO");
            records = store.readAll();
            store.close();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return records;
    }

    private boolean persistCurrent() {
        // With no selected card there is nothing to write; the caller gets false, the same result
        // as a storage failure.
        if (AppState.selectedContact == null) {
            return false;
        }
        
        try {
            final String pending = serializeContact();
            store.open("DB_CONTACT_INFO");
            store.save(pending);
            store.close();
            UiUtil.log("saveRecord");
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        
        return true;
    }

    /**
     * Joins the eight fields of AppState.selectedContact, each followed by 0x01; the trailing
     * delimiter lets nextToken find the last field as well. StringBuffer.append writes a null
     * field as the text null, so it reloads as that string. Example: name A with all other fields
     * empty gives A followed by eight 0x01 characters.
     */
    private static String serializeContact() {
        StringBuffer sb = new StringBuffer();
        sb.append(AppState.selectedContact.name);
        sb.append((char) 0x01);
        sb.append(AppState.selectedContact.title);
        sb.append((char) 0x01);
        sb.append(AppState.selectedContact.cel);
        sb.append((char) 0x01);
        sb.append(AppState.selectedContact.company);
        sb.append((char) 0x01);
        sb.append(AppState.selectedContact.email);
        sb.append((char) 0x01);
        sb.append(AppState.selectedContact.url);
        sb.append((char) 0x01);
        sb.append(AppState.selectedContact.workAddr);
        sb.append((char) 0x01);
        sb.append(AppState.selectedContact.workPhone);
        sb.append((char) 0x01);

        return sb.toString();
    }

    public final void loadContacts() {
        // Reset first so a failed or empty read leaves an empty list rather than the previous
        // contents.
        contacts = new Vector(); // reset
        Vector records = loadRecords();
        if (records == null) {
            return;
        }
        final int recordSize = records.size();
        
        try {
            for (int i = 0; i < recordSize; i++) {
                // Each record's label holds one serialized card; null entries are skipped.
                Pair p = (Pair) records.elementAt(i);
                if (p != null) {
                    // parse out the data
                    final ContactCard card = new ContactCard();
                    // Fields are read in the exact order serializeContact wrote them, and each
                    // nextToken call leaves the rest of the string in UiUtil.remaining for the
                    // next call. If a record has fewer delimiters, nextToken leaves token
                    // unchanged, so later fields repeat the last value read.
                    UiUtil.nextToken(new StringBuffer(p.label));
                    card.name = UiUtil.token.toString();
                    UiUtil.nextToken(UiUtil.remaining);
                    card.title = UiUtil.token.toString();
                    UiUtil.nextToken(UiUtil.remaining);
                    card.cel = UiUtil.token.toString();
                    UiUtil.nextToken(UiUtil.remaining);
                    card.company = UiUtil.token.toString();
                    UiUtil.nextToken(UiUtil.remaining);
                    card.email = UiUtil.token.toString();
                    UiUtil.nextToken(UiUtil.remaining);
                    card.url = UiUtil.token.toString();
                    UiUtil.nextToken(UiUtil.remaining);
                    card.workAddr = UiUtil.token.toString();
                    UiUtil.nextToken(UiUtil.remaining);
                    card.workPhone = UiUtil.token.toString();
                    // add the parsed card to the vector
                    contacts.addElement(card);
                }
            }
        } catch (Exception e) {
            // Any parse or cast error ends the loop; cards added before it stay in contacts.
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the email as the name when none is set, which also changes the caller's card.
     * The new manager's constructor reads every record before persistCurrent writes. Any
     * exception, including one from a null card, returns false.
     */
    public static boolean saveContact(ContactCard card) {
        try {
            if (card.name == null) {
                card.name = card.email;
            }

            AppState.selectedContact = card;
            final ContactManager cManager = new ContactManager();
            
            // persist it
            return cManager.persistCurrent();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Reloads from the store, then compares with equals, so matching is exact and case-sensitive.
     * A null email throws inside the loop once there is at least one card, and the catch returns
     * false. Every other error also returns false, so a failure reports the email as already
     * known.
     */
    public final boolean isNewEmail(final String email) {
        try {
            loadContacts();
            final int s = contacts.size();
            boolean exists = false;
            // first look for the email
            for (int i = 0; i < s; i++) {
                ContactCard card = (ContactCard)contacts.elementAt(i);
                if (email.equals(card.email)) {
                    exists = true;
                    break;
                }
            }
            return !exists;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
