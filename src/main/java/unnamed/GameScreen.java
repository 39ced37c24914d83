/*
 * Base class for a full-screen game canvas that runs its own loop thread. The constructor calls
 * the subclass init and then starts the thread. Its run loop dispatches buffered key input and
 * calls update until the static running flag clears, then calls cleanup and exits the midlet. Key
 * events arrive on the UI thread and are folded into pressed and released bitmasks under the
 * object lock. The loop thread collects them through takePressedKeys, and subclasses pace their
 * frames with repaintThrottled.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import src.Midlet;

public abstract class GameScreen extends FullCanvas implements Runnable {
    public int pressedKeys;
    public int releasedKeys;
    public long frameStartTime = 0L;
    public long frameEndTime = 0L;
    public long frameDuration = 0L;
    public Thread gameThread;
    public int pendingInput = 0;
    public Midlet midlet;
    /**
     * Static, so clearing it stops the loop of every screen; run then calls cleanup and exitApp.
     */
    public static boolean running = true;

    @Override
    public void paint(Graphics g) {
        render(g);
    }



    /**
     * init runs before the thread starts, so the loop never runs before init has returned.
     */
    public GameScreen(Midlet p) {
        midlet = p;
        init();
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Returns every key pressed since the last call, then drops those already released, so a tap
     * shorter than one loop still reaches the game once. Example: pressed 66 and released 64
     * returns 66 and leaves pressed at 2.
     */
    public synchronized int takePressedKeys() {
        int keys = pressedKeys;
        pressedKeys = pressedKeys & ~releasedKeys;
        releasedKeys = 0;
        return keys;
    }


    public void run() {
        System.out.println("GameCanvas run start");
        while (running) {
            dispatchInput();
            update();

        }
        cleanup();
        midlet.exitApp();
    }

    public abstract void init();

    public abstract void update();

    public abstract boolean handleInput(int keys, int gameAction);


    public abstract void render(Graphics g);

    public abstract void cleanup();

    public abstract void pauseGame();



    /**
     * Paints synchronously, then sleeps for whatever is left of the target time. A frame slower
     * than targetFrameMs gets no sleep. Example: target 60 with a 45 ms paint sleeps 15 ms.
     */
    public void repaintThrottled(int targetFrameMs) {
        frameStartTime = System.currentTimeMillis();
        repaint();
        serviceRepaints();
        frameEndTime = System.currentTimeMillis();
        frameDuration = frameEndTime - frameStartTime;

        if (frameDuration < targetFrameMs) {
            try {
                Thread.sleep(targetFrameMs - frameDuration);
            } catch (InterruptedException ignored) {
            }
        }

    }

    /**
     * Pauses the game whenever the platform hides this canvas.
     */
    public void hideNotify() {

        pauseGame();
    }

    /**
     * Only the first held key in the order up, down, left, right, fire is handled per loop. It is
     * consumed only when handleInput returns true. With no key at all, handleInput still receives
     * action 0 on every loop.
     */
    public void dispatchInput() {
        pendingInput = takePressedKeys();
        // key bits are 1 << game action: 2 up, 64 down, 4 left, 32 right, 256 fire
        if ((pendingInput & 2) != 0) {
            if (handleInput(pendingInput, 2)) consumeKey(2);
        } else if ((pendingInput & 64) != 0) {
            if (handleInput(pendingInput, 64)) consumeKey(64);
        } else if ((pendingInput & 4) != 0) {
            if (handleInput(pendingInput, 4)) consumeKey(4);
        } else if ((pendingInput & 32) != 0) {
            if (handleInput(pendingInput, 32)) consumeKey(32);
        } else if ((pendingInput & 256) != 0) {
            if (handleInput(pendingInput, 256)) consumeKey(256);
        } else if (pendingInput == 0) {
            handleInput(pendingInput, 0);
        }


    }

    /**
     * Soft keys skip the buffer and go straight to handleInput on the UI thread, together with the
     * mask last taken by the loop. Other keys set their game action bit, and the number keys 7, 9,
     * 3 and 1 are folded onto directions.
     */
    public void keyPressed(int keyCode) {
        // soft keys are reported as 8192 (left) and 16384 (right)
        if (keyCode == -6) {
            handleInput(pendingInput, 8192);
        } else if (keyCode == -7) {
            handleInput(pendingInput, 16384);
        } else {
            int key = getGameAction(keyCode);
            if (keyCode == KEY_NUM7) {
                pressKey(64);
            } else if (keyCode == KEY_NUM9) {
                pressKey(32);
            } else if (keyCode == KEY_NUM3) {
                pressKey(2);
            } else if (keyCode == KEY_NUM1) {
                pressKey(4);
            } else if (key != 0) {
                pressKey(1 << key);
            }
        }

    }

    /**
     * Setting a key also cancels a pending release, so a press that follows a release within one
     * loop keeps the key held.
     */
    public synchronized void pressKey(int k) {
        pressedKeys |= k;
        releasedKeys &= ~k;

    }

    public void keyReleased(int keyCode) {
        int key = getGameAction(keyCode);
        if (keyCode == KEY_NUM7) {
            releaseKey(64);
        } else if (keyCode == KEY_NUM9) {
            releaseKey(32);
        } else if (keyCode == KEY_NUM3) {
            releaseKey(2);
        } else if (keyCode == KEY_NUM1) {
            releaseKey(4);
        } else if (key != 0) {
            releaseKey(1 << key);
        }
    }

    /**
     * Clears a handled key and marks it released, so the next take does not report it again until
     * it is pressed anew.
     */
    public synchronized void consumeKey(int k) {
        pressedKeys &= ~k;
        releasedKeys |= k;
    }

    /**
     * Only marks the release; the bit stays in pressedKeys until the next takePressedKeys, so a
     * quick tap is still seen once.
     */
    public synchronized void releaseKey(int k) {
        releasedKeys |= k;
    }
}
