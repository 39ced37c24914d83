package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map of the current level, made of isometric 32x16 diamonds. One column step moves a cell
 * 16 px left and 8 px down on screen, one row step 16 px right and 8 px down. The hero stays with
 * its feet at (90, 94) and the map scrolls under it.
 */
public class WorldMap {
    // Per cell, filled by loadLevel: object tile (0 none), walk flag, event and marker id
    public static byte[][] tiles, flags, events, items;
    // The hero's column and row as the map draws it
    public static int tileX, tileY;
    public static boolean changed;

    public MainGameCanvas game;
    public SpriteAnimator ground;
    public SpriteAnimator objects;
    public Image picture;
    public int offsetX, offsetY;

    public WorldMap(MainGameCanvas game) {
        this.game = game;
        ground = new SpriteAnimator(MainGameCanvas.createImageById(0, game.tileRects, game.imageData), 32, 16);
        objects = new SpriteAnimator(MainGameCanvas.createImageById(2, game.tileRects, game.imageData), 32, 48);
    }

    /**
     * cell is row * mapCols + col.
     */
    public static byte zoneAt(int cell) {
        return items[cell / MainGameCanvas.mapCols][cell % MainGameCanvas.mapCols];
    }

    public static byte flagAt(int cell) {
        return flags[cell / MainGameCanvas.mapCols][cell % MainGameCanvas.mapCols];
    }

    public static byte eventAt(int cell) {
        return events[cell / MainGameCanvas.mapCols][cell % MainGameCanvas.mapCols];
    }

    public void reset() {
        tileX = MainGameCanvas.playerCol;
        tileY = MainGameCanvas.playerRow;
        commitMove();
        changed = true;
    }

    public void refresh() {
        changed = true;
    }

    public int screenX(int col, int row) {
        return 90 + (row - tileY - col + tileX) * 16 + offsetX;
    }

    public int screenY(int col, int row) {
        return 94 + (row - tileY + col - tileX) * 8 + offsetY;
    }

    public void offset(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    /**
     * Eight sub-steps of 2 px make the 16 px of one whole cell.
     */
    public boolean canMove() {
        return offsetX >= 16 || offsetX <= -16;
    }

    public void commitMove() {
        offsetX = 0;
        offsetY = 0;
    }

    public void shift(int dRow, int dCol) {
        tileY += dRow;
        tileX += dCol;
    }

    /**
     * The map picture puts cell (col, row) at x (row - col + cols) * 16 and y (row + col) * 8 + 40,
     * which leaves room above the top cell for a 48 px high object.
     */
    public void drawBackground(Graphics g) {
        int rows = MainGameCanvas.mapRows;
        int cols = MainGameCanvas.mapCols;
        if (changed) {
            picture = Image.createImage((rows + cols) * 16, (rows + cols) * 8 + 32);
            Graphics pg = picture.getGraphics();
            pg.setColor(0);
            pg.fillRect(0, 0, picture.getWidth(), picture.getHeight());
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    ground.drawFrameOffset(pg, (i - j + cols) * 16 - 16, (i + j) * 8 + 32, 0);
                }
            }
            // Row by row is back to front: a later cell never lies behind an earlier one it overlaps.
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    if (tiles[i][j] > 0) {
                        objects.drawFrameOffset(pg, (i - j + cols) * 16 - 16, (i + j) * 8, tiles[i][j] - 1);
                    }
                }
            }
            changed = false;
        }
        g.setClip(0, 0, MainGameCanvas.screenWidth, MainGameCanvas.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, MainGameCanvas.screenWidth, MainGameCanvas.screenHeight);
        g.drawImage(picture, screenX(0, 0) - cols * 16, screenY(0, 0) - 40, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Objects on cells in front of the hero are drawn again, clipped to the hero's box.
     */
    public void draw(Graphics g) {
        objects.clipMode = 1;
        for (int i = 0; i < MainGameCanvas.mapRows; i++) {
            for (int j = 0; j < MainGameCanvas.mapCols; j++) {
                if (tiles[i][j] > 0 && i + j > tileX + tileY) {
                    objects.drawFrameOffset(g, screenX(j, i) - 16, screenY(j, i) - 40, tiles[i][j] - 1);
                }
            }
        }
        objects.clipMode = 0;
    }
}
