/*
 * Holds the application's shared static state: the display, the MIDlet, a stack of screens to
 * return to, the user's own card, the selected contact, and the script name and parameters that
 * the senders fill before each request. Screens push themselves before they leave, and goBack pops
 * them off again.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import main.icard;

public final class AppState {     
    //
    //Script name of the current request
    //
    public static String scriptName;
    //Message to send
    
    public static Hashtable params = new Hashtable();
    
    public static Display display;
    public static icard midlet;
    /**
     * Screens push themselves here before showing another screen, and goBack pops the latest one.
     */
    public static Stack navStack = new Stack();
    //
    //Main menu screen
    //
    public static Displayable mainMenu;    
    //    
    //Registration code
    public static String registrationCode = null;    
    //
    //vcards
    //
    public static ContactCard selectedContact;

    public static boolean busy = false;
    public static ContactCard myCard;

    /**
     * Gets back to previous screen: returns to the last
     * screen on stack.
     */
    public static void goBack() {
        try {
            // An empty stack leaves the current screen unchanged.
            if (!navStack.isEmpty()) {
                Object scr = navStack.pop();
                if (scr != null && scr instanceof Displayable) {
                    display.setCurrent((Displayable) scr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Exits the application.
     */
    public static void exitApp() {
        midlet.destroyApp(true);
    }

    /**
     * Checks that the e-mail contains "@"; otherwise shows an alert
     * and stacks the screen to return to.
     *
     * @param email String
     * @param returnScreen Object
     * @return boolean
     */
    public static boolean validateEmail(String email, Object returnScreen) {
        // Only the presence of "@" is checked, so "a@" passes. On failure returnScreen is pushed
        // first, so a later goBack returns to the form.
        if (email.indexOf("@") == -1) {
            AppState.navStack.push(returnScreen);
            AlertForm alert = new AlertForm("Please, enter a valid e-mail", Command.BACK);
            AppState.display.setCurrent(alert);
            return false;
        }
        return true;
    }
}
