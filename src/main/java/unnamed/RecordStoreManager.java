/*
 * Wraps one MIDP RecordStore. open creates the store if needed, save stores a string as one UTF
 * record, readAll returns every record as a Pair of id and text, and close deletes the store when
 * it is left empty. One manager holds one open store at a time in its field.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Handles the RecordStore.
 */
public final class RecordStoreManager {

    private RecordStore store = null;

    /**
     * Default constructor.
     */
    public RecordStoreManager() {
    }

    /**
     * Open or create a RecordStore.
     *
     * @param name Name of RecordStore, must be unique.
     * @return     Returns true if the RecordStore was opened.
     *
     * @exception RecordStoreException 
     */
    public boolean open(String name) throws RecordStoreException {
        // With create set to true a missing store is created, so this returns true unless an
        // exception is thrown.
        this.store = RecordStore.openRecordStore(name, true);
        if (store != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Close a RecordStore. If there is no Record into the store then
     * this method will delete it.
     *
     * @return boolean
     * @exception RecordStoreException 
     */
    public boolean close() throws RecordStoreException {
        if (this.store == null) {
            return false;
        }
        // Closing an empty store deletes it, so a store that was opened but never written does not
        // persist. The name is read before closing because a closed store can no longer report it.
        if (this.store.getNumRecords() == 0) {
            String storeName = this.store.getName();
            store.closeRecordStore();
            RecordStore.deleteRecordStore(storeName);
        } else {
            store.closeRecordStore();
        }
        return true;
    }

    /**
     * Delete the named record store
     */
    public static void delete(String storeName)
        throws RecordStoreException {
        RecordStore.deleteRecordStore(storeName);
    }

    /**
     * Read all registers from the RecordStore
     *
     * @return Vector of Pair
     */
    public Vector readAll() {
        Vector elements = new Vector();

        int count = 0;
        byte[] raw = null;
        int id = 0;

        try {
            // With no open store, count returns -1, so the loop below never runs and an empty
            // Vector is returned rather than null.
            count = this.count();
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
            return null;
        }

        // An open store with no records returns null.
        if (count == 0) {
            return null;
        }

        // i counts the records read, and id walks the record ids. MIDP ids start at 1 and deleted
        // ids leave gaps, so ids that throw are skipped. For example, with records 1 and 3, ids 0
        // and 2 are skipped and the loop stops after id 3.
        int i = 0;
        while (i < count) {
            try {
                raw = new byte[this.store.getRecordSize(id)];
                this.store.getRecord(id, raw, 0);
                DataInputStream dis =
                    new DataInputStream(new ByteArrayInputStream(raw));
                // Each record holds one readUTF string, matching writeRecord.
                StringBuffer record = new StringBuffer(dis.readUTF());
                Pair content = new Pair(id, record.toString());
                elements.addElement(content);
                i++;
            } catch (Exception e) {
                // skip ids that are missing or unreadable
            }
            id++;
        }
        return elements;
    }

    /**
     * Return the quantity of registers in the RecordStore
     */
    private int count() throws RecordStoreNotOpenException {
        if (this.store == null) {
            return -1;
        }
        return this.store.getNumRecords();
    }

    /**
     * Save the information in RecordStore.
     *
     * @param data Data to be register into RecordStore.
     */
    public boolean save(String data) throws IOException, RecordStoreException {
        if (null != data && this.store != null) {
            this.writeRecord(data);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Synchronized save in the registers.
     */
    private synchronized void writeRecord(String data) throws IOException, RecordStoreException {
        byte[] record = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(baos);
        dataStream.writeUTF(data);
        record = baos.toByteArray();
        this.store.addRecord(record, 0, record.length);
    }
}
