/*
 * Builds and starts an invitation request. It finds the registration code, fills AppState.params
 * with the recipient and the user's card fields under fixed keys, sets AppState.scriptName, and
 * runs a RequestConnector on its own thread while showing it. The reply buffer is split into a
 * numeric result and a message, and an alert shows success or failure.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStoreException;

public final class InviteSender implements MailTask {

    private RequestConnector request;

    public InviteSender() {
    }

    /**
     * Send invitation to install icard.
     */
    public void sendTo(String toEmail) {
        // The registration code is looked up in this order: the shared field, then the
        // REGISTRATION_CODE application property, then the first record of the REG_COD store.
        if (AppState.registrationCode == null) {
            AppState.registrationCode = AppState.midlet.getAppProperty("REGISTRATION_CODE");
        }
        //
        //Try to read the user code
        //
        if (AppState.registrationCode == null) {
            RecordStoreManager mgr = new RecordStoreManager();
            try {
                if (mgr.open("REG_COD")) {
                    Vector data = mgr.readAll();

                    // close deletes the store again when it has no records, so opening with create
                    // does not leave an empty store behind.
                    mgr.close();
                    if (data != null) {
                        // Only the first record is used, and its label is taken as the code.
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
                    mgr.close();
                }
                catch (RecordStoreException e) {
                }
            }
        }
        try {
            //read the user card
            ContactCard card = AppState.myCard;

            AppState.scriptName = "Invite_1.1.4.lua";

            // Clearing first drops keys left by an earlier request, since the same table serves
            // every script.
            AppState.params.clear();
            AppState.params.put("TO", toEmail);
            //
            //card atts
            //
            putParam(true, "VCARD_NAME", card.name + ".vcf");
            putParam(true, "N", card.name);
            putParam(true, "NAME", card.name);            
            putParam(true, "DESC", "This contact was sent by ContactShare, for more details visit: www.contactshare.example");

            //
            //personal data
            //
            putParam(true, "PERSONAL_MESSAGE", card.personalMessage);
            putParam(true, "EMAIL", card.email);
            putParam(true, "PERSONAL_PHONE", card.cel);
            putParam(true, "SITE", card.url);

            //
            //business data
            //
            putParam(true, "POSITION", card.title);            
            putParam(true, "COMPANY", card.company);
            putParam(true, "BUSINESS_PHONE", card.workPhone);
            // FAX_NUMBER is always sent as an empty string.
            putParam(false,"FAX_NUMBER", null);                
            // An empty name is sent as "your-name".
            if (card.name.equals("")) {
                AppState.params.put("FROM_NAME", "your-name");
            }
            else {
                AppState.params.put("FROM_NAME", card.name);
            }
            putParam(true, "REGISTRATION_CODE", AppState.registrationCode);
            startRequest("Sending...");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every key is always written: a null value or a false include flag stores an empty string, so
     * the script always receives the full set of keys.
     */
    private static void putParam(boolean include, String key, String value) {
        if (include && value != null) {
            AppState.params.put(key, value);
        }
        else {
            AppState.params.put(key,"");
        }
    }

    /**
     * Unlike MailSender, this does not push the current screen before showing the request screen.
     */
    private void startRequest(String status) {
        request = new RequestConnector("http://contactshare.example/cgi-bin/");
        request.setStatus(status);
        request.listener = this;
        Thread connector = new Thread(request);
        connector.start();
        AppState.display.setCurrent(request);
    }

    public void onResponse() {
        try {
            System.out.println("BUFFER............:" + request.responseBuffer);
            //
            //Process return code
            //
            UiUtil.nextToken(request.responseBuffer);
            int responseCode = Integer.parseInt(UiUtil.token.toString());
            if (responseCode != 1) {
                AlertForm alert = new AlertForm(
                        "Failed to send. Try again later.", Command.BACK);
                AppState.display.setCurrent(alert);
                return;
            }
            // The token after the code is shown as the message.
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
