/*
 * Plays battles through the emulator's keys, each test after a fresh game from Play.newGame.
 * questBattle starts the fixed battle of quest result 12, which cannot be fled, and checks that
 * its monster is 泼皮. The tests set hero values directly before the battle to force a win, a
 * level-up, a loss, refused styles or a potion turn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class BattleTest {
    MainGameCanvas game;
    HeroPanel hero;

    @Before
    public void setUp() {
        Play.newGame();
        game = Play.game;
        hero = game.hero;
    }

    // Quest result 12 starts a battle with the monster it names
    void questBattle() {
        // A fixed battle, so randomBattle is false.
        MainGameCanvas.questManager.applyResult(0, 12, (byte) 0, (byte) 0, false);
        Play.waitFor(() -> MainGameCanvas.screenState == 3);
        assertEquals("泼皮", MainGameCanvas.gameData.monsterNames[hero.monster]);
    }

    @Test
    public void aWonBattleGivesExperienceAndGoldAndReturnsToTheMap() {
        // Attack 200 makes the first strike end the battle, so the monster never answers.
        hero.stats[2] = 200;
        questBattle();
        // The cursor starts on 攻击, so fire strikes.
        Play.press(Canvas.FIRE);
        Play.waitFor(() -> MainGameCanvas.screenState == 0);
        // The gain from the monster's third battleStats int is added to both experience and gold.
        assertEquals(16, hero.experience);
        assertEquals(16, MainGameCanvas.gold);
        assertEquals(1, HeroPanel.level);
    }

    @Test
    public void enoughExperienceRaisesTheLevelAndFillsLifeAndMagic() {
        hero.stats[2] = 200;
        // 25 + 16 = 41 passes 30, giving level 2 with 11 left; attack rises by 3 to 203, and
        // refresh fills life to 80 + 20 * 2 = 120 with no pieces worn.
        hero.experience = 25;
        hero.stats[0] = 10;
        questBattle();
        Play.press(Canvas.FIRE);
        Play.waitFor(() -> MainGameCanvas.screenState == 0);
        assertEquals(2, HeroPanel.level);
        assertEquals(11, hero.experience);
        assertEquals(203, hero.stats[2]);
        assertEquals(hero.maxStat(0), hero.stats[0]);
        assertEquals(120, hero.maxStat(0));
    }

    @Test
    public void aLostBattleShowsTheDeathScreenAndTheLeftSoftKeyReturnsToTheMenu() {
        // With 1 life, the monster's reply takes at least 1, and endTimer then leads to menu state
        // 8.
        hero.stats[0] = 1;
        questBattle();
        Play.press(Canvas.FIRE);
        Play.waitFor(() -> MainGameCanvas.screenState == 1);
        assertEquals(8, MainMenu.state);
        assertFalse(MainGameCanvas.autoPlay);
        Play.soft(Play.LEFT_SOFT);
        assertEquals(0, MainMenu.state);
        assertFalse(MainMenu.gameStarted);
    }

    @Test
    public void aStyleIsRefusedUnlessLearnedReachedAndPaidFor() {
        questBattle();
        Play.press(Canvas.DOWN);
        // DOWN moves to 武功 and fire opens the style list; each later fire tries style 0.
        Play.press(Canvas.FIRE);
        assertEquals(1, hero.menu);
        int life = hero.monsterLife;
        Play.press(Canvas.FIRE);
        assertEquals("尚未学会", game.messageText);
        MainGameCanvas.playScreen.unlocked[0] = 1;
        Play.press(Canvas.FIRE);
        assertEquals("等级不足", game.messageText);
        HeroPanel.level = 10;
        hero.stats[1] = 5;
        Play.press(Canvas.FIRE);
        assertEquals("魔法不足", game.messageText);
        // A refusal costs no turn, so the monster is unhurt and the battle goes on.
        assertEquals(life, hero.monsterLife);
        assertEquals(3, MainGameCanvas.screenState);

        hero.stats[1] = 100;
        Play.press(Canvas.FIRE);
        // The style costs 20 magic, out of 100.
        assertEquals(80, hero.stats[1]);
        assertTrue(hero.monsterLife < life);
    }

    @Test
    public void onlyARandomBattleCanBeFled() {
        questBattle();
        // UP wraps from 攻击 to 逃跑, as (0 + 4 - 1) % 4 = 3.
        Play.press(Canvas.UP);
        Play.press(Canvas.FIRE);
        assertEquals("无法逃跑", game.messageText);
        assertEquals(3, MainGameCanvas.screenState);
        // endTimer 1 ends the battle on the next tick, and the living hero returns to the map.
        hero.endTimer = 1;
        Play.waitFor(() -> MainGameCanvas.screenState == 0);
        Play.idle();

        // Walking where the level has monsters meets one when the step counter runs out
        MainGameCanvas.monsters = MainGameCanvas.gameData.levelMonsters[1];
        MainGameCanvas.monsterCount = 2;
        game.delayCounter = 2;
        // The first RIGHT turns the hero and the second steps.
        Play.press(Canvas.RIGHT);
        Play.press(Canvas.RIGHT);
        Play.waitFor(() -> MainGameCanvas.screenState == 3);
        assertTrue(hero.randomBattle);
        // In a random battle, 逃跑 goes straight back to the map.
        Play.press(Canvas.UP);
        Play.press(Canvas.FIRE);
        Play.waitFor(() -> MainGameCanvas.screenState == 0);
    }

    @Test
    public void aPotionHealsInBattleAndTheMonsterAnswers() {
        MainGameCanvas.playScreen.counts[20] = 1;
        hero.stats[0] = 10;
        questBattle();
        Play.press(Canvas.DOWN);
        Play.press(Canvas.DOWN);
        // Two DOWNs reach 物品, fire opens the potions, and the second fire drinks item 20 from the
        // first line.
        Play.press(Canvas.FIRE);
        Play.press(Canvas.FIRE);
        assertEquals(0, MainGameCanvas.playScreen.counts[20]);
        // The potion heals first, and the monster's answer then takes some back.
        assertTrue(hero.stats[0] > 10 && hero.stats[0] < 40);
    }
}
