/*
 * Draws frames cut from a sprite sheet laid out as a grid, and steps through timed frame
 * sequences. A frame number maps to column frame % columns and row frame / columns. A cell is
 * drawn by clipping to it and offsetting the whole sheet. Each sequence lists frame numbers and
 * has a delay in ticks per frame. frameIndex keeps a tick counter per sequence, and the frame
 * shown is counter / delay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteAnimator {
    public int clipMode = 0;
    public int frameWidth;
    public int frameHeight;
    public Image sheet;
    public int[][] sequences;
    public int[] frameDelays;
    public int sequenceCount = 0;
    public int[] frameIndex;
    public int currentSequence = 0;
    public int drawX, drawY;
    public int originX = 0;
    public int originY = 0;
    public int columns;
    public int rows;


    public SpriteAnimator(Image sheet, int fw, int fh) {
        this(fw, fh);
        setImage(sheet);
    }


    /**
     * Leaves room for ten sequences added by addSequence; setSequences replaces the arrays with
     * any size.
     */
    public SpriteAnimator(int fw, int fh) {
        frameWidth = fw;
        frameHeight = fh;
        sequences = new int[10][];
        frameIndex = new int[10];
        frameDelays = new int[10];
    }


    /**
     * columns and rows round down, so a partial cell at the right or bottom edge is never
     * addressed.
     */
    public void setImage(Image newImage) {
        sheet = newImage;
        columns = sheet.getWidth() / frameWidth;
        rows = sheet.getHeight() / frameHeight;
    }


    /**
     * Example: with 4 columns, frame 6 is column 2, row 1.
     */
    public void drawFrame(Graphics g, int frameIndex) {
        drawAt(g, frameIndex % columns, frameIndex / columns);
    }


    public void drawAt(Graphics g, int column, int row) {
        drawCell(g, drawX, drawY, column, row);
    }


    public void drawCell(Graphics g, int x, int y, int column, int row) {
        // Clips to one cell, then draws the whole sheet shifted so that cell lands at x, y.
        // Afterwards the clip is reset to the whole screen.
        g.setClip(x, y, frameWidth, frameHeight);
        if (clipMode == 1) {
            g.clipRect(78, 56, 24, 40);
        }

        g.drawImage(sheet, x - column * frameWidth, y - row * frameHeight, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, MainGameCanvas.screenWidth, MainGameCanvas.screenHeight);
    }


    /**
     * Places the frame so its origin point lands on x, y, without changing drawX and drawY.
     */
    public void drawFrameOffset(Graphics g, int x, int y, int frameIndex) {
        drawCell(g, x - originX, y - originY, frameIndex % columns, frameIndex / columns);
    }


    public void setSequences(int[][] data, int[] delays) {
        // Replaces the sequence and delay arrays, with a tick count of 0 for each new sequence.
        frameDelays = delays;
        sequences = data;
        sequenceCount = sequences.length;
        frameIndex = new int[sequenceCount];
    }


    public void addSequence(int[] data, int delay) {
        frameDelays[sequenceCount] = delay;
        sequences[sequenceCount] = data;
        frameIndex[sequenceCount] = 0;
        sequenceCount++;
    }


    public void resetSequence(int sequence) {
        frameIndex[sequence] = 0;
    }


    public void drawSequenceAt(Graphics g, int x, int y, int sequence) {
        drawFrameOffset(g, x, y, sequences[sequence][frameIndex[sequence] / frameDelays[sequence]]);
    }


    public void setCurrentSequence(int sequence) {
        currentSequence = sequence;
    }


    public void drawCurrentSequence(Graphics g) {
        drawFrame(g, sequences[currentSequence][frameIndex[currentSequence] / frameDelays[currentSequence]]);
    }


    public void setOrigin(int ox, int oy) {
        originX = ox;
        originY = oy;
    }


    /**
     * drawX and drawY hold the top-left corner, so the origin acts as an anchor inside the frame.
     */
    public void setPosition(int x, int y) {

        drawX = x - originX;
        drawY = y - originY;
    }


    public void advanceFrame(int sequence) {

        // Counts ticks up to length * delay, then wraps to 0. Example: 3 entries with delay 2
        // count 0 to 5 and show entries 0, 0, 1, 1, 2, 2.
        frameIndex[sequence] = (frameIndex[sequence] + 1) % (sequences[sequence].length * frameDelays[sequence]);
    }


    public void advance() {
        advanceFrame(currentSequence);
    }


    /**
     * Sets the raw tick counter of the current sequence, so the entry shown is this value divided
     * by its delay.
     */
    public void setFrameIndex(int _frameIndex) {
        frameIndex[currentSequence] = _frameIndex;
    }
}
