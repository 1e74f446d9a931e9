/*
 * The main menu resolves the registration code once at construction, loads the icons, and lists
 * five options whose positions map to the cases in showSelectedScreen. Choosing an option pushes
 * the menu on the navigation stack before showing the chosen screen, so goBack from any of them
 * returns here. The menu also registers itself as AppState.mainMenu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStoreException;

public final class MainMenu extends MenuList {

    public Image sendIcon;
    public Image contactIcon;
    public Image configIcon;
    public Image inviteIcon;
    public Image helpIcon;
    private RecordStoreManager registrationStore = null;
    
    public MainMenu() {
        super("Main menu");
        //read reg code
        if (AppState.registrationCode == null) {
            // This needs AppState.midlet, which the MIDlet sets before building this menu.
            AppState.registrationCode = AppState.midlet.getAppProperty("REGISTRATION_CODE");
        }        
        //
        //Try to read the user code
        //
        if (AppState.registrationCode == null) {
            // The last fallback is the first record of REG_COD; close deletes the store if it has
            // no records.
            this.registrationStore = new RecordStoreManager();
            try {
                if (this.registrationStore.open("REG_COD")) {
                    Vector data = this.registrationStore.readAll();

                    this.registrationStore.close();
                    if (data != null) {
                        Pair el = (Pair) data.firstElement();
                        AppState.registrationCode = el.label;
                    }
                }
            } catch (RecordStoreException err) {
                err.printStackTrace();
            } finally {
                try {
                    this.registrationStore.close();
                } catch (RecordStoreException e) {
                }
            }
        }        
        
        this.sendIcon = UiUtil.loadImage("/icon/icon_send.png");
        this.contactIcon = UiUtil.loadImage("/icon/icon_contact.png");
        this.configIcon = UiUtil.loadImage("/icon/icon_config.png");
        this.inviteIcon = UiUtil.loadImage("/icon/icon_invite.png");
        this.helpIcon = UiUtil.loadImage("/icon/icon_help.png");
        
        //load profile
        new RegistrationHandler().restoreInfo();
        
        // Item order defines the indexes used in showSelectedScreen: 0 send, 1 edit card, 2
        // invite, 3 sent list, 4 help.
        this.append(" Send your icard", this.sendIcon);
        this.append(" Your icard ", this.configIcon);
        this.append(" Invite a friend", this.inviteIcon);
        this.append(" Sent list", this.contactIcon);
        this.append(" Help", this.helpIcon);
        this.addCommand(super.okCommand);
        this.addCommand(super.exitCommand);
        AppState.mainMenu = this;
    }

    public void commandAction(Command cmd, Displayable displayable) {
        // The OK command and selecting an item both lead to the same path.
        if (super.okCommand == cmd || cmd == List.SELECT_COMMAND) {
            // The menu is pushed before the new screen is built, so any screen's goBack returns to
            // this menu.
            AppState.navStack.push(this);
            this.showSelectedScreen();
        } else if (super.exitCommand == cmd) {
            AppState.exitApp();
        }
    }

    /**
     * Creates the screen according to which option has been selected.
     */
    private void showSelectedScreen() {
        // Each choice builds a fresh screen, so forms start from the current state rather than
        // keeping earlier input.
        int choice = this.getSelectedIndex();
        Displayable target = null;
        //
        switch (choice) {
            case 0: {
                // Sending and inviting need a registration code; without one an alert is shown
                // instead, with the menu already on the stack.
                if (AppState.registrationCode == null) {
                    target = new AlertForm("You need to configure your icard first",
                            Command.BACK);
                    break;
                }
                // The send form edits selectedContact, which is set here to the same object as the
                // user's own card.
                AppState.selectedContact = AppState.myCard;
                target = new SendCardForm();
                break;
            }
            case 1: {                
                // false means an existing card is edited, so the form offers Back.
                target = new CardEditForm(false);
                break;
            }
            case 2: {
                if (AppState.registrationCode == null) {
                    target = new AlertForm("You need to configure your icard first",
                            Command.BACK);
                    break;
                }
                target = new InviteForm();
                break;
            }
            case 3: {
                target = new SentListScreen();
                break;
            }
            case 4: {
                target = new HelpForm();
                break;
            }
            default:
                return;
        }
        AppState.display.setCurrent(target);
    }

    public void reload() {
                
    }
}
