package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 1 and 2, in this order: Exit destroys the MIDlet that the start shows. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartExitTest {

    @Test
    public void job1StartShowsTwoSplashScreensThenTheMainMenu() throws Exception {
        IcardHost.boot();
        SplashCanvas splash = IcardHost.waitFor(SplashCanvas.class);
        SplashCanvas second = (SplashCanvas) splash.next;
        for (int i = 0; i < 3; i++) { // the window is painted again, as when it is uncovered
            splash.repaint();
            splash.serviceRepaints();
        }
        Thread.sleep(100);
        int timers = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(SplashCanvas.class.getName())
                        && frame.getMethodName().equals("run")) {
                    timers++;
                }
            }
        }
        assertEquals("splash timer threads", 1, timers);
        IcardHost.display().keyPressed(Canvas.KEY_NUM5);
        for (int i = 0; i < 100 && AppState.display.getCurrent() == splash; i++) {
            Thread.sleep(50);
        }
        assertSame(second, AppState.display.getCurrent());
        IcardHost.display().keyPressed(Canvas.KEY_NUM5);
        MainMenu menu = IcardHost.waitFor(MainMenu.class);
        assertSame(second.next, menu);
        String[] rows = {"Send your icard", "Your icard", "Invite a friend", "Sent list", "Help"};
        assertEquals(rows.length, menu.size());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], menu.getString(i).trim());
        }
        assertEquals("[Ok, Exit]", IcardHost.commands().toString());
    }

    @Test
    public void job2ExitDestroysTheMidlet() throws Exception {
        IcardHost.waitFor(MainMenu.class);
        IcardHost.press("Exit");
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(AppState.midlet) != null; i++) {
            Thread.sleep(50);
        }
        assertNull(MIDletBridge.getMIDletContext(AppState.midlet));
    }
}
