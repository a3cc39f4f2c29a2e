import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the game canvas and shows it.
 */
public class Game extends MIDlet {

    Display display = null;
    private GameCanvas canvas = null;

    /**
     * Called by the phone on start and again after a pause
     */
    public void startApp() {
        display = Display.getDisplay(this);
        // The canvas is kept across pauses, so startApp after pauseApp shows the same game instead
        // of a new one.
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        display.setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Shows the message to the player, then returns to the canvas
     *
     * @param message String
     */
    public void showError(String message) {
        display.setCurrent(new Alert("Error", message, null, AlertType.ERROR), canvas);
    }

    /**
     * Ends the application
     */
    public void exitGame() {
        // notifyDestroyed does not call destroyApp, so it is called here first.
        destroyApp(true);
        notifyDestroyed();
    }
}
