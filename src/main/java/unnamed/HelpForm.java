/*
 * Fixed help screen: an optional image, one block of help text and a Back command that calls
 * AppState.goBack.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

public final class HelpForm extends Form implements CommandListener {

    private Command backCommand;

    public HelpForm() {
        super("Help");
        // A null image is skipped, so the form then shows only the text.
        Image img = UiUtil.loadImage("/help.png");
        ImageItem imageItem = null;
        if (img != null) {
            imageItem = new ImageItem("", img, Item.LAYOUT_CENTER
                    | Item.LAYOUT_NEWLINE_AFTER, "");
        }
        if (imageItem != null) {
            append(imageItem);
        }
        // The text is appended after the image as a single string item, so the image sits above
        // it.
        this
                .append("[Send your card] Send icard to your contact's e-mail.\n\n[Your icard] Configure, view and edit your business card. Use your REGISTRATION CODE to set up your photo at the website www.mobilecard.example following the link MY PROFILE.\n\n[Invite a friend] Invite a friend to create his(er) icard.\n\n[Sent list] View and export your icard sent list.\n\nFor help and sugestions, please visit www.mobilecard.example ");
        backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);

    }

    /**
     * Only Back is handled; any other command is ignored.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            AppState.goBack();
        }
    }
}
