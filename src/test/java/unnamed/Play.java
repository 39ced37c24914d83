package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import src.Midlet;

/**
 * Runs the game in the headless emulator and plays it through its keys. Each test class has a
 * JVM of its own, so each starts the game afresh.
 */
public class Play {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static MainGameCanvas game;

    public static MainGameCanvas start() {
        if (game == null) {
            Headless.main(new String[]{"--appclassloader", "system", "src.Midlet"});
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Midlet && ((Midlet) MIDletBridge.getCurrentMIDlet()).game != null);
            game = ((Midlet) MIDletBridge.getCurrentMIDlet()).game;
            MainGameCanvas.random = new Random(7);
        }
        return game;
    }

    public static void waitFor(Check check) {
        long end = System.currentTimeMillis() + 20000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("the game did not reach the state awaited");
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public interface Check {
        boolean holds();
    }

    // Waits until a whole frame has gone by after the game took the key
    static void afterFrame() {
        long t = game.frameEndTime;
        waitFor(() -> game.frameEndTime != t);
    }

    /**
     * Presses and releases the key of a Canvas game action, or a number key when given a key code.
     */
    public static void press(int action) {
        int code = action > 40 ? action : game.getKeyCode(action);
        game.keyPressed(code);
        game.keyReleased(code);
        waitFor(() -> game.pressedKeys == 0);
        afterFrame();
    }

    public static void soft(int code) {
        game.keyPressed(code);
        afterFrame();
    }

    public static void toMainMenu() {
        start();
        waitFor(() -> game.menuScreen.introTimer == 25);
        press(Canvas.FIRE);
        waitFor(() -> MainMenu.state == 0);
    }

    public static void select(int item) {
        for (int i = 0; game.menuScreen.selectedItem != item; i++) {
            assertTrue("no menu item " + item, i < 8);
            press(Canvas.DOWN);
        }
    }

    /**
     * Starts a new game from the main menu or from play, and reads the wake-up dialogue through.
     */
    public static void newGame() {
        if (game == null) {
            toMainMenu();
        }
        for (int i = 0; MainGameCanvas.screenState != 1; i++) {
            assertTrue(i < 4);
            if (MainGameCanvas.screenState == 3) {
                game.hero.endTimer = 1;
                waitFor(() -> MainGameCanvas.screenState == 0);
            }
            soft(LEFT_SOFT);
        }
        // The death screen and the end of the trial lead to the menu
        if (MainMenu.state != 0) {
            soft(LEFT_SOFT);
        }
        if (MainMenu.gameStarted) {
            select(1);
            press(Canvas.FIRE);
        }
        select(0);
        press(Canvas.FIRE);
        waitFor(() -> MainGameCanvas.dialogOpen);
        idle();
    }

    /**
     * Answers every dialogue and caption with fire until the hero stands free on the map.
     */
    public static void idle() {
        waitFor(() -> {
            if (MainGameCanvas.screenState == 0 && (MainGameCanvas.dialogOpen || MainGameCanvas.captionVisible)) {
                press(Canvas.FIRE);
            }
            return MainGameCanvas.screenState == 0 && !MainGameCanvas.autoPlay && !MainGameCanvas.dialogOpen
                    && !MainGameCanvas.captionVisible && !MainGameCanvas.messageVisible && game.moveStep == 0;
        });
    }

    /**
     * Turns the hero toward a direction key and steps once, as a player taps it twice.
     */
    public static void walk(int action) {
        press(action);
        press(action);
        waitFor(() -> game.moveStep == 0);
        afterFrame();
    }
}
