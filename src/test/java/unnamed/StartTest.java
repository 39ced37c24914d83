/*
 * Checks the path from boot through the intro to the main menu and its text submenu, using only
 * key presses on the canvas that Play.start returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

    @Test
    public void introLeadsToMenuAndAboutShowsEachText() {
        MainGameCanvas game = Play.start();
        Play.waitFor(() -> game.menuScreen.introTimer == 25);
        assertEquals(-2, MainMenu.state);
        Play.press(Canvas.FIRE);
        Play.waitFor(() -> MainMenu.state == 0);
        assertFalse(MainMenu.gameStarted);

        // The selection wraps: up from item 0 gives item 3, and down from item 3 gives item 0.
        Play.press(Canvas.UP);
        assertEquals(3, game.menuScreen.selectedItem);
        Play.press(Canvas.DOWN);
        assertEquals(0, game.menuScreen.selectedItem);

        // Item 2 opens submenu state 3. Items 0 to 2 each show a text whose first line is checked
        // and which the right soft key closes, and item 3 returns to state 0.
        Play.select(2);
        Play.press(Canvas.FIRE);
        assertEquals(3, MainMenu.state);
        String[] firstLines = {"寻求合作", "示例工作室", "方向键:控制移动"};
        for (int i = 0; i < 3; i++) {
            Play.select(i);
            Play.press(Canvas.FIRE);
            assertTrue(game.menuScreen.messageShown);
            assertEquals(firstLines[i], game.messageLines.elementAt(0));
            Play.soft(Play.RIGHT_SOFT);
            assertFalse(game.menuScreen.messageShown);
        }
        Play.select(3);
        Play.press(Canvas.FIRE);
        assertEquals(0, MainMenu.state);
    }
}
