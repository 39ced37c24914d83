/*
 * Keeps the per-game state of quest flags, item counts, equipped pieces and learned fist styles,
 * and draws and handles keys for the status screen, the shop and the trial's end. The status
 * screen and the shop share one list cursor: cursorY picks the line, and cursorPage is the first
 * of the LINES lines shown. Each list is rebuilt from counts on every draw and key, so after a
 * change drops a line, moveCursor(0, size) pulls cursorY back inside the list. The constructor
 * needs MainGameCanvas.gameData already loaded, since it sizes the arrays from it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Quest flags, the items held and equipped, the learned fist styles, and the screens over the
 * map: the status screen (screenState 2), a shop (4) and the end of the trial (6).
 */
public class PlayScreen {
    // Lines a list shows at once
    public static final int LINES = 7;
    // The equipSlots entry of items 0-4, 5-9, 10-14 and 15-19: 武器, 衣服, 帽子, 项链
    public static final int[] SLOT_OF = {0, 2, 1, 3};

    public MainGameCanvas game;
    /**
     * Each int holds 32 bit flags, addressed as (word, bit) by setFlag, clearFlag and isOpen.
     */
    public int[] flags = new int[32];
    /**
     * How many of each itemNames entry the hero holds; ids 20 and up are potions that use drinks.
     */
    public int[] counts;
    /**
     * The item id worn per equipSlots entry, or -1 when empty; HeroPanel.bonus skips the -1
     * entries.
     */
    public int[] slots;
    /**
     * 1 where a fist style has been learned; the status page and HeroPanel.act test for exactly 1.
     */
    public int[] unlocked;
    // The page, the line, and the first line shown
    public int cursorX, cursorY, cursorPage;
    public String[] pages = {"状态", "物品", "武功"};
    /**
     * The item ids on sale in the shop opened last, from gameData.shopGoods.
     */
    public int[] goods;
    public boolean selling;

    public PlayScreen(MainGameCanvas game) {
        this.game = game;
        counts = new int[MainGameCanvas.gameData.itemNames.length];
        slots = new int[MainGameCanvas.gameData.equipSlots.length];
        unlocked = new int[MainGameCanvas.gameData.fistStyles.length];
        reset();
    }

    /**
     * Clears the arrays in place, so they keep their lengths and stay the same objects.
     */
    public void reset() {
        for (int i = 0; i < flags.length; i++) {
            flags[i] = 0;
        }
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 0;
        }
        for (int i = 0; i < slots.length; i++) {
            slots[i] = -1;
        }
        for (int i = 0; i < unlocked.length; i++) {
            unlocked[i] = 0;
        }
    }

    public void setFlag(int i, int b) {
        flags[i] |= 1 << b;
    }

    public void clearFlag(int i, int b) {
        flags[i] &= ~(1 << b);
    }

    /**
     * True when bit b of word i is set and v is true, or clear and v is false; with flags[1] = 6,
     * isOpen(1, 2, true) tests 6 & 4 and holds.
     */
    public boolean isOpen(int i, int b, boolean v) {
        return ((flags[i] & (1 << b)) != 0) == v;
    }

    // The n-th item held, or -1
    public int heldItem(int n) {
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 0 && n-- == 0) {
                return i;
            }
        }
        return -1;
    }

    public Vector heldLines(boolean prices) {
        Vector lines = new Vector();
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 0) {
                lines.addElement(MainGameCanvas.gameData.itemNames[i] + " x" + counts[i]
                        + (prices ? "  " + MainGameCanvas.gameData.itemStats[i][2] / 2 : ""));
            }
        }
        return lines;
    }

    public Vector pageLines() {
        GameData data = MainGameCanvas.gameData;
        HeroPanel hero = game.hero;
        Vector lines = new Vector();
        if (cursorX == 0) {
            lines.addElement("等级 " + HeroPanel.level + "  经验 " + hero.experience + "/" + hero.nextLevel());
            for (int i = 0; i < 5; i++) {
                // Life and magic show current over maximum; the other three show the base plus
                // what the equipped pieces add.
                lines.addElement(data.statNames[i] + " " + (i < 2 ? hero.stats[i] + "/" + hero.maxStat(i) : "" + (hero.stats[i] + hero.bonus(i))));
            }
            lines.addElement("金钱 " + MainGameCanvas.gold);
            for (int k = 0; k < slots.length; k++) {
                lines.addElement(data.equipSlots[k] + " " + (slots[k] < 0 ? "无" : data.itemNames[slots[k]]));
            }
        } else if (cursorX == 1) {
            lines = heldLines(false);
        } else {
            // Only learned styles get a line, so a line index here is not a style index.
            for (int i = 0; i < unlocked.length; i++) {
                if (unlocked[i] == 1) {
                    lines.addElement(data.fistStyles[i] + "  魔法 " + data.skillCosts[i]);
                }
            }
        }
        return lines;
    }

    public void drawList(Graphics g, String title, Vector lines) {
        g.setColor(0);
        g.fillRect(2, 2, 172, 156);
        g.setColor(255, 255, 255);
        // The box is fixed at 172 by 156 px, and the title is centred on half the screen width.
        g.drawString(title, MainGameCanvas.screenWidth / 2, 16, Graphics.HCENTER | Graphics.TOP);
        // Draws at most LINES lines from cursorPage, each 17 px below the last.
        for (int i = cursorPage; i < lines.size() && i < cursorPage + LINES; i++) {
            g.setColor(i == cursorY ? 0xEE9D08 : 0xDE8609);
            g.drawString((String) lines.elementAt(i), 16, 36 + (i - cursorPage) * 17, 0);
        }
        g.drawString(">", 6, 36 + (cursorY - cursorPage) * 17, 0);
    }

    // Moves the line by d within size lines, keeping it on the part shown
    public void moveCursor(int d, int size) {
        // Clamps to the list: with size 0, min gives -1 and max lifts it to 0. From cursorY 6 and
        // cursorPage 0, a step down in 10 lines gives 7, which is past the 7 lines shown, so
        // cursorPage becomes 1.
        cursorY = Math.max(0, Math.min(size - 1, cursorY + d));
        if (cursorY < cursorPage) {
            cursorPage = cursorY;
        } else if (cursorY >= cursorPage + LINES) {
            cursorPage = cursorY - LINES + 1;
        }
    }

    public void drawStatus(Graphics g) {
        drawList(g, "< " + pages[cursorX] + " >", pageLines());
    }

    public boolean onStatusKey(int gameAction) {
        // Each case is 1 shifted left by a Canvas game action: 2 up, 4 left, 32 right, 64 down,
        // 256 fire; the tests reach 8192 and 16384 with the soft keys.
        switch (gameAction) {
            case 4:
            case 32:
                // Adding 2 is a step back modulo 3, so left cycles 1, 0, 2 with no negative
                // remainder.
                cursorX = (cursorX + (gameAction == 4 ? 2 : 1)) % 3;
                cursorY = 0;
                cursorPage = 0;
                break;
            case 2:
                moveCursor(-1, pageLines().size());
                break;
            case 64:
                moveCursor(1, pageLines().size());
                break;
            case 256:
                if (cursorX == 1) {
                    // heldItem returns -1 on an empty list, and use ignores it; using a piece or a
                    // potion can remove its line, hence the clamp after.
                    use(heldItem(cursorY));
                    moveCursor(0, pageLines().size());
                }
                break;
            case 8192:
            case 16384:
                MainGameCanvas.screenState = 0;
                break;
            default:
                // Keys not handled here are passed on to the caller.
                return false;
        }
        return true;
    }

    // Drinks a potion, or equips a piece and puts the old one back among the items held
    public void use(int id) {
        // Ids 0 to 19 are pieces to wear.
        if (id >= 20) {
            game.hero.usePotion(id);
        } else if (id >= 0) {
            int k = SLOT_OF[id / 5];
            // The worn piece goes back into counts before the new one leaves it.
            if (slots[k] >= 0) {
                counts[slots[k]]++;
            }
            slots[k] = id;
            counts[id]--;
        }
    }

    public void openShop(int n) {
        // Resets the line and the list start, and opens on the buy list.
        goods = MainGameCanvas.gameData.shopGoods[n];
        selling = false;
        cursorY = 0;
        cursorPage = 0;
    }

    public Vector shopLines() {
        if (selling) {
            return heldLines(true);
        }
        Vector lines = new Vector();
        for (int i = 0; i < goods.length; i++) {
            lines.addElement(MainGameCanvas.gameData.itemNames[goods[i]] + "  " + MainGameCanvas.gameData.itemStats[goods[i]][2]);
        }
        return lines;
    }

    public void drawShop(Graphics g) {
        drawList(g, (selling ? "< 出售 >" : "< 购买 >") + "  金钱 " + MainGameCanvas.gold, shopLines());
    }

    public void openCredits() {
        game.clearMessage();
        game.showDialog(game.menuScreen.infoTexts[1], 160, 10);
    }

    public void drawCredits(Graphics g) {
        g.setColor(0);
        g.fillRect(2, 2, 172, 156);
        game.drawPanel(g, 5, 20, false);
    }

    /**
     * Keys of the shop and of the trial's end.
     */
    public boolean onKey(int gameAction) {
        // Action 0 is left unhandled, so the trial's end waits for a real key.
        if (gameAction == 0) {
            return false;
        }
        // At the trial's end any key turns off autoPlay and goes to menu state 11.
        if (MainGameCanvas.screenState == 6) {
            MainGameCanvas.autoPlay = false;
            game.menuScreen.setState(11);
            MainGameCanvas.screenState = 1;
            return true;
        }
        switch (gameAction) {
            case 4:
            case 32:
                // Left and right both toggle between buying and selling.
                selling = !selling;
                cursorY = 0;
                cursorPage = 0;
                break;
            case 2:
                moveCursor(-1, shopLines().size());
                break;
            case 64:
                moveCursor(1, shopLines().size());
                break;
            case 256:
                trade();
                break;
            case 8192:
            case 16384:
                MainGameCanvas.screenState = 0;
                break;
        }
        return true;
    }

    /**
     * A sale pays itemStats[id][2] / 2, rounded down, so a 50 gold sword sells for 25. A purchase
     * costs the full price, and cursorY indexes goods directly.
     */
    public void trade() {
        GameData data = MainGameCanvas.gameData;
        if (selling) {
            int id = heldItem(cursorY);
            if (id >= 0) {
                counts[id]--;
                MainGameCanvas.gold += data.itemStats[id][2] / 2;
                // Selling the last one of an item removes its line.
                moveCursor(0, shopLines().size());
            }
        } else if (MainGameCanvas.gold < data.itemStats[goods[cursorY]][2]) {
            game.showText("金钱不足");
        } else {
            MainGameCanvas.gold -= data.itemStats[goods[cursorY]][2];
            counts[goods[cursorY]]++;
        }
    }
}
