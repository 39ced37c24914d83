/*
 * Drives the status screen, the shop, the trial's end and the quest flags through keys, each test
 * after a fresh game from Play.newGame. The state is mostly read from MainGameCanvas.playScreen
 * after each key, and the test methods set gold, counts or unlocked styles directly to shape the
 * lists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class PlayScreenTest {
    MainGameCanvas game;
    PlayScreen screen;

    @Before
    public void setUp() {
        Play.newGame();
        game = Play.game;
        screen = MainGameCanvas.playScreen;
    }

    @Test
    public void theShopSellsForGoldAndBuysBackAtHalfPrice() {
        MainGameCanvas.gold = 100;
        // Quest result 6 with num1 1 opens shop 0, whose first goods are the 50 gold sword
        MainGameCanvas.questManager.applyResult(15, 6, (byte) 1, (byte) 0, false);
        Play.waitFor(() -> MainGameCanvas.screenState == 4);
        // Two purchases of the first goods take gold from 100 to 50 to 0, and a new game holds no
        // swords before this.
        Play.press(Canvas.FIRE);
        Play.press(Canvas.FIRE);
        assertEquals(0, MainGameCanvas.gold);
        assertEquals(2, screen.counts[0]);
        // A third purchase is refused and changes nothing.
        Play.press(Canvas.FIRE);
        assertEquals("金钱不足", game.messageText);
        assertEquals(0, MainGameCanvas.gold);
        assertEquals(2, screen.counts[0]);

        Play.press(Canvas.RIGHT);
        assertTrue(screen.selling);
        // The sell list's first line is item 0, sold for 50 / 2 = 25.
        Play.press(Canvas.FIRE);
        assertEquals(25, MainGameCanvas.gold);
        assertEquals(1, screen.counts[0]);
        Play.soft(Play.RIGHT_SOFT);
        assertEquals(0, MainGameCanvas.screenState);
    }

    @Test
    public void theStatusScreenShowsTheHeroAndUsesItems() {
        screen.counts[0] = 1;
        screen.counts[1] = 1;
        screen.counts[20] = 1;
        game.hero.stats[0] = 50;
        // The right soft key opens the status screen from the map.
        Play.soft(Play.RIGHT_SOFT);
        assertEquals(2, MainGameCanvas.screenState);
        Vector lines = screen.pageLines();
        assertEquals("等级 1  经验 0/30", lines.elementAt(0));
        // Maximum life is 80 + 20 * 1 = 100 while no piece is worn.
        assertEquals("生命 50/100", lines.elementAt(1));
        assertEquals("金钱 0", lines.elementAt(6));
        assertEquals("武器 无", lines.elementAt(7));

        Play.press(Canvas.RIGHT);
        assertEquals(1, screen.cursorX);
        Play.press(Canvas.FIRE);
        assertEquals(0, screen.slots[0]);
        assertEquals(0, screen.counts[0]);
        // The second sword takes the slot and the first goes back to the bag
        Play.press(Canvas.FIRE);
        assertEquals(1, screen.slots[0]);
        assertEquals(1, screen.counts[0]);
        assertEquals(0, screen.counts[1]);
        // The held lines are now item 0 and item 20, so DOWN reaches the potion.
        Play.press(Canvas.DOWN);
        Play.press(Canvas.FIRE);
        assertEquals(0, screen.counts[20]);
        assertEquals(80, game.hero.stats[0]);

        // LEFT twice cycles the page 1, 0, 2.
        Play.press(Canvas.LEFT);
        Play.press(Canvas.LEFT);
        assertEquals(2, screen.cursorX);
        // No style is learned in a new game.
        assertEquals(0, screen.pageLines().size());
        screen.unlocked[1] = 1;
        assertEquals("野猴拳  魔法 40", screen.pageLines().elementAt(0));
        Play.press(Canvas.RIGHT);
        assertEquals("武器 锋利长剑", screen.pageLines().elementAt(7));
        // The attack line adds the worn sword's 物攻 byte of 15 to the base 15.
        assertEquals("物攻 " + (15 + 15), screen.pageLines().elementAt(3));
        Play.soft(Play.LEFT_SOFT);
        assertEquals(0, MainGameCanvas.screenState);
    }

    @Test
    public void theEndOfTheTrialShowsTheCreditsThenTheMenu() {
        // Result 6 with num1 0 ends the trial, where num1 1 opened a shop.
        MainGameCanvas.questManager.applyResult(16, 6, (byte) 0, (byte) 0, false);
        Play.waitFor(() -> MainGameCanvas.screenState == 6);
        assertEquals("示例工作室", game.messageLines.elementAt(0));
        // Any key at the trial's end goes to menu state 11, and fire from there to the main menu.
        Play.press(Canvas.FIRE);
        assertEquals(1, MainGameCanvas.screenState);
        assertEquals(11, MainMenu.state);
        Play.press(Canvas.FIRE);
        assertEquals(0, MainMenu.state);
        assertFalse(MainMenu.gameStarted);
    }

    @Test
    public void flagsAreBitsThatSetAndClearAlone() {
        // Bits 1 and 2 give 2 + 4 = 6.
        screen.setFlag(1, 1);
        screen.setFlag(1, 2);
        assertEquals(6, screen.flags[1]);
        assertTrue(screen.isOpen(1, 2, true));
        assertFalse(screen.isOpen(1, 2, false));
        assertTrue(screen.isOpen(1, 0, false));
        // Clearing bit 1 leaves bit 2 alone, so the word is 4.
        screen.clearFlag(1, 1);
        assertEquals(4, screen.flags[1]);
        // A new game starts with every flag clear
        Play.newGame();
        assertEquals(0, screen.flags[1]);
    }
}
