/*
 * Collects a recipient address and a personal message, then sends the user's card. The message is
 * written into AppState.selectedContact, a new address is stored as a contact, and MailSender
 * builds the request.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

/**
 *
 * Screen To Send a .vcf Message
 */
public final class SendCardForm extends CommandForm {

    private TextField emailField = new TextField(" To (e-mail): ", "", 100, TextField.EMAILADDR);
    private TextField messageField;


    public SendCardForm() {
        super("Send");
        append(emailField);
        
        // The field starts from the card's saved message and allows up to 500 characters, more
        // than the edit form's 50.
        messageField =
                new TextField("Personal Message", AppState.myCard.personalMessage, 500,
                TextField.ANY);
        append(messageField);
        String userName = AppState.myCard.name;
        // Only this note uses "your-name"; the card's own name is not changed.
        if (userName.equals("")) {
            userName = "your-name";
        }
        append(new StringBuffer(userName).append(" will receive a copy of this e-mail").toString());
    }

    public void send() {
        if (!AppState.validateEmail(emailField.getString(), this)) {
            return;
        }
        try {
            ContactManager conMgr = new ContactManager();
            //
            //Store this new e-mail address
            //
            boolean isNewEmail = conMgr.isNewEmail(emailField.getString());
            if (isNewEmail) {
                UiUtil.log("isNewEmail");
                ContactManager.saveContact(contactForEmail());
            }
            //
            //Read current user contact card, update message
            //
            AppState.selectedContact.personalMessage = messageField.getString();
            new MailSender().sendCard(emailField.getString(), AppState.selectedContact);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ContactCard contactForEmail() {
        ContactCard contact = null;
        try {
            contact = new ContactCard();
            contact.email = emailField.getString();
            return contact;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
