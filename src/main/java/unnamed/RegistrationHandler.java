/*
 * Stores the user's own card in DB_MY_INFO and obtains a registration code after saving.
 * restoreInfo fills AppState.myCard from the first stored record, or from application properties
 * when the store yields nothing. save writes the card back as nine 0x01-terminated fields. After a
 * save, the code is looked up in AppState, then in the REGISTRATION_CODE property, then in the
 * REG_COD store; only when all are missing is a request run on a new thread through
 * RequestConnector. onResponse finishes that request using the sender and regStore fields set by
 * saveInfo, so it only works after saveInfo has started a request.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

public final class RegistrationHandler implements MailTask, CommandListener {
    public RecordStoreManager store;
    /**
     * Set only in saveInfo when no code is known; onResponse reuses it to store the received code.
     */
    private RecordStoreManager regStore = null; // storage for reg code
    private RequestConnector sender = null;
    /**
     * Last serialized card, kept as a field between calls.
     */
    private String pendingInfo = null; // for saving

    public RegistrationHandler() {
        store = new RecordStoreManager();
    }

    /**
     * Returns null on any RecordStoreException, which makes restoreInfo fall back to application
     * properties.
     */
    private Vector loadMyInfo() {
        Vector records = null;
        try {
            store.open("DB_MY_INFO");
            records = store.readAll();
            store.close();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }

        return records;
    }

    private boolean saveInfo() {
        pendingInfo = serializeInfo();
        if (pendingInfo == null) {
            return false;
        }
        // first, nuke it
        try {
            // Deleting the store first drops earlier saves, since restoreInfo only reads the first
            // record. Any exception from the delete is ignored, so saving goes on even when there
            // was nothing to remove.
            RecordStoreManager.delete("DB_MY_INFO");
        } catch (Exception e) {
        }
        // save the key info
        // and then get a reg code
        try {
            store.open("DB_MY_INFO");
            store.save(pendingInfo);
            store.close();
            if (AppState.registrationCode == null) {
                // The property is consulted only while no code is cached; a value found here skips
                // both the store and the network.
                AppState.registrationCode = AppState.midlet.getAppProperty("REGISTRATION_CODE");
            }
            if (AppState.registrationCode == null) {
                // use a background thread
                regStore = new RecordStoreManager();
                try {
                    // When open returns false, nothing further happens here: no code is read and
                    // no request is made.
                    if (regStore.open("REG_COD")) {
                        // read the existing regCode record
                        Vector temp = regStore.readAll();
                        regStore.close();
                        if (temp != null) {
                            // The code is the label of the first REG_COD record.
                            AppState.registrationCode = ((Pair)temp.firstElement()).label;
                        } else {
                            AppState.scriptName = "GetRegistrationCode.lua";
                            // request a new code; the result arrives in onResponse
                            sender = new RequestConnector("http://cards.example/cgi-bin/");
                            sender.setStatus("Saving...");
                            // The script name, status and listener are all set before the thread
                            // starts, so the request sees them from its first step.
                            sender.listener = this;
                            sender.showProgress();
                            Thread t = new Thread(sender);
                            t.start();
                        }
                    }
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                } finally {
                    // Closes regStore on every path, ignoring any error from this close, so an
                    // exception from readAll does not leave it open.
                    try {
                        regStore.close();
                    } catch (RecordStoreException e) {
                    }
                }
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        
        // True means the card was written; a registration request may still be running, and its
        // outcome is reported only through onResponse.
        return true;
    }

    // load from app properties
    private void loadFromAppProperties() {
        // Every field comes from an application property; missing ones become empty strings
        // through getAppProperty, so no field is null.
        AppState.myCard = new ContactCard();
        AppState.myCard.name = getAppProperty("LBL_NAME");
        AppState.myCard.title =  getAppProperty("LBL_TITLE");
        AppState.myCard.cel =  getAppProperty("LBL_CEL");
        AppState.myCard.company =  getAppProperty("LBL_COMPANY");
        AppState.myCard.email =  getAppProperty("LBL_EMAIL");
        AppState.myCard.url =  getAppProperty("LBL_URL");
        AppState.myCard.workAddr =  getAppProperty("LBL_WORK_ADDR");
        AppState.myCard.workPhone = getAppProperty("LBL_WORK_PHONE");
        AppState.myCard.personalMessage = getAppProperty("PERSONAL_MESSAGE");
    }
    
    private static String getAppProperty(String key) {
        String prop = AppState.midlet.getAppProperty(key);
        if (prop == null) {
            prop = "";
        }
        return prop;
    }

    public final void restoreInfo() {
        Vector records = loadMyInfo();
        if (records == null) {
            loadFromAppProperties();
            return;
        }
        AppState.myCard = new ContactCard();
        // Only the first record is read; it carries nine fields, one more than a contact card, and
        // the last of them is personalMessage.
        Pair p = (Pair)records.elementAt(0);
        if (p != null) {
            // parse out the data
            UiUtil.nextToken(new StringBuffer(p.label));
            AppState.myCard.name = UiUtil.token.toString();
            UiUtil.nextToken(UiUtil.remaining);
            AppState.myCard.title = UiUtil.token.toString();
            UiUtil.nextToken(UiUtil.remaining);
            AppState.myCard.cel = UiUtil.token.toString();
            UiUtil.nextToken(UiUtil.remaining);
            AppState.myCard.company = UiUtil.token.toString();
            UiUtil.nextToken(UiUtil.remaining);
            AppState.myCard.email = UiUtil.token.toString();
            UiUtil.nextToken(UiUtil.remaining);
            AppState.myCard.url = UiUtil.token.toString();
            UiUtil.nextToken(UiUtil.remaining);
            AppState.myCard.workAddr = UiUtil.token.toString();
            UiUtil.nextToken(UiUtil.remaining);
            AppState.myCard.workPhone = UiUtil.token.toString();
            UiUtil.nextToken(UiUtil.remaining);
            AppState.myCard.personalMessage = UiUtil.token.toString();
        }
    }

    /**
     * The field order here must match the parse order in restoreInfo. Each field ends with 0x01 so
     * that nextToken also finds the last one. A null field is stored as the text null.
     * AppState.myCard must be set before this is called.
     */
    private static String serializeInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append(AppState.myCard.name);
        sb.append((char) 0x01);
        sb.append(AppState.myCard.title);
        sb.append((char) 0x01);
        sb.append(AppState.myCard.cel);
        sb.append((char) 0x01);
        sb.append(AppState.myCard.company);
        sb.append((char) 0x01);
        sb.append(AppState.myCard.email);
        sb.append((char) 0x01);
        sb.append(AppState.myCard.url);
        sb.append((char) 0x01);
        sb.append(AppState.myCard.workAddr);
        sb.append((char) 0x01);
        sb.append(AppState.myCard.workPhone);
        sb.append((char) 0x01);
        sb.append(AppState.myCard.personalMessage);
        sb.append((char) 0x01);

        return sb.toString();
    }

    /* this is the task for this async work
     *
     */
    public final void save() {
        // The boolean from saveInfo is dropped, so a failure shows only as a printed stack trace.
        saveInfo();
    }

    public final void commandAction(Command c, Displayable d) {
    }

    public final void onResponse() {
        try {
            // The reply counts only when its trimmed text is exactly eight characters. For
            // example, an eight-character code with a trailing newline passes, while an empty or
            // nine-character reply shows the failure alert.
            if ((sender.responseBuffer == null) ||
                    (sender.responseBuffer.toString().trim().length() != 8)) {
                AlertForm a = new AlertForm("Failed to send. Try again later.", Command.BACK);
                AppState.display.setCurrent(a);
                return;
            }
            String regCode = sender.responseBuffer.toString().trim();
            // If REG_COD cannot be opened, the code is not saved and the screen is not changed;
            // the received code is never copied to AppState here.
            if (regStore.open("REG_COD")) {
                regStore.save(regCode);
                regStore.close();
                AppState.display.setCurrent(new MainMenu());
            }
        } catch (Exception e) {
            // Any error, including a null sender or regStore when no request was started, shows
            // the same failure alert.
            AlertForm a = new AlertForm("Failed to send. Try again later.", Command.BACK);
            AppState.display.setCurrent(a);
        }
    }
}
