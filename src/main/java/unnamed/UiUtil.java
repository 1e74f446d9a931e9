/*
 * Static helpers for LCDUI screens: logging, background clearing, image loading, timed alerts, and
 * a tokenizer over 0x01-delimited strings. The tokenizer keeps its state in the shared token and
 * remaining buffers, which callers read between calls to walk a record field by field.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiUtil {
    public static Command yesCommand = new Command("Yes", Command.OK, 1);
    public static Command noCommand = new Command("No", Command.OK, 1);
    /**
     * Hold the last field and the unread rest; every successful nextToken call overwrites both, so
     * read token before calling again.
     */
    public static StringBuffer remaining = new StringBuffer();
    public static StringBuffer token = new StringBuffer();

    public static void log(final String s) {
        System.out.println(s);
    }

    /**
     * Saves and restores the current color so the caller's drawing color is unchanged after the
     * white fill.
     */
    public static void clearBackground(Graphics g, int width, int height) {
        final int defaultColor = g.getColor();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        g.setColor(defaultColor);
    }

    /**
     * Returns null when the image cannot be read, so callers must check for null before drawing.
     */
    public static Image loadImage(String path) {
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("IOException-> img = " + path);
        }
        return img;
    }

    /**
     * Copies b into token and cuts it at the first 0x01, then drops that field and its delimiter
     * from remaining. Passing remaining itself edits it in place instead of copying it first.
     * Example: b = a,0x01,b,0x01 gives token a and remaining b,0x01. With no delimiter, both
     * buffers are left as they were.
     */
    public static void nextToken(StringBuffer b) {
        int index = b.toString().indexOf((char) 0x01);
        if (index != -1) {
            if (token.length() != 0) {
                token.delete(0, token.length());
            }
            token.append(b);
            // StringBuffer.delete clamps the end to the length, so this keeps just the characters
            // before index.
            token.delete(index, token.length() + 1);
            if (b != remaining) {
                remaining.setLength(0);
                remaining.append(b);
            }
            remaining.delete(0, index + 1);
        }
    }

    public static void showAlert(String title, String msg) {
        Alert alert = null;
        try {
            alert = new Alert(title, msg, null, null);
            alert.setTimeout(3 * 1000);
        } catch (IllegalStateException e) {
        } finally {
            // Runs even when the Alert constructor throws, in which case null is passed to
            // setCurrent.
            AppState.display.setCurrent(alert);
        }
    }

    public static void showAlertWithListener(String title, String msg, CommandListener listener) {
        Alert alert = null;
        try {
            alert = new Alert(title, msg, null, null);
            alert.setTimeout(3 * 1000);
            alert.addCommand(yesCommand);
            alert.addCommand(noCommand);
            alert.setCommandListener(listener);
        } catch (IllegalStateException e) {
        } finally {
            AppState.display.setCurrent(alert);
        }
    }
}
