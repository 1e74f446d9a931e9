/*
 * Collects one e-mail address and sends an invitation to it. The address is validated, stored as a
 * new contact card if it is not already known, and passed to InviteSender.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

/**
 *
 * Screen To Send Message
 */
public final class InviteForm extends CommandForm {
    
    private TextField emailField = new TextField(" To (e-mail): ", "", 100, TextField.EMAILADDR);

    public InviteForm() {
        super("Send");
        this.append(this.emailField);        
    }

    public void send() {
        // On an invalid address validateEmail has already pushed this form and shown an alert, so
        // this method just stops.
        if (!AppState.validateEmail(this.emailField.getString(), this)) {
            return;
        }
        //
        //Store this new e-mail address
        //
        ContactManager conMgr = new ContactManager();
        boolean isNewEmail = conMgr.isNewEmail(this.emailField.getString());
        if (isNewEmail) {
            UiUtil.log("isNewEmail");
            ContactManager.saveContact(contactForEmail());
        }
        new InviteSender().sendTo(this.emailField.getString());
    }

    private ContactCard contactForEmail() {
        // The stored contact holds only the e-mail; the other card fields keep their defaults.
        ContactCard contact = null;
        try {
            contact = new ContactCard();
            contact.email = this.emailField.getString();
            return contact;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
