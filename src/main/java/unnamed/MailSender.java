/*
 * Sends the user's card to an e-mail address. It resolves the registration code, fills
 * AppState.params and AppState.scriptName, starts a RequestConnector thread and shows it, then
 * turns the reply's first token into success or failure. Unlike the invitation path, it pushes the
 * current screen before the request and takes the personal message from AppState.selectedContact.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStoreException;

/**
 * Sends the user's contact card by e-mail.
 */
public final class MailSender implements MailTask {

    private RequestConnector request;
    private RecordStoreManager store = null;

    public MailSender() {
    }

    /**
     * Send the contact card by e-mail.
     */
    public void sendCard(String toEmail, ContactCard contact) {
        // A null contact returns at once with no request. Otherwise the contact argument is not
        // read, since the fields come from AppState.myCard and AppState.selectedContact.
        if (contact == null) {
            return;
        }
        if (AppState.registrationCode == null) {
            AppState.registrationCode = AppState.midlet.getAppProperty("REGISTRATION_CODE");
        }
        //
        //Try to read the user code
        //
        if (AppState.registrationCode == null) {
            // The store is kept in a field here. The lookup order is the shared field, then the
            // application property, then the first REG_COD record.
            store = new RecordStoreManager();
            try {
                if (store.open("REG_COD")) {
                    Vector data = store.readAll();

                    // close deletes the store when it holds no records.
                    store.close();
                    if (data != null) {
                        Pair el = (Pair) data.firstElement();
                        AppState.registrationCode = el.label;
                    }
                }
            }
            catch (RecordStoreException err) {
                err.printStackTrace();
            }
            finally {
                try {
                    store.close();
                }
                catch (RecordStoreException e) {
                }
            }
        }

        ContactCard card = AppState.myCard;
        try {
            AppState.scriptName = "SendMail_1.1.4.lua";
            if (AppState.params == null) {
                return;
            }

            AppState.params.clear();
            putParam(true, "REGISTRATION_CODE", AppState.registrationCode);
            putParam(true, "TO", toEmail);
            putParam(true, "VCARD_NAME", card.name + ".vcf");
            putParam(true, "NAME", card.name);
            putParam(true, "DESC", "This contact was sent by ContactShare, for more details visit: www.contactshare.example");

            
            // SendCardForm writes the edited message into selectedContact just before calling
            // here. From the main menu, selectedContact is the same object as myCard.
            putParam(true, "PERSONAL_MESSAGE", AppState.selectedContact.personalMessage);
            putParam(true, "EMAIL", card.email);
            putParam(true, "PERSONAL_PHONE", card.cel);
            putParam(true, "SITE", card.url);
            putParam(true, "POSITION", card.title);
            putParam(true, "COMPANY", card.company);
            putParam(true, "BUSINESS_PHONE", card.workPhone);
            
            putParam(false, "FAX_NUMBER", null);

 
            startRequest("Sending...");
        }
        catch (Exception e) {
            UiUtil.log("Function: send");
            e.printStackTrace();
        }
    }

    /**
     * Writes an empty string for a null value or a false flag, so every key is always present.
     */
    private static void putParam(boolean include, String key, String value) {
        if (include && value != null) {
            AppState.params.put(key, value);
        }
        else {
            AppState.params.put(key, "");
        }
    }

    private void startRequest(String status) {
        // This push means a later goBack returns to the form that was showing when sending
        // started.
        AppState.navStack.push(AppState.display.getCurrent());
        request = new RequestConnector("http://contactshare.example/cgi-bin/");
        request.setStatus(status);
        request.listener = this;
        Thread connector = new Thread(request);
        connector.start();
        AppState.display.setCurrent(request);
    }

    public void onResponse() {
        try {
            // A reply whose first token is not the integer 1 shows the failure alert; parse errors
            // land in the catch and show the same alert.
            UiUtil.nextToken(request.responseBuffer);
            System.out.println("BUFFER............:" + request.responseBuffer);
            int responseCode = Integer.parseInt(UiUtil.token.toString());
            if (responseCode != 1) {
                AlertForm alert = new AlertForm("Failed to send. Try again later.", Command.BACK);
                AppState.display.setCurrent(alert);
                return;
            }
            // The next token is appended to "Done." as the reply's message.
            UiUtil.nextToken(UiUtil.remaining);
            String message = UiUtil.token.toString();
            AlertForm alert = new AlertForm("Done. \n\n" + message, Command.BACK);
            AppState.display.setCurrent(alert);
        }
        catch (Exception e) {
            AlertForm alert = new AlertForm("Failed to send. Try again later.", Command.BACK);
            AppState.display.setCurrent(alert);
        }
    }
}
