/*
 * ConnectorBase whose progress screen is the splash canvas, run on a new thread. The splash gets a
 * Back command of type CANCEL, which SplashCanvas2 treats as cancelling the request.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class RequestConnector extends ConnectorBase {

    public RequestConnector(String baseUrl) {
        super(baseUrl);
        addNavigationCommand(Command.CANCEL);
    }

    private void addNavigationCommand(int command) {
        if (command == Command.CANCEL) {
            splashCanvas.addCommand(new Command("Back", Command.CANCEL, 0));
        } else if (command == Command.EXIT) {
            splashCanvas.addCommand(new Command("Exit", Command.EXIT, 0));
        }
    }

    public final void showProgress() {
        new Thread(this.splashCanvas).start();
    }

    /**
     * This text is drawn under the splash image at the next paint.
     */
    public final void setStatus(String messageToWrite) {
        splashCanvas.status = messageToWrite;
    }
}
