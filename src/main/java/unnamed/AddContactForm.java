/*
 * Form for entering one contact. init builds eight text fields and two commands, and it must be
 * called before the form is shown, because the fields stay null until then. Save reads the fields
 * into a ContactCard, passes it to ContactManager.saveContact and shows the main menu. Main menu
 * asks for confirmation through a UiUtil alert that reports back to this same listener, so that
 * alert's Yes and No commands also arrive in commandAction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class AddContactForm extends BaseForm implements CommandListener {

    public TextField nameField;
    public TextField positionField;
    public TextField cellField;
    public TextField companyField;
    public TextField emailField;
    public TextField urlField;
    public TextField addressField;
    public TextField phoneField;
    private Command saveCommand;
    private Command menuCommand;

    public AddContactForm() {
        super("Add");
    }

    /**
     * Each TextField gets empty starting text and a maximum length of 50 characters, except the
     * cell phone field, which allows 20.
     */
    public final void init() {
        try {
            nameField = new TextField(" Name ", "", 50, TextField.ANY);
            positionField = new TextField(" Position", "", 50, TextField.ANY);
            cellField = new TextField(" Cell Phone", "", 20, TextField.PHONENUMBER);
            companyField = new TextField(" Company", "", 50, TextField.ANY);
            emailField = new TextField(" E-mail", "", 50, TextField.EMAILADDR);
            urlField = new TextField(" Url", "", 50, TextField.URL);
            addressField = new TextField(" Bus. address", "", 50, TextField.ANY);
            phoneField = new TextField(" Bus. phone", "", 50, TextField.PHONENUMBER);

            saveCommand = new Command("Save", Command.ITEM, 0);
            menuCommand = new Command("Main menu", Command.ITEM, 0);

            this.addCommand(saveCommand);
            this.addCommand(menuCommand);
            addFields();
            this.setCommandListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            ContactManager.saveContact(readContact());
            // After saving, the form returns to AppState.mainMenu.
            AppState.display.setCurrent(AppState.mainMenu);
        } else if (command == menuCommand) {
            // The alert gets this form as its listener, so the user's answer comes back here as
            // UiUtil.yesCommand or UiUtil.noCommand.
            UiUtil.showAlertWithListener("Main menu", "Back to Main menu?", this);
        } else if (command == UiUtil.yesCommand) {
            AppState.goBack();
        } else if (command == UiUtil.noCommand) {
            // No returns the user to this form with the entries still in place.
            AppState.display.setCurrent(this);
        }
    }

    /**
     * Copies each field's current text into the matching ContactCard field; if any step throws,
     * the exception is printed and null is returned.
     */
    private ContactCard readContact() {
        try {
            ContactCard contact = new ContactCard();
            contact.name = nameField.getString();
            contact.title = positionField.getString();
            contact.cel = cellField.getString();
            contact.company = companyField.getString();
            contact.email = emailField.getString();
            contact.url = urlField.getString();
            contact.workAddr = addressField.getString();
            contact.workPhone = phoneField.getString();

            return contact;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The screen order differs from the declaration order: name, e-mail and cell phone come first.
     */
    private void addFields() {
        this.append(nameField);
        this.append(emailField);
        this.append(cellField);
        this.append(positionField);
        this.append(companyField);
        this.append(urlField);
        this.append(addressField);
        this.append(phoneField);
    }
}
