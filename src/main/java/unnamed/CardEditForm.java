/*
 * Lets the user edit their own card. The fields are filled from AppState.myCard when the form is
 * built, Save copies them back into that same object and shows a confirmation screen, and Back
 * leaves without copying. The Back command exists only when an existing card is edited. onResponse
 * handles a registration reply by storing an eight-character code in the REG_COD record store.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class CardEditForm extends BaseForm implements CommandListener, MailTask {

    public TextField nameField, positionField, phoneField, companyField,
            emailField, urlField, businessPhoneField, messageField;
    public Spacer spacer = new Spacer(20, 20);
    private StringItem codeItem = null;
    private Command saveCommand;
    private Command backCommand;
    /**
     * True when the form creates a first card; then no Back command is added, so Save is the only
     * way forward.
     */
    private boolean newCard;
    private RequestConnector request = null;
    private RecordStoreManager store = null;

    /**
     * Main constructor.
     */
    public CardEditForm(boolean newCard) {
        super(" Edit");
        this.newCard = newCard;
        this.build();
    }

    /**
     * Builds the form.
     */
    private void build() {
        try {          
            //
            //Registration code
            //
            if (AppState.registrationCode != null) {
                this.codeItem = new StringItem(
                        "Registration Code: ", " " + AppState.registrationCode);
                this.append(this.codeItem);
                this.append(this.spacer);
            }
            //
            // Edit fields.
            //
            this.nameField = new TextField(" Name ", "", 50, TextField.ANY);
            this.positionField = new TextField(" Position", "", 50, TextField.ANY);
            this.phoneField = new TextField(" Cell Phone", "", 20, TextField.PHONENUMBER);
            this.companyField = new TextField(" Company", "", 50, TextField.ANY);
            this.emailField = new TextField(" E-mail", "", 50, TextField.EMAILADDR);
            this.urlField = new TextField(" Url", "", 50, TextField.URL);
            this.businessPhoneField = new TextField(" Bus. phone", "", 50, TextField.PHONENUMBER);
            this.messageField =
                    new TextField("Personal Message", "", 50, TextField.ANY);

            // The fields are created in one order but appended in the order name, e-mail, cell
            // phone, position, company, url, business phone, message.
            this.appendFields();

            //
            // If it's a new business card, there is no back command.
            // Otherwise, it's an edit and the back command is presented.
            //
            this.saveCommand = new Command("Save", Command.ITEM, 0);
            this.backCommand = new Command("Back", Command.BACK, 0);
            this.addCommand(this.saveCommand);
            if (!this.newCard) {
                this.addCommand(this.backCommand);
            }
            this.setCommandListener(this);
            //
            //load this card
            //
            this.loadFromProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Append fields at Form.
     */
    private void appendFields() {
        this.append(this.nameField);
        this.append(this.emailField);
        this.append(this.phoneField);
        this.append(this.positionField);
        this.append(this.companyField);
        this.append(this.urlField);
        this.append(this.businessPhoneField);
        this.append(this.messageField);
    }

    /**
     * Load the fields from the user's card.
     */
    private void loadFromProfile() {
        try {
            // Values are copied one by one from the shared AppState.myCard; an exception stops the
            // copy at that field and is only printed.
            this.nameField.setString(AppState.myCard.name);
            this.positionField.setString(AppState.myCard.title);
            this.phoneField.setString(AppState.myCard.cel);
            this.companyField.setString(AppState.myCard.company);
            this.emailField.setString(AppState.myCard.email);
            this.urlField.setString(AppState.myCard.url);
            this.businessPhoneField.setString(AppState.myCard.workPhone);            
            this.messageField.setString(AppState.myCard.personalMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle commands.
     */
    public void commandAction(Command command, Displayable d) {
        if (command == saveCommand) {
            try {
                //
                //Stack this screen
                //
                AppState.navStack.push(this);
                //
                //save current changes to a vcard
                //
                this.saveToProfile();
                //
                //show Save confirmation form
                //
                AppState.display.setCurrent(new SaveConfirmForm());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command == this.backCommand) {
            //
            //As no changes has been saved, go back
            //
            AppState.goBack();
            this.clearFields();
        }
    }

    /**
     * Copies every field string back into AppState.myCard, overwriting the previous values; this
     * method itself writes nothing to a record store.
     */
    private void saveToProfile() {
        try {
            AppState.myCard.name = this.nameField.getString();
            AppState.myCard.title = this.positionField.getString();
            AppState.myCard.cel = this.phoneField.getString();
            AppState.myCard.company = this.companyField.getString();
            AppState.myCard.email = this.emailField.getString();
            AppState.myCard.url = this.urlField.getString();
            AppState.myCard.workPhone = this.businessPhoneField.getString();            
            AppState.myCard.personalMessage = this.messageField.getString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearFields() {
        this.nameField.setString("");
        this.positionField.setString("");
        this.phoneField.setString("+55");
        this.companyField.setString("");
        this.emailField.setString("");
        this.urlField.setString("");
        this.businessPhoneField.setString("");        
        this.messageField.setString("");
    }


    /**
     * A reply is accepted only when the buffer, after trimming, is exactly eight characters. For
     * example, " ABCD1234\n" trims to eight and is stored, while an empty or longer reply shows
     * the failure alert.
     */
    public void onResponse() {
        try {
            //
            //Process return code
            //
            if (request.responseBuffer == null || 
                    request.responseBuffer.toString().trim().length() != 8) {
                AlertForm alert = new AlertForm(
                        "Failed to send. Try again later.", Command.BACK);
                AppState.display.setCurrent(alert);
                return;
            }
            String code = request.responseBuffer.toString().trim();
            //
            //Try to save this code
            //
            boolean opened  = this.store.open("REG_COD");
            if (opened) {
                this.store.save(code);
                AlertForm alert = new AlertForm("icard registered!", Command.OK);
                alert.target = this;
                AppState.display.setCurrent(alert);
            }
        } catch (Exception e) {
            AlertForm alert = new AlertForm("Failed to send. Try again later.", Command.BACK);
            AppState.display.setCurrent(alert);
        }
    }
}
