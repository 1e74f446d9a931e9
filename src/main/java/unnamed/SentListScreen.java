/*
 * List of saved contacts loaded through ContactManager, one row per contact name, rebuilt by
 * reload. Row i maps to element i of contacts, and commandAction relies on this to set
 * AppState.selectedContact. An empty list shows one message row with only Back, and selecting that
 * row opens a new AddContactForm.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SentListScreen extends MenuList {

    private Command exportCommand;
    public Vector contacts;

    public SentListScreen() {
        super("Sent list", List.IMPLICIT);
        // The MenuList constructor has already created backCommand, which reload adds.
        reload();
    }

    public final void reload() {
        clearList();
        ContactManager manager = new ContactManager();
        manager.loadContacts();
        contacts = manager.contacts;

        if (contacts.size() == 0) {
            addBackCommand();
            append("Your contact list is empty. Add your contacts and try again.", null);
            return;
        }

        for (int i = 0; i < contacts.size(); i++) {
            ContactCard temp = (ContactCard) contacts.elementAt(i);
            append(temp.name, null);
        }

        // This private method belongs to SentListScreen alone. MenuList's private createCommands
        // is a separate method and already ran from the super constructor.
        createCommands();

    }

    public final void commandAction(Command c, Displayable d) {
        try {
            if (backCommand == c) {
                UiUtil.log("back");
                AppState.display.setCurrent(AppState.mainMenu);
                return;
            }
            // With no contacts, the only row is the message, so any command other than Back leads
            // to adding a contact. init must run before that form is shown.
            if (contacts.size() == 0) {
                UiUtil.log("add... contactList.size() == 0");
                AddContactForm addForm = new AddContactForm();
                addForm.init();
                AppState.display.setCurrent(addForm);
                return;
            }
            // With no selection, getSelectedIndex returns -1, elementAt throws, and the catch
            // below logs the exception.
            AppState.selectedContact =
                    (ContactCard) contacts.elementAt(getSelectedIndex());
        } catch (RuntimeException e) {
            UiUtil.log("RuntimeException e");
            e.printStackTrace();
        }
    }

    private void createCommands() {
        exportCommand = new Command(" Export", Command.ITEM, 0);
        addCommand(exportCommand);
        addCommand(backCommand);
    }

    private void addBackCommand() {
        addCommand(backCommand);
    }

    /**
     * Back and Export are removed here so that each branch of reload adds only the ones it shows.
     * Rows are deleted until delete(0) throws on the empty list.
     */
    private void clearList() {
        removeCommand(backCommand);
        if (exportCommand != null) {
            removeCommand(exportCommand);
        }
        try {
            // delete until the list is empty and delete(0) throws
            for (;;) {
                delete(0);
            }
        } catch (Exception e) {
        }
    }
}
