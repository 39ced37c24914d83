/*
 * A game canvas that runs one state machine keyed on the static screenState, with update advancing
 * logic and render drawing the current state, while handleInput sends keys to the object that owns
 * that state. startGame switches to the loading state, where update counts loadStep down and reads
 * the level file into WorldMap's grids before play begins. In play, handleKey records a pending
 * direction, updateMove turns it into an eight-frame step through startMove and stepMove, and
 * checkCell asks QuestManager to start zone events. Dialogue and ending text are word-wrapped into
 * messageLines and paged by linesPerPage, and progress is saved to record 1 of the "GameRecord"
 * record store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import src.Midlet;

public class MainGameCanvas extends GameScreen {

	public MainGameCanvas(Midlet midlet){
		super(midlet);
	}
	public static boolean enabled = true;
	/**
	 * Each pair is {offset, length} into a packed byte buffer, and each offset is the previous
	 * offset plus its length. The last pair ends at 25210, the size of musicData.
	 */
	public int[][] imageRects = new int[][]{{0,578},{578,605},{1183,260},{1443,284},{1727,527},{2254,536},{2790,681},{3471,321},{3792,362},{4154,363},{4517,731},{5248,725},{5973,759},{6732,445},{7177,526},{7703,320},{8023,263},{8286,150},{8436,301},{8737,559},{9296,581},{9877,446},{10323,243},{10566,375},{10941,240},{11181,258},{11439,526},{11965,302},{12267,489},{12756,242},{12998,428},{13426,351},{13777,487},{14264,105},{14369,314},{14683,437},{15120,500},{15620,322},{15942,245},{16187,246},{16433,269},{16702,278},{16980,275},{17255,254},{17509,523},{18032,567},{18599,318},{18917,274},{19191,272},{19463,378},{19841,459},{20300,319},{20619,232},{20851,410},{21261,457},{21718,430},{22148,370},{22518,339},{22857,378},{23235,410},{23645,375},{24020,365},{24385,369},{24754,456}};
	/**
	 * Pairs passed to createImageById with imageData. They run back to back and end at 37865,
	 * exactly imageData's size, so entry 1 covers bytes 1882 to 6960.
	 */
	public int[][] tileRects = new int[][]{{0,1882},{1882,5079},{6961,2740},{9701,3319},{13020,7344},{20364,17501}};
	/**
	 * Pairs laid out the same way, ending at 8941, the size of uiData.
	 */
	public int[][] spriteRects = new int[][]{{0,282},{282,256},{538,174},{712,247},{959,250},{1209,215},{1424,164},{1588,215},{1803,235},{2038,238},{2276,307},{2583,293},{2876,253},{3129,267},{3396,369},{3765,332},{4097,312},{4409,225},{4634,344},{4978,252},{5230,218},{5448,396},{5844,387},{6231,188},{6419,230},{6649,311},{6960,282},{7242,294},{7536,253},{7789,228},{8017,216},{8233,228},{8461,234},{8695,246}};
	/**
	 * Starts at 1, so the first frame renders and routes keys to menuScreen.
	 */
	public static int screenState = 1;
	public static boolean messageVisible = false;
	public static boolean captionVisible = false;
	public static int playerCol=8;
	public static int playerRow=8;
	public static int level = 0;
	/**
	 * Direction 1 to 4 set by handleKey, and cleared to 0 when gameAction 0 arrives. updateMove
	 * keeps stepping while it stays set.
	 */
	public static int pendingMove = 0;
	public static int gold = 0;
	public static int counter = 0;
	public static int screenWidth = 176;
	public static int screenHeight = 208;
	public static int frameTick = 0;
	public static boolean autoPlay = false;
	/**
	 * Countdown for the loading state. update acts at 6, 5, 4, 1 and 0, and drawLoading turns the
	 * remaining value into the bar length.
	 */
	public static int loadStep = 10;
	public static boolean dialogOpen;
	
	public static QuestManager questManager;
	public static GameData gameData;
	public static PlayScreen playScreen;
	private RecordStore recordStore;
	public static Random random = new Random();
	
	public static byte[] monsters;
	public static byte[] itemTable;
	/**
	 * itemSlot picks the spawn entry in loadLevel when it is above 0. resetGame sets 3, and
	 * loadSaveData sets -1 so that the saved position is kept.
	 */
	public static int mapRows,mapCols,monsterCount,itemCount, itemSlot;
	
	/**
	 * 1 and 2 move the column by -1 and +1, and 3 and 4 move the row by -1 and +1. animateMove
	 * uses value-1 as the sprite sequence.
	 */
	public int moveDirection = 0;
	public int dialogueIndex, messageIndex;
	public int offsetY =0;
	public MainMenu menuScreen;
	public static WorldMap worldMap;
	public Font font;
	/**
	 * messageTimer is the frame count left for the toast. scrollOffset is the first wrapped line
	 * shown, and linesPerPage is the page size used by the scrolling and skipping methods.
	 */
	public int messageTimer = 0, messageWidth = 156, lineHeight, linesPerPage, scrollOffset;
	public String messageText;
	
	public Vector messageLines;
	public Image menuImage;
	public Image titleImage;
	public SpriteAnimator playerSprite;
	public HeroPanel hero;

	public SpriteAnimator fontSheet;
	
	public Player musicPlayer;
	public int lastTrack = -1;
	public Player soundPlayer;
	
    public int currentMove=0;
    /**
     * Counts from 8 down to 0, one per frame while moving, so one grid step takes eight frames of
     * startMove.
     */
    public int moveStep=0;
    public boolean moving=false;
    public byte eventFlag;      //事件bin标记
    public byte zoneEvent;      //区域事件
    public byte zoneId;			//区域编号
    public int targetRow;
    public int targetCol;
    /**
     * Decremented on each moving frame. Hitting exactly 0 starts a battle. Going negative reloads
     * it with randomRange(100, 200), so the first moving frame from 0 only arms the counter.
     */
    public int delayCounter;
    
	public SpriteAnimator buttonSheet;
	
	/**
	 * Fills all of imageData from the start of the file. initData calls this, and it must run
	 * before initGameObjects slices the player image out of imageData.
	 */
	public void loadImageData(){
		readResource("/res/m.f", 0, imageData.length, imageData);
	}
	
	/**
	 * Sets new-game defaults. itemSlot 3 makes the next loadLevel place the player at item entry 3
	 * of the level, overriding the 8,8 set here.
	 */
	public void resetGame(){
		gold = 0;
		pendingMove = 0;
		playerCol=8;
		playerRow=8;
		level = 0;
		itemSlot = 3;
		counter = 0;
		questManager.loadAll();
		playScreen.reset();
		hero.reset();
	}
	
	public void init() {
		System.out.println("init in");
		dialogueIndex = 0;
		messageIndex = 0;
		menuScreen = new MainMenu(this);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); 
		lineHeight = font.getHeight();
		messageLines = new Vector();
		System.out.println("init over");
	}

	public void loadMenuImages() {
		menuImage = loadImage("/res/ui/menu1.png");
		titleImage = loadImage("/res/titleback.png");
	}

	public void initData() {
		gameData = new GameData();
		loadImageData();
		worldMap = new WorldMap(this);
	}

	public void loadSheets(){
		// Glyph frames are 8 px wide, which is the advance drawNumber uses between digits.
		fontSheet = new SpriteAnimator(loadImage("/res/ui/fonts.png"), 8, 10);
		playScreen = new PlayScreen(this);
		buttonSheet = new SpriteAnimator(loadImage("/res/ui/button.png"), 25, 15);
	}
	
	public void initGameObjects() {
		// The 24x40 frame is anchored at 12,38, near its bottom centre. Each of the four sequences
		// plays frames a,b,a,c, one sequence per direction in animateMove's order.
		playerSprite = new SpriteAnimator(24, 40);
		playerSprite.setOrigin(12, 38);
		playerSprite.setSequences(new int[][] { 
			{ 0, 1, 0, 2 }, 
			{ 3, 4, 3, 5 },
			{ 6, 7, 6, 8 }, 
			{ 9, 10, 9, 11 }, 
		}, new int[] { 2, 2, 2, 2 });
		// Takes tileRects entry 1 from imageData, so imageData must already be loaded.
		playerSprite.setImage(createImageById(1,tileRects,imageData));
		questManager = new QuestManager(this);
		hero = new HeroPanel(this);
	}
	
	public void startGame() {
		GameScreen.running = true;
		// loadStep is not reset here. On a later start it counts from the 7 left by the last load,
		// which still passes the work done at 6, 4 and 1.
		screenState = 5;
	}
	
	/**
	 * In state 5, loadStep counts down one per frame from 10. The level loads at 6, quests at 4
	 * and the map resets at 1. At 0 the state switches to play, and loadStep is left at 7 after
	 * the decrement below.
	 */
	public void update() {
		switch (screenState) {
		case 0:
			// frameTick wraps through 0 to 119.
			++frameTick;
			if(frameTick==120)frameTick =0;
			// When autoPlay is on and no step or text is in progress, the frame is spent advancing
			// the quest. The break skips waitFrame, so this frame gets no repaint throttle.
			if (moveStep == 0&&autoPlay&&!messageVisible&&!captionVisible) {
				  questManager.advanceQuest(QuestManager.currentQuest);
				  break;
				}
			// Movement freezes while a dialog panel or caption is up.
			if(!messageVisible&&!captionVisible)updateMove();
			waitFrame();
			break;
		case 5:
			// Steps 10, 9, 8, 7, 3 and 2 do no work but still tick down, so the bar keeps moving
			// between the heavy steps.
			switch(loadStep){
			case 4:
				// Runs two frames after loadLevel has rebuilt WorldMap's arrays for the current
				// level.
				questManager.replayMapEdits();
				System.out.println("quest reset");
				break;
			case 1:
				worldMap.reset();
				System.out.println("1.1");
				// Places the sprite at the screen position of the map tile WorldMap holds after
				// reset.
				setPlayerPose(worldMap.screenX(WorldMap.tileX, WorldMap.tileY),
						 worldMap.screenY(WorldMap.tileX, WorldMap.tileY));
				System.out.println("1.2");
				break;
			case 5:
				System.out.println("mark item");
				sleep(40);
				break;
			case 6:
				// Clears any step left in progress before the new grid replaces the old one.
				resetMove();
				System.out.println("7.2");
				loadLevel(level);
				worldMap.refresh();
				break;
			case 0:
				screenState = 0;
				loadStep = 8;
				break;
			}
			loadStep--;
			waitFrame();
			break;
		case 3:
			// The state 3 object ticks on its own and repaints at a 60 throttle instead of
			// waitFrame's 30.
			hero.tick();
			repaintThrottled(60);
			break;
		default:
			waitFrame();
			break;
		}
	}

	public void waitFrame(){
		repaintThrottled(30);
	}

	public void render(Graphics g){
		g.setFont(font);
		switch(screenState){
		case 0:
			// The dialog panel replaces the whole play view. The caption takes priority over the
			// map when no panel is shown.
			if(messageVisible){
				drawPanel(g,3,165,true);
			}else{
				if(captionVisible)drawCaption(g);
				else{
					worldMap.drawBackground(g);
					drawGame(g);
					drawHud(g);
					g.setColor(255,255,255);
					// Location names are indexed by the same level number that loadLevel uses.
					g.drawString(gameData.locationNames[level],10,10 ,0 );
				}
			}
			break;
		case 1:
			menuScreen.render(g);
			break;
		case 5:
			drawLoading(g,loadStep,10);
			break;
		case 3:
			hero.draw(g);
			break;
		case 4:
			drawHud(g);
			playScreen.drawShop(g);
			break;
		case 2:
			drawHud(g);
			playScreen.drawStatus(g);
			break;
		case 6:
			drawHud(g);
			playScreen.drawCredits(g);
			break;
		}
		// Resets the clip that the drawing above may have narrowed, so the toast can draw
		// anywhere.
		g.setClip(0,0,screenWidth, screenHeight);
		// While a panel is up drawText is not called, so the toast countdown pauses along with it.
		if(!messageVisible)drawText(g);
	}

	public void drawHud(Graphics g){
		g.setClip(0,0,screenWidth, screenHeight);
		g.setColor(3425879);
		g.drawRect(1,1,173,screenHeight-51);
		g.setColor(34047);
		g.drawRect(0,0,175,screenHeight-49); 
		g.drawImage(menuImage, 0,screenHeight-48, 0); 
		g.setColor(2704714);
		// Each bar paints the empty part of the gauge from the filled edge rightward. For example,
		// at experiencePercent 40 the fill starts at 57+45=102 and is 68 px wide, leaving the
		// first 45 px of the menu image showing.
		g.fillRect(57+113*hero.experiencePercent()/100,198+offsetY, 113-(113*hero.experiencePercent()/100), 5);
		g.fillRect(64+94*hero.statPercent(0)/100,170+offsetY, 94*(100-hero.statPercent(0))/100, 5);
		g.fillRect(64+94*hero.statPercent(1)/100,184+offsetY, 94*(100-hero.statPercent(1))/100, 5);
		// Two digits in glyph set 1, 197 px down plus the same offsetY the bars use.
		drawNumber(g,HeroPanel.level,30,197+offsetY,2,1);
	}
	
	public void drawLoading(Graphics g,int current,int total){
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(15009017);
		g.drawString("加载中....",screenWidth/2,90,Graphics.HCENTER|Graphics.TOP);
		g.setColor(33535);
		g.drawRect(62, 129, 52, 5);
	    g.setColor(16742400);
	    // loadStep counts down, so the bar grows. With current=4 and total=10 it is
	    // (10-4)*50/10=30 px.
	    g.drawLine(63, 132, 63+(total-current)*50/total, 132);
	    g.setColor(16760832);
	    g.drawLine(63, 131, 63+(total-current)*50/total, 131);
	    g.setColor(8272897);
	    g.drawRect(63, 130, (total-current)*50/total,3);
	}
	
	public void startMessage(int i){
		dialogOpen = true;
		messageIndex = i;
		dialogueIndex=0;
		advanceMessage();
	}
	
	public void advanceMessage(){
		if (this.messageVisible)
        {
            if (this.isMessageFinished())
            {
                this.clearMessage();
            }
            else
            {
            	this.skipLines();
                return;
            }
        }
		if(dialogueIndex < GameData.dialogues[messageIndex].length){
			String s = GameData.dialogues[messageIndex][dialogueIndex];
			// dialogueSpeakers[messageIndex] must have the same shape as dialogues[messageIndex].
			// Each entry is the index of the speaker's name.
			s = GameData.characterNames[GameData.dialogueSpeakers[messageIndex][dialogueIndex]] + ": " + s;
			// Wraps to 160 px with two lines per page.
			showDialog(s,  160, 2);
		}
		if(dialogueIndex == GameData.dialogues[messageIndex].length){
			dialogOpen = false;
        }else{
        	dialogueIndex++;
        }
	}

	/**
	 * A negative frame index leaves that side blank. The left icon goes at x=6 and the right at
	 * x=144.
	 */
	public void drawSideIcons(Graphics g,int i,int j,int ypos){
		if(i>=0)buttonSheet.drawFrameOffset(g,6,ypos,i);
		if(j>=0)buttonSheet.drawFrameOffset(g,144,ypos,j);
	}

	/**
	 * Glyphs come in blocks of 11 per type: digits 0 to 9, then a filler at 10. For num=5,
	 * length=2 and type=1, one filler (frame 21) is drawn and then digit frame 16, 8 px to its
	 * right. Negative values are drawn from their absolute value.
	 */
	public void drawNumber(Graphics g,int num,int xpos,int ypos,int length,int type){
		String s = String.valueOf(Math.abs(num));
		if(s.length()<(num >= 0?length:length-1)){
			for(int i=0;i<length-s.length();i++){
				fontSheet.drawFrameOffset(g, xpos, ypos, 10+11*type);
				xpos += 8;
			}
		}
		for(int i=0;i<s.length();i++){
			int idx = s.charAt(i)-'0';
			fontSheet.drawFrameOffset(g, xpos+8*i, ypos, idx+11*type);
		}
	}
	
	public void cleanup() {
		stopAllAudio();
		GameScreen.running = false;
	}

	/**
	 * The field order here is the save format and must match loadSaveData exactly. Nothing records
	 * lengths, so the stats, flags, counts, questData, slots and unlocked arrays must have the same
	 * sizes at load time as at save time.
	 */
	private byte[] buildSaveData() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        
        dos.writeInt(gold);		// 保存金钱
        dos.writeInt(hero.experience);		// 保存经验
        // Only the low byte of level is stored. readByte gives it back signed, so only values
        // from -128 to 127 survive a save and load.
        dos.writeByte(HeroPanel.level);	// 保存等级
        
        for (int i=0; i < hero.stats.length; i++) {
			dos.writeInt(hero.stats[i]);		// 保存属性值
		}
        for(int i=0;i < playScreen.flags.length;i++){
        	dos.writeInt(playScreen.flags[i]);
        }
        for(int i=0;i < playScreen.counts.length;i++){
        	dos.writeInt(playScreen.counts[i]);
        }
        // Writes the quest bytes raw, so their count is whatever questData's length is.
        dos.write(QuestManager.questData);		// 保存任务状态
        for (int i=0; i < playScreen.slots.length; i++) {
			dos.writeInt(playScreen.slots[i]);		// 保存物品槽
		}
        for (int i=0; i < playScreen.unlocked.length; i++) {
			dos.writeInt(playScreen.unlocked[i]);		// 保存武功
		}
        
        // Row comes before column, and loadSaveData reads them back in that order.
        dos.writeInt(playerRow);		// 保存位置
        dos.writeInt(playerCol);
        dos.writeInt(level);

        // DataOutputStream writes straight through to baos, and a closed ByteArrayOutputStream
        // keeps its bytes, so toByteArray still returns the full record.
        baos.close();
        dos.close();

        return baos.toByteArray();
	}

	public void loadSaveData(byte[] data)throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);

		gold = dis.readInt();// 读取金钱

		hero.experience = dis.readInt(); // 读取经验
		// Any value written above 127 comes back negative here.
		HeroPanel.level = dis.readByte(); // 读取等级
		for (int i=0; i < hero.stats.length; i++) {
			hero.stats[i] = dis.readInt(); //读取属性
		}
		for(int i=0;i<playScreen.flags.length;i++){
			playScreen.flags[i] = dis.readInt();
		}
		for(int i=0;i<playScreen.counts.length;i++){
			playScreen.counts[i] = dis.readInt();
		}
		dis.read(QuestManager.questData);
		for (int i = 0; i < playScreen.slots.length; i++) {
			playScreen.slots[i] = dis.readInt(); // 读取物品槽
		}
		for (int i = 0; i < playScreen.unlocked.length; i++) {
			playScreen.unlocked[i] = dis.readInt(); // 读取武功
		}

		playerRow = dis.readInt(); 
		playerCol = dis.readInt();
		level = dis.readInt();
		// With itemSlot at -1, the next loadLevel skips its spawn override and keeps the row and
		// column just read.
		itemSlot = -1; // 设置当前物品槽
		
		bais.close();
		dis.close();
	}

	public void saveGame() {

		try {
			// The second argument creates the store when it does not exist yet.
			recordStore = RecordStore.openRecordStore("GameRecord", true);
			byte[] data = buildSaveData();// 构建数据数组

			// 检查是否已经存在记录
			if (recordStore.getNextRecordID() == 1) {
				recordStore.addRecord(data, 0, data.length);
			} else {
				recordStore.setRecord(1, data, 0, data.length);
			}

			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			// Closes the store if the failure left it open.
			closeRecord();
		}

	}

	/**
	 * Close errors are ignored, and the field is cleared either way.
	 */
	private void closeRecord() {
		try {
			if (recordStore != null) {
				recordStore.closeRecordStore();
			}
		} catch (Exception e) {
		}
		recordStore = null;
	}

	/**
	 * Because the store is created if missing, a first run opens an empty store and returns false.
	 */
	public boolean hasSave() {
		try {
			// 打开记录存储
			recordStore = RecordStore.openRecordStore("GameRecord", true);

			// 检查记录数量
			if (recordStore.getNextRecordID() == 1) {
				recordStore.closeRecordStore();
				recordStore = null;
				return false; // 没有存档
			}

			recordStore.closeRecordStore();
			recordStore = null;

			return true; // 有存档记录

		} catch (Exception e) {
			e.printStackTrace();
			return true; // 出现异常时认为有存档
		}
	}

	/**
	 * Returns true only after loadSaveData has read the whole record. An empty store or any
	 * exception gives false.
	 */
	public boolean loadGame() {
		try {
			recordStore = RecordStore.openRecordStore("GameRecord", true);

			if (recordStore.getNextRecordID() == 1) {
				recordStore.closeRecordStore();
				recordStore = null;
				return false;
			}

			loadSaveData(recordStore.getRecord(1));// 读取数据

			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			e.printStackTrace();
			closeRecord();
			return false;
		}
		return true;
	}

	/**
	 * Shows the toast for 20 render calls of drawText.
	 */
	public void showText(String s) {
        messageTimer = 20;
        messageText = s;
    }

    public void drawText(Graphics g) {
        if (messageTimer > 0) {
            if (messageText != null) {
                g.setColor(10804312);
                // Centred on x=64 at the top edge.
                g.drawString(messageText, 64,1 ,Graphics.HCENTER|Graphics.TOP );
            }
            --messageTimer;
            if (messageTimer == 0) {
                messageText = null;
            }
        }
    }

    /**
     * wrapText appends to messageLines, so any lines still in the vector stay ahead of the new
     * text. The callers in this class clear it first when a panel is already visible.
     */
    public void showDialog(String s,int width,int perlines) {
        scrollOffset = 0;
        messageWidth = width;
        linesPerPage = perlines;
        if (s != null) {
            wrapText(s, width);
        }
        messageVisible = true;
	}

    /**
     * The bottom 48 px: a filled band with two inset outlines. At height 208 it starts at y=160.
     */
    public void drawBottomBar(Graphics g)
    {
        g.setColor(34047);
        g.fillRect(0, screenHeight - 48, screenWidth, 48);
        g.setColor(3425879);
        g.drawRect(1, screenHeight - 47, screenWidth-2, 46);
        g.setColor(3775994);
        g.drawRect(2, screenHeight - 46, screenWidth-4, 44);
    }

    public void drawPanel(Graphics g, int xpos, int ypos, boolean drawWindow){
        if (drawWindow){
        	drawBottomBar(g);
        }
        drawMessageLines(g, xpos, ypos);
    }

	public void showCaption(int i,int width){
        // Uses the same line vector as dialogs, so clearMessage ends both modes.
        wrapText(gameData.endingTexts[i], width);
        captionVisible = true;
	}

    public void drawCaption(Graphics g){
        g.setColor(0); 
        g.fillRect( 0, 0, screenWidth, screenHeight);
        g.setColor(16777215);
        for(int i = 0 ;i< messageLines.size();i++){
        	// Lines are spaced 20 px apart starting at y=70.
        	g.drawString((String)messageLines.elementAt(i),screenWidth/2,70+i*20, Graphics.HCENTER|Graphics.TOP );
        }
    }

    public void drawMessageLines(Graphics g, int xpos, int ypos) {
        g.setFont(font);
        g.setColor(255, 255, 255);
        for (int i = scrollOffset; i < ((messageLines.size() - scrollOffset < linesPerPage) ? (messageLines.size()) : (linesPerPage + scrollOffset)); ++i) {
            g.drawString((String)messageLines.elementAt(i), 6 + xpos, ypos + (lineHeight + 1) * (i-scrollOffset) ,0);
        }
    }

    /**
     * Breaks on the two-character sequence slash-n and whenever the prefix grows wider than width.
     * If "abcd" is too wide, "abc" becomes a line and wrapping restarts on "d...", since i is
     * reset to 0 and the loop increments it to 1.
     */
    public void wrapText(String s, int width) {
        for (int i = 1; i <= s.length(); ++i) {
            // The marker itself is dropped. Text before it becomes a line, and scanning restarts
            // after it.
            if (i > 1 && s.substring(i - 2, i).equals("/n")) {
                String s2 = s.substring(0, i - 2);
                messageLines.addElement(s2);
                s = s.substring(i);
                i = 0;
            }
            if (i != 0 && font.stringWidth(s.substring(0, i)) > width) {
                String s2 = s.substring(0, i - 1);
                messageLines.addElement(s2);
                s = s.substring(i - 1);
                i = 0;
            }
        }
        // Whatever remains after the last break becomes the final line.
        if (s.length() > 0) {
            messageLines.addElement(s);
        }
    }

    public boolean canScrollBack()
    {
        if (scrollOffset > 0)
        {
            return true;
        }
        return false;
    }

    public boolean canScrollForward(){
        if (messageLines.size() - scrollOffset > linesPerPage)
        {
            return true;
        }
        return false;
    }

    /**
     * 1 pages forward and -1 pages back, by a whole page each time, with the back step clamped at
     * 0.
     */
    public void scrollMessage(int i){
        if (canScrollForward() && i == 1)
        {
            scrollOffset += linesPerPage;
        }
        if (canScrollBack() && i == -1)
        {
            scrollOffset -= linesPerPage;
            if (scrollOffset < 0)
            {
                scrollOffset = 0;
            }
        }
    }

	/**
	 * True when what remains fits on one page, which tells advanceMessage to move to the next line
	 * rather than skip.
	 */
	public boolean isMessageFinished(){
        if (messageLines.size() <= linesPerPage)
        {
            return true;
        }
        return false;
	}

	/**
	 * Only called when more than linesPerPage lines remain, so every removeElementAt(0) has an
	 * element to remove. The remaining lines become the next page.
	 */
	public void skipLines(){ 
		for (int i = 0; i < linesPerPage; ++i) {
			messageLines.removeElementAt(0);
		}
	}

    public void clearMessage()
    {
        messageLines.removeAllElements();
        messageVisible = false;
        captionVisible = false;
    }

	/**
	 * Returns null when the resource cannot be read, so callers draw with a null image.
	 */
	public static Image loadImage(String path) {
		Image img = null;
		try {
			img = Image.createImage(path);
		}catch (IOException e) {
	         e.printStackTrace();
        }
		return img;
	}	
	
	/**
	 * Runs a garbage collection before the pause. Interruption is ignored.
	 */
	public static void sleep(int i){
        System.gc();
        try{
            Thread.sleep(i);
        }catch(Exception e){
           
        }
	}	

    /**
     * Both ends are included: randomRange(100, 200) calls randomInt(101), which gives 0 to 100, so
     * the result is 100 to 200.
     */
    public static int randomRange(int i,int j){
    return i + randomInt(j - i + 1);
    }
    
    /**
     * A bound of 0 or below yields 0 instead of dividing by zero.
     */
    public static int randomInt(int i){
        if (i <= 0)return 0;
        return Math.abs(random.nextInt()) % i;
    }
    
    /**
     * Succeeds with i percent odds, for example chance(30) when the draw is 0 to 29.
     */
    public static boolean chance(int i){
    if(randomInt(100) < i)return true;
    return false;    
    }
    
    /**
     * p[i] gives the offset and length within pd. An index out of range prints an error and
     * returns null.
     */
    public static Image createImageById(int i,int[][] p,byte[] pd){
     Image img = null;
     if(i>-1&&i<p.length)img = Image.createImage(pd,p[i][0],p[i][1]);
     else System.out.println("ImageID Error");
     return img;
    }	
    
    public byte[] imageData = new byte[37865];
    public byte[] uiData = new byte[8941];
    public byte[] musicData = new byte[25210];
    
    /**
     * Skips pos bytes, then reads exactly plen. A short file makes readFully throw, which is
     * caught and reported.
     */
    public void readResource(String filepath,int pos,int plen,byte[] buf){
    	InputStream is=null;
    	try{
    		is = this.getClass().getResourceAsStream(filepath);
    		DataInputStream dis = new DataInputStream(is);
    		if(pos!=0)dis.skipBytes(pos);
    		dis.readFully(buf,0, plen);
    	}catch(IOException e){
    		System.out.println("read "+filepath+" error");
    	}finally{
    		if (is != null)
    			try {
    				is.close();
    				System.out.println("read "+filepath+" pass");
    		}catch (IOException e) {
            }
    	}
    }
    
    /**
     * File layout: a rows byte, a cols byte and an item count, then rows*cols triples of tile,
     * event and flag, then itemCount triples of id, row and column. An IOException is swallowed,
     * leaving whatever was read so far.
     */
    public void loadLevel(int levelId) {
        InputStream is = null;
        try {
            System.out.println("start to read");
            is = this.getClass().getResourceAsStream("/data/" + levelId + ".m");
            System.out.println("readok");
            // The casts to byte turn sizes above 127 negative, while itemCount is read unsigned,
            // from 0 to 255.
            mapRows = (byte) is.read();
            mapCols = (byte) is.read();
            System.out.println("r=="+mapRows+"  c=="+mapCols);
            
            itemCount = is.read();
            System.out.println("itemMarkes=="+itemCount);
            WorldMap.tiles = null;
            WorldMap.flags = null;
            WorldMap.events = null;
            WorldMap.items =null;
            
            WorldMap.tiles = new byte[mapRows][mapCols];
            WorldMap.flags = new byte[mapRows][mapCols];
            WorldMap.events = new byte[mapRows][mapCols];
            WorldMap.items = new byte[mapRows][mapCols];
            
             System.out.println("cc");
            
            for (int i = 0; i < mapRows; ++i) {
                for (int j = 0; j < mapCols; ++j) {
                    WorldMap.tiles[i][j] = (byte) is.read();
                    WorldMap.events[i][j] = (byte) is.read();
                    WorldMap.flags[i][j] = (byte) is.read();
                    WorldMap.items[i][j] = 0;
                }
            }
          
            if (itemTable != null) {
            	itemTable = null;
            }
            
            // 39 bytes hold 13 triples indexed by item id-1, so ids run from 1 to 13.
            itemTable = new byte[39];
            byte[] buff = new byte[itemCount*3];
            new DataInputStream(is).readFully(buff,0,itemCount*3);
             
            for (int i = 0; i < itemCount; ++i) {
                // For example, the triple {3,5,7} puts id 3 in items[5][7].
                WorldMap.items[buff[i*3+1]][buff[i*3+2]] = buff[i*3];
            }
             
            for (int i = 0; i < itemCount; ++i) {
                for (int j = 0; j < 3; ++j) {
                    // The same triple is stored at itemTable[6..8], so with itemSlot 3 the player
                    // spawns at row 5, column 7.
                    itemTable[(buff[i*3]-1)*3 + j] = buff[i*3+j];
                }
            }
            
            System.out.println("dd");
            
            // From here on itemCount reports the table's fixed capacity rather than the file's
            // count.
            itemCount=13;
            
            if (itemSlot > 0) {
                playerRow = itemTable[(itemSlot - 1) * 3 + 1];
                playerCol = itemTable[(itemSlot - 1) * 3 + 2];
            }
            monsters = gameData.levelMonsters[levelId];
            monsterCount = monsters.length;
            
            System.out.println("ee");
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex2) {}
            }
        }
    }
    
    /**
     * The sprite is drawn and advanced one frame, then worldMap.draw paints after it, on top of
     * the player.
     */
    public void drawGame(Graphics g)
    {
        animateMove();
        playerSprite.drawCurrentSequence(g);
        playerSprite.advance();
        worldMap.draw(g);
    }

	public void animateMove()
    {
		if(moveDirection>0&&moveDirection<5){
        playerSprite.setCurrentSequence(moveDirection-1);
		}
	}

	/**
	 * Each direction scrolls the map 2 px horizontally and 1 px vertically, and moves the grid
	 * position one cell along one axis, as given by deltaRow and deltaCol.
	 */
	public void startMove(int i,int j){
        moveDirection = i;
        switch (i){
            case 1:
                stepMove(2, -1, j, 0, -1);
                break;
            case 2:
                stepMove(-2, 1, j, 0, 1);
                break;
            case 3:
                stepMove(-2, -1, j, -1, 0);
                break;
            case 4:
                stepMove(2, 1, j, 1, 0);
                break;
        }
	}

	// dx/dy scroll the map, dRow/dCol move the player when the map allows it
	private void stepMove(int dx, int dy, int step, int dRow, int dCol){
		// The map is offset first, and the grid position changes only when worldMap.canMove
		// accepts the result.
		worldMap.offset(-dx, -dy);
		if (worldMap.canMove())
		{
			playerRow += dRow;
			playerCol += dCol;
			worldMap.commitMove();
			worldMap.shift(dRow, dCol);
		}
	}
	
    public void stopPlayerAnim()
    {
        playerSprite.setFrameIndex(0);
    }

    public void setPlayerPose(int xpos, int ypos)
    {
        playerSprite.setPosition(xpos, ypos);
    }
    
    /**
     * musicPlayer is created only while it is null, so a later call with another track number
     * restarts the existing player. stopAllAudio nulls it so the next call loads track i.
     */
    public void playMusic(int i,int loop){
    	System.out.print("1111111");
    	if(!GameScreen.running)return;
    	System.out.print("22222222");
		if (musicPlayer!=null&&musicPlayer.getState()==Player.STARTED)return;
		try{	
            if(musicPlayer == null)
            	musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/res/music_"+ i +".mid"), "audio/midi");
            musicPlayer.setLoopCount(loop);
            musicPlayer.start();
         }catch(Exception e){
         e.printStackTrace();
         } 
    	System.out.print("3333333");
    }
    
    /**
     * Closes both players but keeps the references, so playMusic will reuse a closed player unless
     * stopAllAudio runs.
     */
    public void stopMusic(){
		if (musicPlayer != null){
			musicPlayer.close();
		}

		if (soundPlayer!=null){
			soundPlayer.close();
		} 
    }
	 
    public void stopAllAudio() {
		stopMusic();
		musicPlayer = null;
		soundPlayer = null;
		sleep(40);
	}
    
    /**
     * Blocks the caller, closing rows first and then columns. Each pass is eight startMove frames,
     * and the target is checked again after each pass. The parameters hide the fields of the same
     * name.
     */
    public void moveToTarget(int targetRow,int targetCol){
    	System.out.println(" runitself");
    	   while(targetRow<playerRow){	
    		   for (int i = 8 ; i >0 ; i--){
    			   startMove(3,i);
    			    waitFrame();
    			   }
    		   }
    		   while(targetRow>playerRow){	
        		   for (int i = 8 ; i >0 ; i--){
        			   startMove(4,i);
        			    waitFrame();
        			   }
        		   }
    		   while(targetCol <playerCol){
        		   for (int i = 8 ; i >0 ; i--){
        			   startMove(1,i);
        			    waitFrame();
        			   }
        		   }
    		   while(targetCol >playerCol){
           		   for (int i = 8 ; i >0 ; i--){
           			   startMove(2,i);
           			    waitFrame();
           			   }
           		   }
    		   moveStep = 0;
    }

    public void updateMove(){
        // Decisions are made only between steps. The zone check at the current cell (mode 3) wins
        // and skips the move.
        if (moveStep == 8|moveStep == 0){
            if (worldMap.zoneAt(playerRow*mapCols+playerCol) > 0 && questManager.tryStartQuest(level + 1, worldMap.zoneAt(playerRow*mapCols+playerCol), 3)) {
                return;
            }
            if (pendingMove!= 0){  
                currentMove = pendingMove;
                checkCell(currentMove);
                // A move starts only if the target cell's flag is positive, it has no event, and
                // the key matches the current facing. Facing 1 and pressing 2 first turns the
                // player. Holding 2 then walks on the next frame.
                if (eventFlag > 0&&zoneEvent==0&&currentMove==moveDirection) {
                	moving=true; 
                    moveStep = 8; 
                }else{
                    moving=false;
                }
                moveDirection = currentMove;
            }
        }
        
        if (moving){
        	// Each frame advances one of the eight sub-steps, and delayCounter drives random
        	// encounters.
        	startMove(currentMove,moveStep);
        	delayCounter--;
        	moveStep--;
            if(delayCounter==0&&monsterCount>0)hero.startBattle(monsters,true);
            if(delayCounter<0)delayCounter=randomRange(100, 200);
        }

        // The step ends on frame 0: the sprite shows its idle frame and the direction is dropped.
        if (moveStep == 0){
            stopPlayerAnim();
            currentMove = 0;
            moving=false;
        }
    }
    
    public int deltaRow(int i){
    	if(i==3) return -1;
    	if(i==4) return 1;
    	return 0;
    }
  
    public int deltaCol(int i){
    	if(i==1) return -1;
    	if(i==2) return 1;
    	return 0;
    }
    
    /**
     * These are the offsets stepMove applies: 3 and 4 change the row, 1 and 2 change the column.
     */
    public void checkCell(int direction){
    	targetRow = playerRow+deltaRow(direction);
        targetCol = playerCol+deltaCol(direction);
        // The flat index row*mapCols+col addresses the cell in WorldMap's lookups. Out-of-bounds
        // targets cancel the move instead.
        if(targetRow>=0&&targetRow<mapRows&&targetCol>=0&&targetCol<mapCols){
            eventFlag = WorldMap.flagAt(targetRow*mapCols+targetCol);
            zoneEvent = WorldMap.eventAt(targetRow*mapCols+targetCol);
            zoneId = WorldMap.zoneAt(targetRow*mapCols+targetCol);
            // Stepping toward a cell with a zone and an event asks for a mode-1 quest, unless
            // autoPlay is on.
            if (zoneId > 0 && zoneEvent != 0&&!autoPlay) {
            	questManager.tryStartQuest(level + 1, zoneId , 1);
            }
        }else{
            resetMove();
            // Walking off the map edge while standing in a zone asks for a mode-2 quest there.
            if(WorldMap.zoneAt(playerRow*mapCols+playerCol) > 0) {
            	System.out.println("in");
            	if(!autoPlay)
            	questManager.tryStartQuest(level + 1, WorldMap.zoneAt(playerRow*mapCols+playerCol), 2);
            	System.out.println("out");
            	return;
            }
        }
    }
    
    /**
     * Called from the action key. It probes the faced cell, and a mode-1 quest is only tried when
     * no step is under way.
     */
    public void checkZone(){
    	checkCell(moveDirection);
    	if(moveStep==0&&zoneEvent>0&&zoneId>0){
    		System.out.println("zone=="+zoneId);
    		if(!autoPlay)
    		questManager.tryStartQuest(level + 1, zoneId , 1);
    	}
    }
    
    public void resetMove()
	{
		moveStep = 0;
		moving=false;
		eventFlag=0;
		zoneEvent = 0;
		zoneId = 0;
	}
    
    /**
     * 4 and 32 set row moves 3 and 4, and 2 and 64 set column moves 1 and 2. Returning false for
     * movement lets the key also count as unhandled.
     */
    public boolean handleKey(int keys,int gameAction) {
        switch (gameAction) {
            case 4:
                this.setPendingMove(3);
                break;
            case 32:
                this.setPendingMove(4);
                break;
            case 2:
                this.setPendingMove(1);
                break;
            case 64:
                this.setPendingMove(2);
                break;
            case 256:
            	if(!autoPlay)checkZone();
                return true;
            case 8192:
                // Returns to the menu at its state 0 and drops any shown text.
                screenState = 1;
                MainMenu.state = 0;
                menuScreen.dirty = true;
                clearMessage();
            	return true;
            case 16384:
            	// Opens state 2 with its cursor and page at the start.
            	screenState = 2;
            	playScreen.cursorX = 0;
            	playScreen.cursorY=0;
            	playScreen.cursorPage=0;
            	return true;
            case 0:
            	pendingMove = 0;
            	break;
        }
        return false;
    }
    
    public void setPendingMove(int i) {
        pendingMove = i;
    }
    
    public boolean handleInput(int keys,int gameAction){
    	switch(screenState){
    	case 0:
    		// An open dialog takes priority over a caption. Every other key is swallowed until
    		// action 256 closes it.
    		if(dialogOpen){
    			if(gameAction == 256)
    			advanceMessage();
    			return true;
    		}else if(captionVisible){
    			if(gameAction == 256)clearMessage();
    			return true;
    		}else return handleKey(keys,gameAction);
    	case 1:
    		return menuScreen.handleKey(keys,gameAction);
    	case 2:
    		return playScreen.onStatusKey(gameAction);
    	case 3:
    		return hero.handleInput(keys,gameAction);
    	case 4:
    		return playScreen.onKey(gameAction);
    	case 6:
    		return playScreen.onKey(gameAction);
    	}
    	return false;
    }

    /**
     * Sends any non-menu state to menu state 6. The toast timer is cleared so it does not show
     * again on return.
     */
    public void pauseGame()
    {
    	if(screenState!=1){
        MainMenu.state = 6;
        screenState = 1;
        messageTimer = 0;
    	}
    }
}
