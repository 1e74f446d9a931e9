/*
 * Shows one centred image, then moves to the next screen after about 900 ms or on any key press.
 * The first paint starts a timer thread. finish stops it, calls reload when the next screen is a
 * MenuList, and makes that screen current.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * Splash canvas that is shown at the beginning
 * of the application.
 *
 */
public final class SplashCanvas extends Canvas implements Runnable {

    public Image image;
    public Display display;
    public Object next;
    private Thread timer = null;
    private volatile boolean running;
    /**
     * Starts at 300 and grows by 300 per tick; the tick that finds 900 finishes, so the splash
     * lasts three 300 ms sleeps after the first paint.
     */
    private int elapsed = 300;
    private String imagePath;

    public SplashCanvas(Display d, Object n, String path) {
        display = d;
        next = n;
        imagePath = path;
    }

    /**
     * Start the timer thread, which ticks every 300ms. Only the first paint starts it.
     */
    private synchronized void startTimer() {
        // Repaints call this again, so the null check keeps a single timer thread.
        if (timer != null) {
            return;
        }
        running = true;
        timer = new Thread(this);
        timer.start();
    }

    /**
     * Stop this timer.
     */
    private synchronized void stopTimer() {
        running = false;
    }

    /**
     * Paints the splash screen image.
     * @param g graphics
     */
    public void paint(Graphics g) {
        UiUtil.clearBackground(g, this.getWidth(), this.getHeight());
        // The image is reloaded on every paint; if it can't be loaded, the splash is skipped at
        // once.
        this.image = UiUtil.loadImage(this.imagePath);
        if (this.image == null) {
            this.finish();
            return;
        }
        g.drawImage(
                this.image,
                (this.getWidth() - this.image.getWidth()) / 2,
                (this.getHeight() - this.image.getHeight()) / 2,
                Graphics.LEFT | Graphics.TOP);
        this.startTimer();
    }

    /**
     * Handles any keypress and goes to next displayable.
     */
    public void keyPressed(int k) {
        this.finish();
    }

    /**
     * Timer to flush out of this screen.
     */
    public void run() {
        try {
            while (running) {
                Thread.sleep(300);
                if (this.elapsed >= 900) {
                    // finish clears running, so the loop ends after this tick.
                    this.finish();
                }
                else {
                    this.elapsed += 300;
                }
            }
        }
        catch (InterruptedException ie) {
        }
    }

    /**
     * Closing this screen
     */
    private void finish() {
        this.image = null;
        stopTimer();
        if (this.next instanceof MenuList) {
            ((MenuList) this.next).reload();
        }
        this.display.setCurrent((Displayable) this.next);
    }
}
