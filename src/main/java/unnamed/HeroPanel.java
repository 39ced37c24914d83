package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The hero's values and the battle screen (screenState 3).
 * Rows of itemStats pack the five statNames values as bytes: 生命, 魔法 and 物攻 at bits 16, 8
 * and 0 of the first int, 魔攻 and 防御 at bits 16 and 8 of the second. Rows of battleStats hold a
 * monster's life from bit 13 of the first int, its attack from bit 16 and its defence in the low
 * byte of the second, and the experience and gold it gives from bit 4 of the third.
 */
public class HeroPanel {
    // The hero's level, from 1
    public static int level = 1;
    // Experience toward the next level
    public int experience;
    // Current life and magic, then the base attack, magic attack and defence
    public int[] stats = new int[5];

    public MainGameCanvas game;
    public String[] commands = {"攻击", "武功", "物品", "逃跑"};
    // 0 the commands, 1 the fist styles, 2 the potions
    public int menu;
    public int cursor;
    public boolean randomBattle;
    public int monster, monsterLife, monsterMax, monsterAttack, monsterDefence;
    // Frames left before a finished battle closes, 0 while it goes on
    public int endTimer;

    public HeroPanel(MainGameCanvas game) {
        this.game = game;
    }

    public void reset() {
        level = 1;
        experience = 0;
        stats[2] = 15;
        stats[3] = 10;
        stats[4] = 5;
        endTimer = 0;
        refresh();
    }

    public void refresh() {
        stats[0] = maxStat(0);
        stats[1] = maxStat(1);
    }

    public static int itemStat(int id, int i) {
        return MainGameCanvas.gameData.itemStats[id][i / 3] >> (16 - 8 * (i % 3)) & 255;
    }

    // What the equipped pieces add to stat i
    public int bonus(int i) {
        int sum = 0;
        for (int k = 0; k < MainGameCanvas.playScreen.slots.length; k++) {
            if (MainGameCanvas.playScreen.slots[k] >= 0) {
                sum += itemStat(MainGameCanvas.playScreen.slots[k], i);
            }
        }
        return sum;
    }

    // The most life (0) or magic (1) the hero can hold
    public int maxStat(int i) {
        return (i == 0 ? 80 + 20 * level : 20 + 10 * level) + bonus(i);
    }

    public int statPercent(int i) {
        return stats[i] * 100 / maxStat(i);
    }

    public int nextLevel() {
        return 30 * level;
    }

    public int experiencePercent() {
        return experience * 100 / nextLevel();
    }

    public void usePotion(int id) {
        stats[0] = Math.min(maxStat(0), stats[0] + itemStat(id, 0));
        stats[1] = Math.min(maxStat(1), stats[1] + itemStat(id, 1));
        MainGameCanvas.playScreen.counts[id]--;
    }

    /**
     * Starts a battle with a random monster of the list, or with its first one.
     */
    public void startBattle(byte[] monsters, boolean random) {
        monster = random ? monsters[MainGameCanvas.randomInt(monsters.length)] : monsters[0];
        int[] s = MainGameCanvas.gameData.battleStats[monster];
        monsterMax = s[0] >> 13;
        monsterLife = monsterMax;
        monsterAttack = s[1] >> 16;
        monsterDefence = s[1] & 255;
        randomBattle = random;
        menu = 0;
        cursor = 0;
        endTimer = 0;
        MainGameCanvas.screenState = 3;
    }

    public void tick() {
        if (endTimer > 0 && --endTimer == 0) {
            if (stats[0] > 0) {
                MainGameCanvas.screenState = 0;
            } else {
                MainGameCanvas.autoPlay = false;
                game.menuScreen.setState(8);
                MainGameCanvas.screenState = 1;
            }
        }
    }

    public void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, MainGameCanvas.screenWidth, MainGameCanvas.screenHeight);
        game.drawHud(g);
        g.setColor(255, 255, 255);
        g.drawString(MainGameCanvas.gameData.monsterNames[monster] + "  生命 " + monsterLife + "/" + monsterMax, 10, 16, 0);
        g.drawString("生命 " + stats[0] + "/" + maxStat(0) + "  魔法 " + stats[1] + "/" + maxStat(1), 10, 34, 0);
        String[] items = commands;
        if (menu == 1) {
            items = MainGameCanvas.gameData.fistStyles;
        } else if (menu == 2) {
            items = new String[6];
            for (int i = 0; i < 6; i++) {
                items[i] = MainGameCanvas.gameData.itemNames[20 + i] + " x" + MainGameCanvas.playScreen.counts[20 + i];
            }
        }
        for (int i = 0; i < items.length; i++) {
            g.setColor(i == cursor ? 0xEE9D08 : 0xDE8609);
            g.drawString(items[i], 30, 56 + i * 16, 0);
        }
        g.drawString(">", 18, 56 + cursor * 16, 0);
    }

    public boolean handleInput(int keys, int gameAction) {
        if (endTimer > 0) {
            return true;
        }
        int n = menu == 0 ? commands.length : 6;
        switch (gameAction) {
            case 2:
                cursor = (cursor + n - 1) % n;
                break;
            case 64:
                cursor = (cursor + 1) % n;
                break;
            case 256:
                act();
                break;
            case 8192:
            case 16384:
                menu = 0;
                cursor = 0;
                break;
        }
        return true;
    }

    public void act() {
        if (menu == 1) {
            int i = cursor;
            if (MainGameCanvas.playScreen.unlocked[i] != 1) {
                game.showText("尚未学会");
            } else if (level < MainGameCanvas.gameData.levelRequirements[i]) {
                game.showText("等级不足");
            } else if (stats[1] < MainGameCanvas.gameData.skillCosts[i]) {
                game.showText("魔法不足");
            } else {
                stats[1] -= MainGameCanvas.gameData.skillCosts[i];
                strike(stats[2] + bonus(2) + 2 * (stats[3] + bonus(3)));
            }
        } else if (menu == 2) {
            if (MainGameCanvas.playScreen.counts[20 + cursor] == 0) {
                game.showText("没有了");
            } else {
                usePotion(20 + cursor);
                monsterTurn();
            }
        } else if (cursor == 0) {
            strike(stats[2] + bonus(2));
        } else if (cursor == 3) {
            if (randomBattle) {
                MainGameCanvas.screenState = 0;
            } else {
                game.showText("无法逃跑");
            }
        } else {
            menu = cursor;
            cursor = 0;
        }
    }

    public void strike(int power) {
        monsterLife -= Math.max(1, power - monsterDefence + MainGameCanvas.randomInt(5));
        if (monsterLife > 0) {
            monsterTurn();
            return;
        }
        monsterLife = 0;
        int gain = MainGameCanvas.gameData.battleStats[monster][2] >> 4;
        experience += gain;
        MainGameCanvas.gold += gain;
        game.showText("胜利 经验+" + gain + " 金钱+" + gain);
        while (experience >= nextLevel()) {
            experience -= nextLevel();
            level++;
            stats[2] += 3;
            stats[3] += 2;
            stats[4] += 2;
            refresh();
            game.showText("升级到 " + level + " 级");
        }
        endTimer = 20;
    }

    public void monsterTurn() {
        stats[0] -= Math.max(1, monsterAttack - stats[4] - bonus(4) + MainGameCanvas.randomInt(5));
        if (stats[0] <= 0) {
            stats[0] = 0;
            game.showText("你被打败了");
            endTimer = 20;
        }
    }
}
