/*
 * Base for forms that offer Send and Back. Subclasses supply send(), Back returns through the
 * navigation stack, and Send is checked against a block flag first.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Form with Send and Back commands.
 */
public abstract class CommandForm extends BaseForm implements CommandListener {

    private Command sendCommand = null;
    private Command backCommand = null;

    /**
     * Main constructor
     */
    public CommandForm(String title) {
        super(title);
        sendCommand = new Command("Send", Command.OK, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(sendCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Handles the Send and Back commands.
     * @param cmd Command
     * @param d Displayable
     */
    public void commandAction(Command cmd, Displayable d) {
        if (cmd == sendCommand) {
            // isSendBlocked always returns false, so Send always reaches send(). The other branch
            // pushes this form before its alert so that goBack can return here.
            if (isSendBlocked()) {
                AppState.navStack.push(this);
                UiUtil.showAlert("", "Failed. Please, try again.");
                return;
            }
            else {
                send();
            }
        }
        else if (cmd == this.backCommand) {
            AppState.goBack();
        }
    }

    /**
     * Each subclass validates its own input and starts its request here.
     */
    public abstract void send();

    private static boolean isSendBlocked() {
        return false;
    }
}
