/*
 * Records the display and the MIDlet in shared state, then chains two splash screens in front of
 * the main menu and shows the first one; exiting ends the MIDlet through notifyDestroyed.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppState;
import unnamed.MainMenu;
import unnamed.SplashCanvas;

/**
 * Application entry point: shows the splash screens, then the main menu.
 */
public class icard extends MIDlet {

    public void startApp() {
        AppState.display = Display.getDisplay(this);
        // This must be set before MainMenu is built below, because its constructor reads the
        // registration code through AppState.midlet.
        AppState.midlet = this;

        SplashCanvas secondSplash = new SplashCanvas(
                AppState.display,
                new MainMenu(),
                "/pwd.png");

        SplashCanvas splash = new SplashCanvas(
                AppState.display,
                secondSplash,
                "/splash1.png");

        AppState.display.setCurrent(splash);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
