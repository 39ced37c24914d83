/*
 * Checks hero movement on level 0 from the start cell that setUp confirms, row 2, column 2,
 * covering turning, stepping, blocking and the map edge.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class WalkTest {
    MainGameCanvas game;

    @Before
    public void setUp() {
        Play.newGame();
        game = Play.game;
        assertEquals(0, MainGameCanvas.level);
        assertEquals(2, MainGameCanvas.playerRow);
        assertEquals(2, MainGameCanvas.playerCol);
    }

    @Test
    public void keyTurnsThenWalksOneCellAsTheMapScrolls() {
        // A first press in a new direction only turns the hero.
        Play.press(Canvas.RIGHT);
        assertEquals(4, game.moveDirection);
        assertEquals(2, MainGameCanvas.playerRow);
        Play.press(Canvas.RIGHT);
        // The second press makes the step, and moveStep returning to 0 marks it done, with the row
        // going from 2 to 3 and tileY following it.
        Play.waitFor(() -> game.moveStep == 0);
        assertEquals(3, MainGameCanvas.playerRow);
        assertEquals(3, WorldMap.tileY);
        assertEquals(90, MainGameCanvas.worldMap.screenX(WorldMap.tileX, WorldMap.tileY));
        assertEquals(94, MainGameCanvas.worldMap.screenY(WorldMap.tileX, WorldMap.tileY));

        // Number key 3 is the up-right diagonal: one column back
        Play.walk(Canvas.KEY_NUM3);
        assertEquals(1, MainGameCanvas.playerCol);
        assertEquals(3, MainGameCanvas.playerRow);
    }

    @Test
    public void flagZeroAndEventCellsStopTheHero() {
        // The flags and events arrays are indexed row first, so [3][2] is the cell one right press
        // ahead. The hero still turns while blocked.
        WorldMap.flags[3][2] = 0;
        Play.walk(Canvas.RIGHT);
        assertEquals(2, MainGameCanvas.playerRow);
        assertEquals(4, game.moveDirection);

        WorldMap.flags[3][2] = 1;
        // A passable cell with a nonzero event blocks the hero as well.
        WorldMap.events[3][2] = 1;
        Play.walk(Canvas.RIGHT);
        assertEquals(2, MainGameCanvas.playerRow);

        WorldMap.events[3][2] = 0;
        Play.walk(Canvas.RIGHT);
        assertEquals(3, MainGameCanvas.playerRow);
    }

    @Test
    public void theMapEdgeHoldsTheHero() {
        Play.walk(Canvas.LEFT);
        Play.walk(Canvas.LEFT);
        assertEquals(0, MainGameCanvas.playerRow);
        // At row 0, a third left press leaves the row, the column and tileY unchanged.
        Play.walk(Canvas.LEFT);
        assertEquals(0, MainGameCanvas.playerRow);
        assertEquals(2, MainGameCanvas.playerCol);
        assertEquals(0, WorldMap.tileY);
    }
}
