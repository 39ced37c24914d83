/*
 * Runs the intro sequence and every menu screen through the shared static state; render draws it
 * and handleKey changes it. During the intro, each render call steps introTimer down from 60 and
 * triggers the game's staged loading at fixed ticks, holding at 25 until a confirm key is pressed.
 * In the menu states, up and down move selectedItem with wraparound. Fire and the left soft key
 * run activate, which starts, resumes, saves or loads through MainGameCanvas. showMessage overlays
 * an info text, which the right soft key dismisses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Intro and menu state machine. States: -2 intro, 0 main or in-game menu, 2 confirm, 3 info
 * list, 6 pause, 8 death screen, 11 end-of-game prompt, -3 during play.
 */
public class MainMenu {

    /**
     * Index into whichever list is currently drawn; setState resets it to 0.
     */
    public int selectedItem = 0;
    /**
     * Counts intro frames down from 60. Above 50 shows the first icon, 26 to 50 the logo, 25 waits
     * on the cover, and 24 down to 1 show the loading bar.
     */
    public int introTimer = 60;
    /**
     * Starts at -2, so the first render plays the intro.
     */
    public static int state = -2;

    public String[] mainItems = new String[]{
            "开始游戏", "载  入", "关  于", "退  出"
    };
    public String[] gameItems = new String[]{
            "返回游戏", "重新开始", "保  存", "载  入", "关  于", "退  出"
    };
    public String[] infoItems = {"运营商", "开发商", "控制", "返回"};

    public SpriteAnimator scrollArrows;
    public Image titleImage;
    public Image arrowLeftImage;
    public Image arrowRightImage;
    public Image moveIcon;
    public Image logoImage;
    public Image coverImage;
    /**
     * Chooses between gameItems and mainItems in state 0, and decides how activate reads
     * selectedItem there.
     */
    public static boolean gameStarted;
    public MainGameCanvas game;
    /**
     * Picks the action confirmed in state 2: 0 restarts, 1 saves, 2 loads. The confirm label is
     * gameItems[confirmAction + 1], so action 1 shows "保  存".
     */
    public int confirmAction = 0;
    /**
     * Set by selection and state changes, and cleared at the end of each full render.
     */
    public boolean dirty = true;
    /**
     * While true, render draws only the message panel, moveSelection scrolls the message and
     * activate does nothing.
     */
    public boolean messageShown = false;
    /**
     * Indexed by the selected info item 0 to 2. Item 3 returns to the menu instead.
     */
    public String[] infoTexts = new String[]{
            "寻求合作",
            "示例工作室/n" + "开发：ExampleGames/n" + "网址：/n" + "www.examplegames.example",
            "方向键:控制移动/n" + "5键:攻击敌人，检查宝箱，还可以与npc对话哦"
    };

    /**
     * Sets screenState to 1 and clears gameStarted before loading the intro and menu images.
     */
    public MainMenu(MainGameCanvas game) {
        this.game = game;
        MainGameCanvas.screenState = 1;
        gameStarted = false;
        logoImage = MainGameCanvas.loadImage("/res/logoNew.png");
        titleImage = MainGameCanvas.loadImage("/res/title/title.png");
        arrowLeftImage = MainGameCanvas.loadImage("/res/title/arrow-l.png");
        arrowRightImage = MainGameCanvas.loadImage("/res/title/arrow-r.png");
        moveIcon = MainGameCanvas.loadImage("/res/yidong.png");
        coverImage = MainGameCanvas.loadImage("/res/cover.png");
        scrollArrows = new SpriteAnimator(MainGameCanvas.loadImage("/res/ui/scroll-arrows.png"), 11, 6);
    }

    public void render(Graphics g) {
        // An open message replaces the whole menu drawing and returns before dirty is cleared.
        if (messageShown) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, MainGameCanvas.screenWidth, MainGameCanvas.screenHeight);
            g.setColor(255, 255, 255);
            game.drawPanel(g, 3, 7, false);
            game.drawSideIcons(g, -1, 4, 194);
            return;
        }
        // States -2 to 8 start on a black screen; state -3 and states 9 and up draw over whatever
        // is already there.
        if (state >= -2 && state < 9) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, MainGameCanvas.screenWidth, MainGameCanvas.screenHeight);
        }
        String[] items;
        switch (state) {
            case -2:
                if (introTimer > 25) {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, MainGameCanvas.screenWidth, MainGameCanvas.screenHeight);
                }

                if (introTimer > 50) {
                    g.drawImage(moveIcon, MainGameCanvas.screenWidth / 2, 50, Graphics.HCENTER | Graphics.TOP);
                } else if (introTimer > 25) {
                    g.drawImage(logoImage, MainGameCanvas.screenWidth / 2, 50, Graphics.HCENTER | Graphics.TOP);
                }
                // game.loadMenuImages runs once, at tick 55, while the first icon is still
                // showing.
                if (introTimer == 55) {
                    game.loadMenuImages();
                }

                // Tick 25 holds, because the decrement below skips it; only activate moves the
                // timer on to 24.
                if (introTimer == 25) {
                    g.drawImage(coverImage, MainGameCanvas.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(0xFFFAE1);
                    g.drawString("按5键进入", MainGameCanvas.screenWidth / 2, 180, Graphics.HCENTER | Graphics.TOP);
                }

                if (introTimer < 25 && introTimer > 0) {
                    game.drawLoading(g, introTimer, 25);
                    g.drawImage(titleImage, MainGameCanvas.screenWidth / 2, 15, Graphics.HCENTER | Graphics.TOP);

                    // Loading is spread over separate frames. Tick 24 drops the intro images and
                    // sleeps, then ticks 20, 12 and 5 call initData, loadSheets and
                    // initGameObjects in that order.
                    switch (introTimer) {
                        case 5:
                            System.out.println("loadthree");
                            game.initGameObjects();
                            System.out.println("loadthree");
                            break;
                        case 12:
                            System.out.println("loadtwo");
                            game.loadSheets();
                            break;
                        case 20:
                            System.out.println("loadone");
                            game.initData();
                            break;
                        case 24:

                            moveIcon = null;
                            logoImage = null;
                            coverImage = null;
                            MainGameCanvas.sleep(40);
                            break;
                    }
                }

                if (introTimer > 0 && introTimer != 25) {
                    --introTimer;
                }

                // The render that decrements tick 1 to 0 also switches to the menu, so no loading
                // bar is drawn for tick 0.
                if (introTimer == 0) {
                    setState(0);
                }

                break;
            case 0:
                // The six-item in-game list replaces the main list once a game has started.
                items = gameStarted ? gameItems : mainItems;
                drawMenu(g, items);
                break;
            case 2:
                drawMenu(g, new String[]{gameItems[confirmAction + 1], "返回"});
                break;
            case 3:
                drawMenu(g, infoItems);
                break;
            case 4:
                g.setClip(0, 0, 128, 128);
                g.setColor(0xFFE784);
                game.drawPanel(g, 2, 15, false);
                break;
            case 6:
                g.setColor(255, 255, 255);
                g.drawString("游戏暂停", 64, 64, Graphics.HCENTER | Graphics.TOP);
                break;
            case 8:

                g.setColor(255, 255, 255);
                g.drawString("你挂了", 64, 64, Graphics.HCENTER | Graphics.TOP);
                g.drawString("左软键返回主菜单", 64, 80, Graphics.HCENTER | Graphics.TOP);
                break;
            case 11:
                game.drawPanel(g, 5, 20, false);
                g.drawString("结束游戏", 64, 86, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(arrowLeftImage, 20, 86, Graphics.LEFT | Graphics.TOP);
                break;
        }

        dirty = false;
    }

    /**
     * Draws the title, then each item 22 pixels apart from y 60, with selectedItem in colour
     * 0xEE9D08, a 70-wide box around it and lines out to both edges. Example: selectedItem 2 puts
     * the box top at 102 and the lines at y 114.
     */
    public void drawMenu(Graphics g, String[] items) {
        g.drawImage(titleImage, MainGameCanvas.screenWidth / 2, 15, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < items.length; i++) {
            if (i == selectedItem) {
                g.setColor(0xEE9D08);
            } else {
                g.setColor(0xDE8609);
            }
            g.drawString(items[i], MainGameCanvas.screenWidth / 2, 60 + i * 22, Graphics.HCENTER | Graphics.TOP);
        }

        g.setColor(0xEE9D08);
        g.drawRect(MainGameCanvas.screenWidth / 2 - 35, 60 + selectedItem * 22 - 2, 70, 22);
        g.drawLine(0, 60 + selectedItem * 22 + 10, 52, 60 + selectedItem * 22 + 10);
        g.drawLine(124, 60 + selectedItem * 22 + 10, MainGameCanvas.screenWidth, 60 + selectedItem * 22 + 10);
    }

    /**
     * Wraps within the current list; adding options before the modulo keeps -1 from going
     * negative. Example: 4 main items at index 0 with direction -1 gives (0 - 1 + 4) % 4 = 3.
     * States other than 0, 2 and 3 count one option, so the index stays at 0.
     */
    public void moveSelection(int direction) {
        if (messageShown) {
            game.scrollMessage(direction);
            return;
        }
        int options = 1;
        switch (state) {
            case 0:
                options = gameStarted ? gameItems.length : mainItems.length;
                break;
            case 2:
                options = 2;
                break;
            case 3:
                options = infoItems.length;
                break;
        }
        selectedItem = (selectedItem + direction + options) % options;
        dirty = true;
    }

    /**
     * Opens the dialog through the game and sets messageShown, which sends later movement to the
     * message and blocks activate.
     */
    private void showMessage(String description) {
        game.showDialog(description, 165, 10);
        messageShown = true;
    }

    /**
     * Acts on selectedItem according to state and gameStarted, then marks the menu dirty. It
     * returns at once while a message is open.
     */
    public void activate() {
        if (messageShown) {
            return;
        }
        switch (state) {
            case 0:
                if (gameStarted) {
                    switch (selectedItem) {
                        case 0:
                            resumeGame();
                            break;
                        case 1:
                            // Items 1 to 3 of the in-game menu map to actions 0, 1 and 2: restart,
                            // save, load.
                            askConfirm(0);
                            break;
                        case 2:
                            askConfirm(1);
                            break;
                        case 3:
                            askConfirm(2);
                            break;
                        case 4:
                            setState(3);
                            break;
                        case 5:
                            game.cleanup();
                            break;
                    }
                } else {
                    switch (selectedItem) {
                        case 0:
                            game.playMusic(0,100);
                            startNewGame();
                            break;
                        case 1:
                            // Loading from the main menu also goes through the confirm screen,
                            // with action 2.
                            askConfirm(2);
                            break;
                        case 2:
                            setState(3);
                            break;
                        case 3:
                            game.cleanup();
                            break;
                    }
                }
                break;
            case 2:
                switch (selectedItem) {
                    case 0:
                        // Confirm item 0 runs the stored action; item 1 goes back to the menu
                        // without acting.
                        switch (confirmAction) {
                            case 0:
                                startNewGame();
                                break;
                            case 1:
                                game.saveGame();
                                setState(0);
                                break;
                            case 2:
                                // Without a save, only a text is shown and the menu stays on the
                                // confirm screen.
                                if (game.hasSave()) {
                                    game.resetGame();
                                    game.loadGame();
                                    gameStarted = true;
                                    // State -3 marks the menu inactive while play resumes.
                                    setState(-3);
                                    game.startGame();
                                } else {
                                    game.showText("无存档");
                                }
                                break;
                        }
                        break;
                    case 1:
                        setState(0);
                        break;
                }
                break;
            case -2:
                // On the intro, activate only has an effect at tick 25, where it releases the hold
                // by moving the timer to 24.
                if (introTimer == 25) {
                    introTimer -= 1;
                }
                break;
            case 3:
                if (selectedItem == 3) {
                    setState(0);
                } else {
                    showMessage(infoTexts[selectedItem]);
                }
                break;
            case 6:
                resumeGame();
                break;
            case 8:
                // The death screen sets state directly, so selectedItem keeps its value here.
                state = 0;
                gameStarted = false;
                game.resetMove();
                break;
            case 10:
                resumeGame();
                game.clearMessage();
                break;
            case 11:
                gameStarted = false;
                setState(0);
                game.clearMessage();
                break;
        }

        dirty = true;
    }

    /**
     * Sets state -3 directly, so selectedItem is not reset. It then resets and starts the game and
     * clears play-screen flag 20, 2.
     */
    public void startNewGame() {
        gameStarted = true;
        state = -3;
        game.resetGame();
        game.startGame();
        dirty = true;
        MainGameCanvas.playScreen.clearFlag(20, 2);
    }

    /**
     * Only sets screenState to 0; the menu state is left as it was, for example 0 or 6.
     */
    public void resumeGame() {
        MainGameCanvas.screenState = 0;
        selectedItem = 0;
    }

    /**
     * Stores the action before switching to state 2, because render and activate read
     * confirmAction there.
     */
    public void askConfirm(int action) {
        this.confirmAction = action;
        setState(2);
    }

    /**
     * Each switch made through here starts the new list at its first item and forces a redraw.
     */
    public void setState(int state) {
        MainMenu.state = state;
        selectedItem = 0;
        dirty = true;
    }

    /**
     * Clears the game message only when one was opened through showMessage.
     */
    private void dismissMessage() {
        if (messageShown) {
            game.clearMessage();
            messageShown = false;
        }
    }

    /**
     * Maps game action bits to menu actions. Fire and the left soft key activate, up and down move
     * the selection, and the right soft key dismisses a message except on the death screen. The
     * result is always true.
     */
    public boolean handleKey(int keys, int gameAction) {
        switch (gameAction) {
            case 256:
                activate();
                break;
            case 2:
                moveSelection(-1);
                break;
            case 64:
                moveSelection(1);
                break;
            case 8192:
                activate();
                break;
            case 16384:
                if (state != 8) {
                    dismissMessage();
                }
                break;
        }
        return true;
    }
}
