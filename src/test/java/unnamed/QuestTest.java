/*
 * Plays quest scenarios from a fresh game made in setUp, moving the hero with Play's key presses
 * and waits, then checking the canvas, map, flags and quest manager. A quest starts either when
 * the hero walks into a cell or when applyResult is called directly. findMatchingQuest then shows
 * which quest, if any, answers a three-number query, with 0 meaning none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class QuestTest {
    MainGameCanvas game;
    QuestManager quests;

    @Before
    public void setUp() {
        Play.newGame();
        game = Play.game;
        quests = MainGameCanvas.questManager;
    }

    @Test
    public void theBedShowsItsCaptionHealsAndCanBeUsedAgain() {
        // Setting health to 10 lets the later assert show that the heal to 100 came from the bed.
        game.hero.stats[0] = 10;
        Play.walk(Canvas.UP);
        Play.walk(Canvas.UP);
        Play.walk(Canvas.LEFT);
        // The walk left the hero facing left, so this press heads for the bed rather than turning.
        Play.press(Canvas.LEFT);
        Play.waitFor(() -> MainGameCanvas.captionVisible);
        assertEquals("不知不觉,3天过去了", game.messageLines.elementAt(0));
        Play.idle();
        assertEquals(100, game.hero.stats[0]);
        // A repeatable quest stays ready
        assertEquals(2, quests.findMatchingQuest(1, 1, 1));

        // Renumbered 200, which the tables hold as the byte -56, the quest starts all the same
        byte[] questData = new byte[200 * 4];
        System.arraycopy(QuestManager.questData, 0, questData, 0, QuestManager.questData.length);
        // The table is grown to 200 four-byte records, and its second record, bytes 4 to 7, is
        // copied into the last slot at offset 796 (199 * 4).
        System.arraycopy(questData, 4, questData, 199 * 4, 4);
        QuestManager.questData = questData;
        QuestManager.conditionData[4] = QuestManager.resultData[4] = QuestManager.resultData[8] = (byte) 200;
        game.hero.stats[0] = 10;
        Play.press(Canvas.LEFT);
        Play.waitFor(() -> MainGameCanvas.captionVisible);
        Play.idle();
        assertEquals(100, game.hero.stats[0]);
    }

    @Test
    public void theSwordRackIsTakenAndStaysGoneThroughTheDoors() {
        assertEquals(0, quests.findMatchingQuest(1, 4, 1));
        // The godfather's mission opens the sword quest with result 7
        quests.applyResult(10, 7, (byte) 4, (byte) 1, false);
        Play.walk(Canvas.DOWN);
        Play.walk(Canvas.DOWN);
        Play.walk(Canvas.LEFT);
        Play.press(Canvas.LEFT);
        Play.waitFor(() -> MainGameCanvas.dialogOpen);
        assertEquals(29, game.messageIndex);
        Play.idle();
        // The rack's tile at [0][4] is cleared, flag 1,1 is set and the quest stops matching, so
        // it cannot be taken twice.
        assertEquals(0, WorldMap.tiles[0][4]);
        assertTrue(MainGameCanvas.playScreen.isOpen(1, 1, true));
        assertEquals(0, quests.findMatchingQuest(1, 4, 1));

        Play.walk(Canvas.RIGHT);
        Play.walk(Canvas.RIGHT);
        Play.walk(Canvas.RIGHT);
        Play.walk(Canvas.UP);
        Play.walk(Canvas.UP);
        Play.press(Canvas.RIGHT);
        Play.waitFor(() -> MainGameCanvas.level == 1);
        Play.idle();
        assertEquals("山寨", MainGameCanvas.gameData.locationNames[MainGameCanvas.level]);
        assertEquals(1, MainGameCanvas.playerRow);
        assertEquals(1, MainGameCanvas.playerCol);
        Play.press(Canvas.LEFT);
        // Back on level 0 at row 4, column 2, the rack's tile is still 0, so the level change does
        // not bring it back.
        Play.waitFor(() -> MainGameCanvas.level == 0);
        Play.idle();
        assertEquals(4, MainGameCanvas.playerRow);
        assertEquals(2, MainGameCanvas.playerCol);
        assertEquals(0, WorldMap.tiles[0][4]);
        assertEquals(1, WorldMap.tiles[0][0]);
    }

    @Test
    public void theRescueWalksTurnsFightsAndRemovesTheRascal() {
        game.hero.stats[2] = 200;
        // The gate's result 14 leads to the outskirts, where the cry for help starts at once
        quests.applyResult(7, 14, (byte) 4, (byte) 1, false);
        // No key is pressed here: the result alone moves the hero to level 3 and opens dialog 5.
        Play.waitFor(() -> MainGameCanvas.level == 3 && MainGameCanvas.dialogOpen);
        assertEquals(5, game.messageIndex);
        Play.idle();
        assertEquals(6, MainGameCanvas.playerRow);
        assertEquals(8, MainGameCanvas.playerCol);
        // Direction 4 is the value a right press gives in WalkTest.
        assertEquals(4, game.moveDirection);

        Play.press(Canvas.FIRE);
        Play.waitFor(() -> MainGameCanvas.dialogOpen);
        assertEquals(8, game.messageIndex);
        // Pressing fire whenever a dialog is open clicks through any number of pages until
        // screenState reaches 3.
        Play.waitFor(() -> {
            if (MainGameCanvas.dialogOpen) {
                Play.press(Canvas.FIRE);
            }
            return MainGameCanvas.screenState == 3;
        });
        Play.press(Canvas.FIRE);
        Play.idle();
        // The final press and idle leave tile [7][8] cleared, flag 1,2 set and gold at 16.
        assertEquals(0, WorldMap.tiles[7][8]);
        assertTrue(MainGameCanvas.playScreen.isOpen(1, 2, true));
        assertEquals(16, MainGameCanvas.gold);
    }

    @Test
    public void matchingHonoursPrerequisitesStatusesAndFileOrder() {
        // The wake-up quest is done and is not repeatable
        assertEquals(0, quests.findMatchingQuest(1, 3, 3));
        // Without the sword flag the gate's second quest answers, with it the first
        assertEquals(8, quests.findMatchingQuest(2, 5, 2));
        MainGameCanvas.playScreen.setFlag(1, 1);
        // Flag 1,1 is the flag the sword rack sets, and with it both gate quests qualify, so the
        // earlier one, 7, answers.
        assertEquals(7, quests.findMatchingQuest(2, 5, 2));
        // A condition of another type or level does not match
        assertEquals(0, quests.findMatchingQuest(3, 5, 2));
        assertEquals(0, quests.findMatchingQuest(2, 5, 1));
    }
}
