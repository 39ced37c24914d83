/*
 * Builds the game's fixed lookup tables and its dialogue script. Three static tables,
 * characterNames, dialogueSpeakers and dialogues, are created once when the class loads and are
 * shared by every instance. The other tables are public instance fields that the constructor
 * fills, so each new GameData gets its own arrays. Several tables match by length: itemStats and
 * itemNames have 26 entries, battleStats and monsterNames have 10, and skillCosts and
 * levelRequirements have 6. Every field is public and mutable, so a change made through one
 * reference is seen by everything holding that instance.
 */
package unnamed;

public class GameData {
    public int[][] itemStats;
    public String[] fistStyles;
    public String[] statNames, locationNames, monsterNames;
    public String[] itemNames, equipSlots;
    public int[][] battleStats;
    /**
     * Byte rows, so each stored value must fit in -128 to 127; every current value lies between 0
     * and 6.
     */
    public byte[][] levelMonsters;
    public int[] skillCosts, levelRequirements;
    public String[] endingTexts, secretTexts;
    /**
     * Row lengths differ in eventTriggers as well (2 or 3), so loops must use each row's own
     * length.
     */
    public int[][] shopGoods, eventTriggers;
    
    /**
     * Each name's position is the speaker index stored in dialogueSpeakers. Names can be appended,
     * but reordering or removing one means renumbering those rows.
     */
    public static String[] characterNames = {
        "时毅", "灵儿", "寨主", "晶晶", "黑衣人", "杂货商", "泼皮",
        "道士", "小姑娘", "护法", "妇人", "马万雄", "老婆婆"
    };
    
    // For each line of the matching dialogue, the index of the speaking character in characterNames
    public static int[][] dialogueSpeakers = new int[][]{
        {5}, {1,0,1,0,1,0}, {2,0,2,0,2,0,2}, {4,0,4,0,4},
        {0}, {0}, {6,8,6}, {0}, {0,6}, {6}, {0,8,0,8,0},
        {0}, {9,0,9}, {0}, {9}, {3,0,3,0}, {3,0,3,0},
        {11,0,11,0,11,0,11,0,11,0}, {0}, {0}, {0},
        {0,10,0,10,0,10,0,10,0,10,0,10,0,10,0,10,0,10,0,0,10,0},
        {0}, {0}, {0,10,0}, {0,11,0}, {0}, {0,1,0,1,0,11}, {0}, {0}, {0}, {0}, {12}
    };
    
    /**
     * Row i here pairs with row i of dialogueSpeakers. Both tables have 33 rows and each pair has
     * the same length, so any line added or removed here must be matched there. Otherwise the
     * speaker lookup runs out of bounds or gives lines to the wrong speaker. Every speaker index
     * must stay below 13, the size of characterNames.
     */
    public static String[][] dialogues = new String[][]{
        {"我的跌打药与武器,是行走江湖的必备物品"},
        {"时毅..时毅 快 快点起来","大早上的你嚷嚷什么？","你凶什么？我爹叫你呢，说有重要的事情","义父，在哪啊？","他老人家在聚义厅等你呢！你换好了衣服快点去","知道了，谢谢你"},
        {"时毅,你来了","义父,不知这么早 找我有什么事吗？","最近江湖上出了件宝物","什么宝物?还请义父讲明","飞虎帮帮主上官雄最近得到了一颗稀世珍宝——避毒珠,此人是个十恶不赦的恶徒,义父怕宝贝落到坏人手里会助长其的势力,所以才让你去把宝物盗来.","好的义父,但不知这上官雄人在何处?","这你不必担心,你可以先去青云镇,到那里会有人告知你他具体在哪你赶快收拾东西,赶快下山去不吧"},
        {"您就是时毅时少侠吧?", "你是谁?","小的是个无名小卒,不知也无妨,小的奉堂主之命调查飞虎总坛已有眉目","恩?！快说在哪?","就在李家集以北,还望少侠快快前去,以免夜长梦多,小的先行告退"},
        {"此处的枯井有点蹊跷,竟设在这没人之处，让我搬开来看看"},
        {"附近好象有人呼救的声音,我到四处看看。"},
        {"小妞,你可真漂亮 让大爷好好看看","放开我,不然我对你不可气了","哎呦！好大的口气啊"},
        {"看来这个小姑娘是有麻烦了,我得教训教训这个无赖"},
        {"住手 把你的脏手从那位姑娘身上拿开","哎呀,哪里来的野汉子,竟敢坏大爷的好事,看打"},
        {"好小子,老子惹不起你,大爷我先走了"},
        {"你叫什么名字,怎么一个人在这荒山野林里","我叫晶晶,多谢少侠救命之恩.我是在这附近采药","哦 那你快快回家吧","还未请教公子尊姓大名？","哦 你叫我时毅好了,你快回家吧,别再遇上这样的事了"},
        {"我现在应该赶快去见义父"},
        {"你是谁？好大的胆子竟敢闯这里","呵呵,快说上官雄在哪里？","你竟敢直呼帮主名姓,看来老夫要送你归西了"},
        {"这有一机关枢纽,我按动它看看"},
        {"原来闯进总坛的人就是你,来来来让我打发你回去"},
        {"想不到闯进总坛的人是你,你怎么会到这的？","我是来铲除上官雄这个恶贼,索回避毒珠的。","索回避毒珠?是不是有什么误会","妖女,亏我在野外错救了你,想不到你与上官雄勾结,夺取避毒珠,看我怎么收拾你"},
        {"你一定是受了别人挑拨,这颗避毒珠是我们家的祖传之宝,传到我这已经有100多年的历史了,且你说的上官雄非但不是歹人，还是个除强扶弱的大好人","怎么会呢？！你到底是谁？","我就是上官雄的亲生女儿上官晶,你倘若不信我的话,可以到青云镇打听一下,那里的百姓都受过我父亲的接济","看来这其中是有点误会,都怪我错手伤了你,别担心,我这就回去求我义父让他老人家给你治伤"},
        {"时毅你回来了,我交给你的事情办成了吗?杀了上官雄夺到避毒珠了吗?","义父。。。我。。。","怎么,事情没有办成","义父,您先别动怒,先听我把话说完","好吧,你先说吧,出了什么事?","这其中一定有什么误会,具我所知道上官雄不是什么坏人,避毒珠也不是他抢的,那是他家祖传之物,就因为我们不明真相,我还将他女儿上官晶打伤了,所以才回来请您老人家帮她疗伤,请您帮帮她","哦。。那也情有可原,但时毅你也得答应我个条件,只要你能半到我就帮她治伤","义父尽管说开口,我一定尽力办到","那好,在青云镇南,有个地下迷宫,据说在那迷宫最底层藏有部玄天秘录,你去帮我取来","那好,我这就去"},
        {"这是什么地方？真是个世外桃源啊！"},
        {"屋子是用一把大锁给锁住的，待我打开来看看"},
        {"这怎么会有个妇人在这呢,上前询问一下,可能知道武功秘录的事情"},
        {"请问这位夫人,你知道地宫密室该怎么走吗?","小伙子,你到地宫密室做什么?","我要去寻一本叫玄天秘录的书.","你怎么会知道这本书.","是我义父命我来取的,也是他老人家告诉我的","你义父是谁?","我义父是万马寨寨主,马万雄","什么。。是他这个奸贼","你怎么能辱骂我义父","我这么说他自有我的道理,孩子你叫什么名字?","我叫时毅","什么？。。。孩子 你多大了?", "我今年21","儿子 我的儿子,真的是你吗？我以为我们再也见不到","夫人,不要开这种玩笑,我的父母早就死了","不。。孩子 我就是你的母亲,你的父亲时阔海是被马万雄这个奸贼害死的,20年前马万雄是你父亲的好朋友,因为贪图我们时家的祖传秘籍《玄天秘录》,害死了你的亲生父亲又把我囚禁在这逼我交出秘录,我死活不从,那时候你才刚满一岁,他就把你从我手中夺走了,没想到我们还能在这相见","这怎么可能呢？","孩子不信的话 你可以看看你的胸前有颗巴掌大的胎记","她怎么会知道,看来这是真的了","娘,难道这些年你是怎么过来的啊？","孩子先别说这个了,门口有两个香炉石柱,你去转动右面的那个,就能打开地宫密室内的大门,秘籍就在墙上的那副字画上,学会它后,去找马万雄那个奸贼 替你父亲报仇","好的 娘,我这就去"},
        {"慢慢的转动这香炉石柱子"},
        {"这幅画看似平平,但里面暗藏了很多玄机"},
        {"娘 我回来了 按照你的嘱咐,我已经把玄天秘录学会了","太好了 毅儿 你可以去找马万雄替你父亲报酬了","孩儿谨尊母命,这就去"},
        {"马万雄你这个奸贼,今天我要为我的父母报仇","哈哈哈。。看来时毅,你是见到你的母亲了,想当年我为了得到《玄天秘录》杀了你父亲,逼问你的母亲索要秘籍,她却不识抬举死活不肯交出来我只好将她囚禁在地宫当中,那日我设计让你去杀你的母亲,再替我取回秘籍,没想到你倒识破了我的计策。","废话少说,看我亲手杀了你"},
        {"马万雄,今天就是你的死期,拿命来"},
        {"啊。。。灵儿 你这是为什么啊","小毅哥哥,你和我爹的话我都听见了,虽然说我爹爹是个坏人,但他始终是我爹,小毅哥哥你能答应我吗？我爹爹已经受了重伤。你就放过我爹爹吧","...咳 好 灵儿 我答应你,等你伤好了,我还带你去后山捉鱼,还唱你爱听的歌","小毅哥哥,别安慰我了,我知道我快不行了,我也好想和你一起去捉鱼啊 还。。。","灵儿,你别睡啊,你说话啊 灵儿。。。。","女儿。。。女儿 都是爹爹害了你啊,爹爹做了这么多坏事,爹爹知道错了,灵儿你快醒醒啊,爹爹陪你去了"},
        {"我先回自己的房间把我的随身佩剑带上"},
        {"好了 拿好了佩剑我这就上路"},
        {"我还有东西需要准备,不着急上路"},
        {"我应该先去看看那边谁在呼救"},
        {"这年头老婆子我只有靠收点破烂卖钱糊口了,小兄弟 你有什么要卖的吗？"}
    };

    /**
     * Takes no input and assigns every instance field a freshly created array; the assignments
     * don't depend on one another, so their order doesn't matter.
     */
    public GameData() {
        // Rows differ in length (8, 10, 6), so readers must stop at each row's own length. Slots
        // that are never assigned, such as shopGoods[0][0] and shopGoods[1][2], stay 0 from array
        // creation.
        shopGoods = new int[3][];
        // Read in slot order, row 0 ends as {0, 5, 10, 15, 20, 21, 23, 24}; every value in all
        // three rows is below 26, the length of itemNames.
        shopGoods[0] = new int[8]; shopGoods[0][1] = 5; shopGoods[0][2] = 10; shopGoods[0][3] = 15; shopGoods[0][4] = 20; shopGoods[0][5] = 21; shopGoods[0][6] = 23; shopGoods[0][7] = 24;
        // Row 1 ends as {20, 23, 0, 1, 5, 6, 10, 11, 15, 16}, with slot 2 the only one left at 0.
        shopGoods[1] = new int[10]; shopGoods[1][0] = 20; shopGoods[1][1] = 23; shopGoods[1][3] = 1; shopGoods[1][4] = 5; shopGoods[1][5] = 6; shopGoods[1][6] = 10; shopGoods[1][7] = 11; shopGoods[1][8] = 15; shopGoods[1][9] = 16;
        // Row 2 is written as a literal, so its six values are exactly as listed, with no zero
        // gaps.
        shopGoods[2] = new int[]{20, 21, 22, 23, 24, 25};
        
        // 26 rows of length 3, as many rows as itemNames has entries. Rows made with new int[3]
        // keep 0 in every slot not set, so itemStats[5] is {0, 1280, 50} and itemStats[15] is
        // {5, 0, 50}.
        itemStats = new int[26][];
        // Rows 0 to 4 set all three columns, and their third column rises 50, 200, 350, 500, 700.
        itemStats[0] = new int[]{10, 983040, 50}; itemStats[1] = new int[]{15, 1310720, 200}; itemStats[2] = new int[]{20, 1639680, 350};
        // Across rows 5 to 9, column 1 steps by 1280, from 1280 to 6400; rows 7 and 9 also carry a
        // nonzero column 0, while rows 5, 6 and 8 leave it at 0.
        itemStats[3] = new int[]{30, 2621440, 500}; itemStats[4] = new int[]{40, 3276800, 700}; itemStats[5] = new int[3]; itemStats[5][1] = 1280; itemStats[5][2] = 50;
        itemStats[6] = new int[3]; itemStats[6][1] = 2560; itemStats[6][2] = 150; itemStats[7] = new int[]{3276800, 3840, 300}; itemStats[8] = new int[3]; itemStats[8][1] = 5120; itemStats[8][2] = 600;
        itemStats[9] = new int[]{13107200, 6400, 1050}; itemStats[10] = new int[3]; itemStats[10][1] = 768; itemStats[10][2] = 50;
        // Rows 10 to 14 leave column 0 at 0; column 1 steps by 768, from 768 to 3840, and column 2
        // repeats the 50 to 700 run of rows 0 to 4.
        itemStats[11] = new int[3]; itemStats[11][1] = 1536; itemStats[11][2] = 200; itemStats[12] = new int[3]; itemStats[12][1] = 2304; itemStats[12][2] = 350;
        itemStats[13] = new int[3]; itemStats[13][1] = 3072; itemStats[13][2] = 500; itemStats[14] = new int[3]; itemStats[14][1] = 3840; itemStats[14][2] = 700;
        // Rows 15 to 19 set columns 0 and 2 instead and leave column 1 at 0; column 0 rises by 2,
        // from 5 to 13.
        itemStats[15] = new int[3]; itemStats[15][0] = 5; itemStats[15][2] = 50; itemStats[16] = new int[3]; itemStats[16][0] = 7; itemStats[16][2] = 100;
        itemStats[17] = new int[3]; itemStats[17][0] = 9; itemStats[17][2] = 200; itemStats[18] = new int[3]; itemStats[18][0] = 11; itemStats[18][2] = 400;
        itemStats[19] = new int[3]; itemStats[19][0] = 13; itemStats[19][2] = 500;
        // Rows 20 to 25 also fill only columns 0 and 2; rows 20 to 22 and rows 23 to 25 share the
        // column 2 run 16, 30, 60 but differ in column 0.
        itemStats[20] = new int[3]; itemStats[20][0] = 1966080; itemStats[20][2] = 16; itemStats[21] = new int[3]; itemStats[21][0] = 3276800; itemStats[21][2] = 30;
        itemStats[22] = new int[3]; itemStats[22][0] = 5242880; itemStats[22][2] = 60;
        itemStats[23] = new int[3]; itemStats[23][0] = 7680; itemStats[23][2] = 16; itemStats[24] = new int[3]; itemStats[24][0] = 12800; itemStats[24][2] = 30;
        itemStats[25] = new int[3]; itemStats[25][0] = 20480; itemStats[25][2] = 60;
        
        endingTexts = new String[]{"不知不觉,3天过去了", "就在时毅出剑的一瞬间,一个白影扑到了马万雄身前挡住了时毅的一剑", "试玩版结束"};
        secretTexts = new String[]{"李华你是小猪", "学会野猴拳"};
        // Six entries, the same count as skillCosts and levelRequirements.
        fistStyles = new String[]{"通背拳", "野猴拳", "蛇拳", "虎拳", "猫拳", "专打小强"};
        statNames = new String[]{"生命", "魔法", "物攻", "魔攻", "防御"};
        // Twenty entries, while levelMonsters has 18 rows; indexes 3 and 4 hold the same name, so
        // the name alone doesn't tell those two entries apart.
        locationNames = new String[]{"卧房", "山寨", "聚义堂", "郊外", "郊外", "李家集", "重阳宫", "密道", "华山脚下", "华山山腰", "华山顶", "密室1", "密室2", "密室3", "密室4", "密室5", "密室6", "密室7", "密室8", "密室9"};
        // Entries 4 through 9 are the same name, so only their index tells them apart.
        monsterNames = new String[]{"泼皮", "野狼", "土匪", "山贼", "小强", "小强", "小强", "小强", "小强", "小强"};
        // Ten rows of three, one per monsterNames entry by count; rows 7, 8 and 9 are identical
        // copies of {204864, 526339, 257}.
        battleStats = new int[][]{{204864, 655363, 256}, {286784, 983045, 400}, {409664, 1310728, 641}, {532544, 1310735, 801}, {614464, 1638420, 1121}, {696384, 1966105, 1281}, {778304, 2293790, 1441}, {204864, 526339, 257}, {204864, 526339, 257}, {204864, 526339, 257}};
        // 26 names, matching the 26 rows of itemStats and the bound that every shopGoods value
        // stays under.
        itemNames = new String[]{"黑铁剑", "锋利长剑", "天罡剑", "冥狼", "陧磐", "布甲", "稠布甲", "墨子铠甲", "银羚软甲", "黑石铠甲", "皮帽", "冰铁盔", "凤翎羽冠", "饮血盔", "轩辕冠", "贝壳项链", "檀木护符", "藩珠", "血色石", "五彩链", "止血草", "人参", "雪莲", "正气丸", "大还单", "九花雨露丸"};
        equipSlots = new String[]{"武器", "帽子", "衣服", "项链"};
        
        // Row lengths range from 0 to 7, and rows 0, 2, 5, 6, 16 and 17 are empty, so readers must
        // handle a row with nothing in it; row 1 ends as {0, 1}.
        levelMonsters = new byte[18][]; levelMonsters[0] = new byte[0]; levelMonsters[1] = new byte[2]; levelMonsters[1][1] = 1; levelMonsters[2] = new byte[0];
        // Rows 3 and 4 both end as {0, 1, 2}, because slot 0 is never assigned.
        levelMonsters[3] = new byte[3]; levelMonsters[3][1] = 1; levelMonsters[3][2] = 2; levelMonsters[4] = new byte[3]; levelMonsters[4][1] = 1; levelMonsters[4][2] = 2;
        levelMonsters[5] = new byte[0]; levelMonsters[6] = new byte[0]; levelMonsters[7] = new byte[]{2, 3, 4}; levelMonsters[8] = new byte[]{2, 3, 4};
        levelMonsters[9] = new byte[]{2, 3, 4}; levelMonsters[10] = new byte[]{2, 3, 4}; levelMonsters[11] = new byte[]{2, 3, 4}; levelMonsters[12] = new byte[]{5, 6};
        // Rows 13 and 14 are {0, 0}: two slots, both left at zero.
        levelMonsters[13] = new byte[2]; levelMonsters[14] = new byte[2];
        // Row 15 ends as {0, 1, 2, 3, 4, 5, 6}, the longest row, and it covers every value used
        // anywhere in this table.
        levelMonsters[15] = new byte[7]; levelMonsters[15][1] = 1; levelMonsters[15][2] = 2; levelMonsters[15][3] = 3; levelMonsters[15][4] = 4; levelMonsters[15][5] = 5; levelMonsters[15][6] = 6;
        levelMonsters[16] = new byte[0]; levelMonsters[17] = new byte[0];
        
        // Six costs that, unlike levelRequirements, don't rise steadily: they drop from 60 back to
        // 40 at index 3.
        skillCosts = new int[]{20, 40, 60, 40, 50, 80};
        // Strictly increasing, from 10 to 65.
        levelRequirements = new int[]{10, 25, 32, 40, 60, 65};
        
        // Seven rows: rows 0 and 1 are {20, 23}, and rows 2 to 4 add a third value of 5, 10 or 15.
        eventTriggers = new int[7][]; eventTriggers[0] = new int[]{20, 23}; eventTriggers[1] = new int[]{20, 23};
        eventTriggers[2] = new int[]{20, 23, 5}; eventTriggers[3] = new int[]{20, 23, 10}; eventTriggers[4] = new int[]{20, 23, 15};
        // Rows 5 and 6 both end as {0, 1, 2}, since slot 0 keeps its default 0.
        eventTriggers[5] = new int[3]; eventTriggers[5][1] = 1; eventTriggers[5][2] = 2;
        eventTriggers[6] = new int[3]; eventTriggers[6][1] = 1; eventTriggers[6][2] = 2;
    }
}
