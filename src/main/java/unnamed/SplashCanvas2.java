/*
 * Progress screen that draws an image centered on a white background with a status line below it.
 * A ConnectorBase creates it and runs it on its own thread. CANCEL stops this screen and the
 * connector and then calls AppState.goBack; EXIT calls AppState.exitApp. The no-argument
 * constructor leaves connector null, so CANCEL then stops only the screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen shown during a request. run shows it unless the request has already ended, and keeps its
 * thread alive until stop clears running.
 */
public final class SplashCanvas2 extends Canvas implements CommandListener, Runnable {

    /**
     * volatile because stop is called from other threads while run polls this flag on the splash
     * thread.
     */
    private volatile boolean running = true;
    private Image splashImage;
    public String status = null;
    private ConnectorBase connector;

    public SplashCanvas2(ConnectorBase connector) {
        this.connector = connector;
        splashImage = UiUtil.loadImage("/splash1.png");
        this.setCommandListener(this);
    }

    public SplashCanvas2() {
        connector = null;
        splashImage = UiUtil.loadImage("/splash1.png");
        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.CANCEL) {
            try {
                this.stop();
                if (connector != null) {
                    this.connector.stop();
                }
                AppState.goBack();
            } catch (Exception e) {
            }
        } else if (c.getCommandType() == Command.EXIT) {
            AppState.exitApp();
        }
    }

    public final void run() {
        if (running) {
            AppState.display.setCurrent(this);
        }
        // Polls every 1000 ms while AppState.busy is set and every 300 ms otherwise; the loop does
        // no other work.
        while (running) {
            try {
                if (AppState.busy) {
                    Thread.sleep(1000);
                } else {
                    Thread.sleep(300);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void stop() {
        running = false;
    }

    public final void paint(Graphics g) {
        int x = 0;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        try {
            x = getWidth() / 2;
            int y = getHeight() / 2;
            g.drawImage(splashImage, x, y, Graphics.VCENTER | Graphics.HCENTER);

            // The default text is stored back into status, so it stays until status is set again.
            if (status == null) {
                status = "Sending...";
            }
            // The baseline sits 12 pixels below the image's bottom edge. On a 320-pixel-high
            // screen with a 100-pixel-high image, y is 160 and the baseline is 160 + 50 + 12 =
            // 222.
            g.drawString(status, x, y + splashImage.getHeight() / 2 + 12, Graphics.BASELINE | Graphics.HCENTER);

        } catch (RuntimeException ex) {
            // A null splashImage makes drawImage throw; the exception is caught here, which leaves
            // the white background without text.
            ex.printStackTrace();
        }
    }
}
