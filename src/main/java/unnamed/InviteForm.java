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
        if (!AppState.validateEmail(this.emailField.getString(), this)) {
            return;
        }
        //
        //Store this new e-mail address
        //
        ContactManager conMgr = new ContactManager();
        boolean isNewEmail = conMgr.hasEmail(this.emailField.getString());
        if (isNewEmail) {
            UiUtil.log("isNewEmail");
            ContactManager.saveContact(isSendBlocked());
        }
        MailTask task = new InviteSender();
        ((InviteSender) task).sendTo(this.emailField.getString());
    }

    private ContactCard isSendBlocked() {
        ContactCard condt = null;
        try {
            condt = new ContactCard();
            condt.email = this.emailField.getString();
            return condt;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
