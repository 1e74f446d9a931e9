/*
 * Full-screen message form with an optional image, the message text and, while AppState.busy is
 * set, debug details about where an error arose. The constructor builds everything at once through
 * buildUi, and the alertType int picks a single Exit, Back or Ok command. commandAction dispatches
 * on the type of the pressed command, not on its identity. Ok shows the public target screen if a
 * caller set one, Back pops AppState.navStack, and Exit calls AppState.exitApp.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class AlertForm extends BaseForm implements CommandListener {

    public Displayable target;
    private String message;
    private Image alertImage;
    private int alertType;
    private String debugObject = null;
    private String debugFunction = null;
    private String debugExceptionType = null;
    public Command backCommand;
    public Command exitCommand;
    private Command okCommand;

    /**
     * Short form without debug details; the three debug fields stay null, so no debug rows are
     * added.
     */
    public AlertForm(String message, int alertType) {
        super("");
        this.message = message;
        this.alertType = alertType;
        try {
            buildUi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ConnectorBase passes its own name, the failing method and the error text as the three debug
     * values.
     */
    public AlertForm(String message, int alertType, String debugObject, String debugFunction, String debugExceptionType) {
        super("");
        this.alertType = alertType;
        this.message = message;
        this.debugObject = debugObject;
        this.debugFunction = debugFunction;
        this.debugExceptionType = debugExceptionType;
        try {
            buildUi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void buildUi() throws Exception {
        ImageItem imageItem = null;
        try {
            // If /alert.png cannot be loaded, createImage throws IOException, which is caught
            // below, so the form still shows its text without the image.
            if (alertImage == null) {
                alertImage = Image.createImage("/alert.png");
            }
            if (alertImage != null) {
                imageItem = new ImageItem("", alertImage, Item.LAYOUT_CENTER
                        | Item.LAYOUT_NEWLINE_AFTER, "");
            }
            if (imageItem != null) {
                append(imageItem);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        UiUtil.log("msg" + message);
        if (message != null) {
            // The leading newline starts the message on its own line below the image.
            append("\n" + message);
        }
        // Debug rows are appended only while AppState.busy is true, and each row only when its
        // value is non-null.
        if (AppState.busy) {
            if (debugObject != null) {
                this.append(new StringItem("", "\n-- Debug info: --\n"));
            }
            if (debugObject != null) {
                this.append(new StringItem("Object name:", debugObject));
            }
            if (debugFunction != null) {
                this.append(new StringItem("Function name:", debugFunction));
            }
            if (debugExceptionType != null) {
                this.append(new StringItem("Exception type:", debugExceptionType));
            }
        }
        // alertType is the type of the single command shown: exit, back or ok
        if (Command.EXIT == alertType) {
            this.exitCommand = new Command("Exit", Command.EXIT, 0);
            this.addCommand(exitCommand);
        } else if (Command.BACK == alertType) {
            this.backCommand = new Command("Back", Command.BACK, 0);
            this.addCommand(backCommand);
        } else if (Command.OK == alertType) {
            this.okCommand = new Command("Ok", Command.OK, 0);
            this.addCommand(this.okCommand);
        }
        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.OK) {
            // With no target set, Ok does nothing and the alert stays on screen.
            if (target == null) {
                return;
            }
            AppState.display.setCurrent(target);
        } else if (c.getCommandType() == Command.BACK) {
            Object temp;
            // The popped entry is shown only if it is a Displayable; otherwise the alert stays.
            if ((temp = AppState.navStack.pop()) != null && temp instanceof Displayable) {
                AppState.display.setCurrent((Displayable) temp);
            }
        } else if (c.getCommandType() == Command.EXIT) {
            AppState.exitApp();
        } else if (c.getCommandType() == Command.CANCEL) {
        }
    }
}
