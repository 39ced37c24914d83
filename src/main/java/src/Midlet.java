/*
 * Application entry point. The constructor creates the game canvas once and shows it. exitApp asks
 * for garbage collection and then tells the platform that the application has ended.
 */
package src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainGameCanvas;

public class Midlet extends MIDlet {

    private Display display = Display.getDisplay(this);

    public MainGameCanvas game;


    public Midlet() {
        if (game == null) {
            game = new MainGameCanvas(this);
        }
        display.setCurrent(game);
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean b) {
    }

    public void exitApp() {
        System.out.println("Exit App");
        System.gc();
        notifyDestroyed();
    }
}
