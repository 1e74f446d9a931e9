/*
 * Abstract base for List menus. It creates Ok, Exit and Back commands but adds none of them, so
 * each subclass adds the ones it shows. It registers itself as listener, so subclasses handle
 * every command in commandAction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public abstract class MenuList extends List implements CommandListener {

    public Command okCommand;
    public Command backCommand;
    public Command exitCommand;

    public MenuList(String title, int type) {
        super(title, type);
        createCommands();
    }

    public MenuList(String title) {
        super(title, List.IMPLICIT);
        createCommands();
    }

    /**
     * Priorities 0, 1 and 2 rank Ok first, then Exit, then Back.
     */
    private void createCommands() {
        this.okCommand = new Command("Ok", Command.OK, 0);
        this.exitCommand = new Command("Exit", Command.EXIT, 1);
        this.backCommand = new Command("Back", Command.BACK, 2);
        this.setCommandListener(this);
    }

    public abstract void reload();

    public abstract void commandAction(Command c, Displayable d);
}
