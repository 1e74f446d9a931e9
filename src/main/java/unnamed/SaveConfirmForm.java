/*
 * Shows the values now held in AppState.myCard for confirmation. Yes hands saving to
 * RegistrationHandler, and No returns through the navigation stack to the edit form, which pushed
 * itself before this screen opened.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

/**
 *
 * Screen that confirms saving the user's card
 */
public final class SaveConfirmForm extends BaseForm implements CommandListener {

    private Command yesCommand;
    private Command noCommand;

    public SaveConfirmForm() {
        super("Save?");
        this.showDetails();
        this.yesCommand = new Command("Yes", Command.OK, 0);
        this.noCommand = new Command("No", Command.BACK, 0);
        this.addCommand(yesCommand);
        this.addCommand(noCommand);
        this.setCommandListener(this);
    }

    private void showDetails() {
        // Values are read once at construction; a null field is shown as the text "null" through
        // string concatenation.
        this.append(
                new StringItem(" Name \n",
                AppState.myCard.name + "\n"));

        this.append(
                new StringItem(" E-mail\n",
                AppState.myCard.email + "\n"));

        this.append(
                new StringItem(" Cell Phone\n",
                AppState.myCard.cel + "\n"));

        this.append(
                new StringItem(" Position\n",
                AppState.myCard.title + "\n"));

        this.append(
                new StringItem(" Company\n",
                AppState.myCard.company + "\n"));

        this.append(
                new StringItem(" Url\n",
                AppState.myCard.url + "\n"));

        // The business address is shown although the edit form has no field for it, so it displays
        // whatever the card already holds.
        this.append(
                new StringItem(" Bus. address\n",
                AppState.myCard.workAddr + "\n"));

        this.append(
                new StringItem(" Bus. phone\n",
                AppState.myCard.workPhone + "\n"));

        this.append(
                new StringItem("Personal Message\n",
                AppState.myCard.personalMessage + "\n"));

        this.append("\n\n");
        this.append("Push YES to save or NO to edit. ");
    }

    public void commandAction(Command cmd, Displayable d) {
        if (cmd == this.yesCommand) {
            // Saving happens outside this form; the in-memory card was already updated by the edit
            // form's Save.
            new RegistrationHandler().save();
        }
        else if (cmd == this.noCommand) {
            AppState.goBack();
        }
    }
}
