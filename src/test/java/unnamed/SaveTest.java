/*
 * Saves a game with many values changed, overwrites those values, then loads through the menu and
 * checks that each one came back, along with position and level. The first menu visit comes before
 * any save, so it shows the no-save message instead of loading.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SaveTest {

    @Test
    public void aSavedGameComesBackWholeThroughTheMenu() {
        Play.newGame();
        MainGameCanvas game = Play.game;
        PlayScreen screen = MainGameCanvas.playScreen;
        assertFalse(game.hasSave());
        Play.soft(Play.LEFT_SOFT);
        Play.select(3);
        Play.press(Canvas.FIRE);
        Play.press(Canvas.FIRE);
        assertEquals("无存档", game.messageText);

        Play.press(Canvas.DOWN);
        Play.press(Canvas.FIRE);
        Play.select(0);
        Play.press(Canvas.FIRE);
        assertEquals(0, MainGameCanvas.screenState);
        // One step right puts the hero at row 3, column 2, the position the load must restore.
        Play.walk(Canvas.RIGHT);
        MainGameCanvas.gold = 77;
        HeroPanel.level = 3;
        game.hero.experience = 12;
        game.hero.stats[0] = 42;
        screen.unlocked[1] = 1;
        screen.counts[21] = 2;
        screen.slots[0] = 1;
        screen.setFlag(1, 2);
        game.saveGame();

        // The hero then walks away and every saved value is overwritten, so each assert after
        // loading proves that the save restored it.
        Play.walk(Canvas.UP);
        MainGameCanvas.gold = 0;
        HeroPanel.level = 1;
        game.hero.experience = 0;
        game.hero.stats[0] = 1;
        screen.reset();

        Play.soft(Play.LEFT_SOFT);
        Play.select(3);
        Play.press(Canvas.FIRE);
        Play.press(Canvas.FIRE);
        Play.waitFor(() -> MainGameCanvas.screenState == 0);
        Play.idle();
        assertEquals(77, MainGameCanvas.gold);
        assertEquals(3, HeroPanel.level);
        assertEquals(12, game.hero.experience);
        assertEquals(42, game.hero.stats[0]);
        assertEquals(1, screen.unlocked[1]);
        assertEquals(2, screen.counts[21]);
        assertEquals(1, screen.slots[0]);
        // setFlag(1, 2) comes back as 4 in flags[1], which equals 1 << 2.
        assertEquals(4, screen.flags[1]);
        assertEquals(3, MainGameCanvas.playerRow);
        assertEquals(2, MainGameCanvas.playerCol);
        assertEquals(0, MainGameCanvas.level);
    }
}
