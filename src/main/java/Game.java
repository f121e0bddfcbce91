/*
 * Runs every screen of the game as one state machine keyed by the byte state. paint draws the
 * screen for the current state and keyPressed moves between states, and both switch on the same
 * codes. Draw calls are queued through Renderer with a layer number each, and at the end of every
 * paint the queue is insertion-sorted by layer, drawn and emptied. In this class state changes
 * only through setState, which records previousState and resets page, menuIndex and cursor, the
 * values each screen reuses as its selection, page or animation counter. Play is handed to
 * MahjongTable in state 7, and saveGame and loadGame keep a small progress record in the
 * RecordStore named "save".
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Full-screen canvas that owns the current screen. The static fields hold the screen state, so
 * code holding Game.instance or the class itself reads and changes the same values.
 */
public final class Game extends Canvas {
	/**
	 * loadGame sets this from the first byte of the save record and saveGame forces it to true.
	 * The continue item on the main menu loads the table only when the load succeeds and this flag
	 * is true.
	 */
	private static boolean hasSave = false;//保存状态
	/**
	 * Offsets added to the help screen's text positions. The arrow keys in state 18 change them,
	 * keeping scrollX in 0..185 and scrollY in -95..0.
	 */
	public static int scrollX = 0;
	public static int scrollY = 0;
	protected static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	}

	/**
	 * Runnable that a new Thread starts each time activation is confirmed in state 21. The same
	 * object is passed to every such thread.
	 */
	private OrderRequest order = new OrderRequest();
	/**
	 * Current screen code. It starts at -1, so the first paint builds the loading screen and
	 * switches to the main menu (2).
	 */
	static byte state = -1;
	/**
	 * Screen that was active before the last setState. The settings, help and about screens call
	 * setState(previousState) to return to whichever screen opened them.
	 */
	private static byte previousState = -1;
	/**
	 * In state 5 this is the help text page or, in gallery mode, the pattern index 0..14. setState
	 * resets it to 0.
	 */
	private static int page = 0;
	/**
	 * Shared per-screen value that setState resets to 0. It is the selected row in the pause, mode
	 * and option menus, the load step in state 1 and a frame counter on the main menu. In state 5
	 * it is 0 for text help and 4 for the pattern gallery.
	 */
	private static int cursor = 0;
	/**
	 * Takes the value of cursor when an option is confirmed in state 16. The left and right keys
	 * wrap cursor over 0..2 there.
	 */
	static int selectedOption = 0;
	/**
	 * Incremented once at the start of every paint. Several screens use frameCount % 4 to animate
	 * arrows and bob labels.
	 */
	public static int frameCount = 0;
	/**
	 * The settings screen shows 0 as on and 1 as off, and the left and right keys swap it between
	 * those two values.
	 */
	public static int dialogMode = 0;
	private static boolean inactive = false;
	private MahjongTable table;
	/**
	 * Both flags are cleared when a new match is started from the mode select screen (state 17).
	 */
	public static boolean roundFlag = false;
	public static boolean matchFlag = false;
	/**
	 * Set to the most recently constructed Game by the constructor.
	 */
	static Game instance;
	private GameMIDlet midlet;
	/**
	 * Main menu item 0..6, wrapping at both ends. It picks the label strip from menuClips in paint
	 * and the action in keyPressed.
	 */
	private static int menuIndex;
	/**
	 * Starting x of the sliding title, equal to the right edge of the 240-pixel screen, so the
	 * title begins just off screen.
	 */
	private static int titleX = 240;
	/**
	 * Splits the height left over after the title (image 56) and image 25 into three equal gaps.
	 * Example: heights 100 and 40 give (320 - 140) / 3 = 60, so the title is drawn at y 60 and
	 * image 25 at 60 * 2 + 100 = 220.
	 */
	private static int titleGap = (320 - Renderer.getImage(56).getHeight() - Renderer.getImage(25).getHeight()) / 3;
	/**
	 * Frames since the title began sliding. It is only ever incremented, so the slide-in plays
	 * once per run.
	 */
	private static int titleFrame;
	// Source rectangles of the main menu labels in image 72
	private int[][] menuClips = {{0,0,61,15},{0,15,61,15},{0,30,61,15},{0,45,61,15},{0,60,61,15},{0,75,61,15},{0,90,61,15}};
	/**
	 * Each of these counters counts frames on one message screen. Its parity picks black or red
	 * text, so the message changes colour on every frame.
	 */
	private static int readyBlink;
	private static int noTileBlink;
	private static int skillBlink;
	/**
	 * Set in state 12 from skillIndex just before its lines are drawn.
	 */
	private static String[] skillText;
	/**
	 * Vertical layout of the five skill images in state 11. Item k is drawn at k * itemStep + (k +
	 * 1) * itemHalf. Example: an image height of 40 gives gap (290 - 200) / 5 = 18, half 20 and
	 * step 38, so the items sit at y 20, 78, 136 and so on, 58 pixels (gap plus height) apart.
	 */
	private int itemGap = (290 - Renderer.getImage(26).getHeight() * 5) / 5;
	private int itemHalf = Renderer.getImage(26).getHeight() / 2;
	private int itemStep = itemGap + itemHalf;
	/**
	 * Selected skill 0..4, wrapping at both ends in state 11. It picks the description in state 12
	 * and the table screen used when the skill is cast.
	 */
	private static int skillIndex;
	/**
	 * Frame counter for the skill menu arrow. Taking it mod 4 slides the arrow left by up to 3
	 * pixels.
	 */
	private static int arrowFrame;
	/**
	 * Row height of the pause menu. The free height is split into six gaps: (320 - 150) / 6 = 28,
	 * so rows start at y 28, 86, 144, 202 and 260.
	 */
	private static int menuItemHeight = 30;
	public static boolean hasNewGame = false;
	/**
	 * Row 0 is shown for status 1300, row 1 for status 1301 and row 2 when the result code is "1".
	 * State 22 draws the lines of the chosen row.
	 */
	private static String[][] activationText = {{"极品MM麻将2011珍藏版","激活成功，本游戏","激活扣费10元。"},{"激活成功，本次","激活不扣费。"},{"激活失败，请重试。"}};
	/**
	 * State 23 polls this flag. When it turns true, state 23 clears it and moves to the activation
	 * result screen.
	 */
	public static boolean connected = false;
	private String[] moreGamesText = {"你确定要访问更多", "游戏并退出游戏么？"};
	/**
	 * Reset to 0 when a match starts from mode select or a saved game is loaded from state 18.
	 */
	static byte subStage = 0;
	private static final String[] aboutText = {"示例游戏软件","工作室","客服电话：","000-00000000","邮箱：service@","studio.example","","","","",""};
	/**
	 * Frames since the about text began scrolling. The text moves up 2 pixels per frame, and the
	 * counter goes back to 0 once the last line has left the top.
	 */
	private static int aboutScroll;
	/**
	 * Holds a single group at index 0. State 5 reads helpText[cursor] only while cursor is not 4,
	 * and cursor is otherwise 0 there.
	 */
	private static String[][] helpText = {{"游戏操作：","方向键左/4：","光标左移动","方向键右/6：","光标右移动","中心键/5： ","确认出牌","左键：暂停菜单","右键：菜单返回","心跳模式下，*","键呼出技能菜单","","","梦幻模式介绍：","梦幻模式不能使","用任何技能，玩","家可以体验原汁","原味的麻将对战","","","心跳模式介绍：","游戏过程中，每","一局开始，可以","让玩家猜一次骰","子的单双，若猜","中则奖励给玩家","一颗幸运星，头","像周围的星星就","会被点亮，在有","幸运星的情况下","可以发动技能。","在这个状态下*","键调出技能列表","，5号键可以查","看各个技能的效","果。         ","","","技能介绍：","偷梁换柱，将自","己选中的一张牌","和对手的一张随","机的牌互相调换","","妙手回春，将自","己的摸到的牌和","桌面上的一张牌","互换","星光黯淡，让对","手失去一颗幸运","星","","逆转乾坤，将自","己的一张牌跟随","机产生的牌中的","一张互换","","借尸还魂，将桌","面上的随机一张","牌和对手的随机","一张牌互换"}};
	/**
	 * Set by paint in state 5 and read by keyPressed to stop the right key at the last page, so
	 * the key handler uses the value left by the most recent frame.
	 */
	private int pageCount;
	/**
	 * Set by the mode select screen: false for cursor 0 and true for cursor 1.
	 */
	public static boolean skillsEnabled = false;
	/**
	 * While true, state 15 shows the more-games text, and its keys exit or open the request
	 * instead of returning to the menu.
	 */
	private static boolean showMoreDialog = false;//更多游戏
	/**
	 * While true, keys in state 3 answer the return dialog instead of moving the pause menu
	 * cursor.
	 */
	private static boolean showReturnDialog = false;//返回主菜单
	/**
	 * Opened by openSaveStore at the start of each save or load and closed again before either
	 * method returns.
	 */
	private static RecordStore recordStore;
	/**
	 * Two rows of {chips, Piece.type}. They are filled for a two-player game when the player
	 * returns to the menu, written as ints by saveGame and read back by loadGame.
	 */
	int[][] savedScores = {new int[2], new int[2]};
	/**
	 * paint keeps this at zero or above, and any key in state 8 resets it to 0.
	 */
	private static int timer = 0;
	/**
	 * Written to the save. Starting a new game sets it to 0, and a value of 2 with two players
	 * sends state 18 to the mode select screen instead of the table.
	 */
	static byte savedProgress = 0;
	int[] buffer = new int[4];

	static {
		// Start-new-game confirmation text, built but never shown
		String[] newGameWarning = {"开始新游戏将会","清除您以前的记录，","您确定开始新游戏吗"};
		int[][] pairs = {new int[2], new int[2], new int[2], new int[2]};
	}

	/**
	 * Full-screen mode gives the canvas the whole 240 by 320 area that the layout arithmetic
	 * throughout this class hardcodes.
	 */
	public Game(GameMIDlet gameMidlet) {
        midlet = gameMidlet;
        instance = this;
        setFullScreenMode(true);
        table = new MahjongTable();
    }

    /**
     * Entering the table state (7) releases image 59, which only state 8 draws in this class.
     * Resetting page, menuIndex and cursor makes every screen open on its first item. Saving the
     * old state in previousState is what lets settings, help and about go back with
     * setState(previousState); after such a return, previousState holds the screen that was just
     * left.
     */
    public static void setState(byte newState) {
        if (newState == 7) {
            Renderer.freeImage(59);
        }
        page = 0;
        menuIndex = 0;
        previousState = state;
        state = newState;
        cursor = 0;
    }

    /**
     * Each call advances frameCount, queues draw calls for the current state through Renderer,
     * then sorts and flushes the queue. Some states also change state from inside paint (-1, 1 and
     * 23), so those screens advance without any key press.
     */
    protected final void paint(Graphics g) {
        frameCount++;
        // Clamps timer to zero or above on every frame.
        timer = Math.max(0, timer);
        Renderer.beginFrame(g, 0);
        switch (state) {
        // Initial state. It clears the screen to white, builds a LoadingScreen on the shared
        // display and then moves straight to the main menu.
        case -1:
        	g.setColor( 0xFFFFFF );
        	g.fillRect(0,0,240,320);
			new LoadingScreen(GameMIDlet.display, this);
			setState((byte) 2);
			break;
        case 1:
            Renderer.drawImage(4, 0, 0, 20, (byte) 0, 0);
            Renderer.drawRegion(22, 48, 176, 0, 0, 160, 15, 20, (byte) 0, 2);//进度条
        	Renderer.drawRegion(22, 53, 181, 0, 15, 15 * (cursor + 1), 5, 20, (byte) 0, 1);//进度光芒
            // cursor counts load steps here. It grows by one each frame and also widens the glow
            // bar by 15 pixels per step, so the bar fills as handlePhase is called with 0, 1, 2 and
            // so on until it returns true.
            if (table.handlePhase(cursor)) {
                // When the table reports the last load step, the table state is entered with table
                // screen 15.
                setState((byte) 7);
                table.setScreen(15, 0);
            }
            cursor++;
            break;
        case 2: {
            g.setColor(0);
            g.setClip(0, 0, 240, 320);
            g.fillRect(0, 0, 240, 320);
            // Tiles a 3 by 3 grid of image 57 at 128-pixel steps. Subtracting cursor % 32 from x
            // and adding it to y scrolls the pattern diagonally and repeats every 32 frames. The
            // do-while with its break acts as an inner loop over j2 from 0 to 2.
            int i2 = 0;
            while (i2 < 3) {
                int j2 = 0;
                do {
                    if (j2 >= 3) {
                        i2++;
                        break;
                    }
                    Renderer.drawImage(57, 0 + (i2<<7) - (cursor % 32),
                            0 + (j2<<7) + (cursor % 32), 6, (byte) 0, 0);
                    j2++;
                } while (true);
            }
            
            // The title starts at x 240 and moves left 12 pixels per frame until it reaches the
            // centred x. Example: a 200-pixel-wide title centres at 20 and gets there after 19
            // frames, when 240 - 228 = 12 is clamped up to 20.
            int titleLeft = titleX - titleFrame * 12;
            if (titleLeft < (240 - Renderer.getImage(56).getWidth()) / 2) {
                titleLeft = (240 - Renderer.getImage(56).getWidth()) / 2;
            }
            Renderer.drawImage(56, titleLeft,
                    titleGap, 20, (byte) 0, 2);
            titleFrame += 1;
            Renderer.drawImage(25, (240 - Renderer.getImage(25).getWidth()) / 2,
                    (titleGap << 1) + Renderer.getImage(56).getHeight(), 20, (byte) 0, 2);
            // Cuts the 61 by 15 label strip for menuIndex out of image 72 and centres it at x 120
            // on the vertical middle of image 25.
            Renderer.drawRegion(72, 120,
                    (titleGap << 1) + Renderer.getImage(56).getHeight() + Renderer.getImage(25).getHeight() / 2,
                    menuClips[menuIndex][0],
                    menuClips[menuIndex][1],
                    menuClips[menuIndex][2],
                    menuClips[menuIndex][3],
                    3, (byte) 0, 2);
            // cursor parity moves the arrow left of image 25 by 5 pixels on every other frame, so
            // it twitches in place.
            switch (cursor % 2) {
            case 0:
                Renderer.drawImage(8, (240 - Renderer.getImage(25).getWidth()) / 2 - Renderer.getImage(8).getWidth(),
                        (titleGap << 1) + Renderer.getImage(56).getHeight() + 20,
                        20, (byte) 0, 2);
                break;
            case 1:
                Renderer.drawImage(8, (240 - Renderer.getImage(25).getWidth()) / 2 - Renderer.getImage(8).getWidth() - 5,
                        (titleGap << 1) + Renderer.getImage(56).getHeight() + 20,
                        20, (byte) 0, 2);               
                break;
            }
            // The soft key labels sit at the bottom corners. Anchor 36 matches BOTTOM|LEFT and 40
            // matches BOTTOM|RIGHT among the Graphics anchor constants.
            Renderer.drawString((byte) 4, "确定", 2, 315, 36, 0, 5);
            Renderer.drawString((byte) 4, "退出", 238, 315, 40, 0, 5);
            cursor++;
            break;
        }
        case 3: {
            Renderer.drawImage(4, 0, 0, 20, (byte) 0, 0);
            // Labels are drawn centred at x 120. The row at index cursor is drawn red and the rest
            // black.
            String[] menuItems = new String[]{"回到游戏", "游戏设置", "游戏帮助", "游戏关于", "回主菜单"};
            for (int k = 0; k < 5; k++) {
                int menuColor;
                if (k == cursor)
                {
                	menuColor = 0xff0000;
                }
                else
                {
                	menuColor = 0;
                }
                Renderer.drawString((byte) 4, menuItems[k], 120, (320-(menuItemHeight)*5)/6+k*((320-(menuItemHeight)*5)/6+menuItemHeight), 17, menuColor, 10);
            }
            // Both arrows use the same row formula as the labels so they follow cursor. frameCount % 4
            // picks the second 11-pixel frame of image 46 on three frames out of four.
            Renderer.drawRegion(46, 80, (320 - menuItemHeight * 5) / 6 + cursor * (menuItemHeight + (320 - menuItemHeight * 5) / 6), frameCount % 4 == 0 ? 0 : 11, 0, 11, 16, 24, (byte) 1, 1); 
            Renderer.drawRegion(46, 160, (320 - menuItemHeight * 5) / 6 + cursor * (menuItemHeight + (320 - menuItemHeight * 5) / 6), frameCount % 4 == 0 ? 0 : 11, 0, 11, 16, 20, (byte) 0, 1);
            // The dialog bar and its text go on layers 99 and 100, so they draw over the menu once
            // the queue is sorted.
            if (showReturnDialog) {
                Renderer.drawRect((byte) 1, 0, 160, 240, 30, true, 36, 0, 99);
                Renderer.drawString((byte) 4, "是否返回主菜单", 115, 160, 33, 0xFFFFFF, 100);
            }
            break;
        }
        case 4:
            // No key in this state moves cursor, so it stays 0 and both arrows sit on the dialog
            // row at y 144.
            Renderer.drawString((byte) 4, "游戏设置",120 ,57,17, 16711680, 10); //设置
            Renderer.drawImage(4, 0, 0, 20, (byte) 0, 2);
            Renderer.drawString((byte) 4, "对话", 52, 144, 20, 0, 10);
            Renderer.drawString((byte) 4, dialogMode == 0 ? "开" : "关", 156, 144, 20, 0, 10);
            Renderer.drawRegion(46,144,
                    144 + cursor * 87, frameCount % 4 == 0 ? 0 : 11, 0, 11, 16,
                    20, (byte) 1, 20);
            Renderer.drawRegion(46, 176,
                    144 + cursor * 87, frameCount % 4 == 0 ? 0 : 11, 0, 11, 16, 20, (byte) 0, 20);
            break;
        case 5: {
            if (cursor != 4) {
                // pageCount is the ceiling of the line count over 7 lines per page. Example: 15
                // lines give 14 / 7 + 1 = 3 pages. A page outside that range, for example one
                // carried over from the gallery, is wrapped modulo pageCount.
                pageCount = (helpText[cursor].length - 1) / 7 + 1;
                if (page >= pageCount || page < 0) {
                    page = (page + pageCount) % pageCount;
                }
            }
            int first = page * 7;
            Renderer.drawImage(4, 0, 0, 20, (byte) 0, 0);
            if (cursor != 4) {
                Renderer.drawString((byte) 4, "游戏帮助", 120, 20, 33, 16711680, 10);
            }
            if (cursor == 4) {
                String[] patternNames = {"国士无双", "九莲宝灯", "红孔雀", "绿一色", "清老头", "字一色", "百万石", "十八罗汉", "四连刻", "四暗刻", "大车轮", "大三元", "大四喜", "小四喜", "东北新干线"};
                String[] patternTexts = {"由“东、南、西、北、中、发、白、一万、九万、一饼、九饼、么鸡、九条”组成。除了用作做将的一对外，其它各种牌只能有1个。", "“清一色”中分别有3个点数为“一”“九”的牌，点数“二、三、四、五、六、七、八”各1张。", "与“绿一色”相反，由“红中、么鸡、五条、七条、九条”构成的“对对和”胡牌形式。（难度比“绿一色”还要大）", "由“绿发、二条、三条、四条、六条、八条”组成的胡牌形式。（因为这几张牌的颜色为不掺杂其它颜色的纯绿色故名“绿一色”）", "全部由“一万、九万、一筒、九筒、么鸡、九条”的刻子组成的“对对和”形式。", "顾名思义，构成胡牌的全部牌均为“字牌”，形式必为“对对和”。", "指清一色的万牌的数值之和达到或者超过100，最高可达130.", "所胡牌中含有4组杠子的牌形，因其胡牌后共有牌18张，故又称“十八罗汉”。", "所胡的牌中含有同花色且牌点数相连的4组刻子或杠子的牌形。", "所胡的牌中含有，4组暗刻或暗杠的牌形。", "“二筒到八筒”的“七对子”", "所胡牌中含有，由“中、发、白”三元牌组成3组刻子或杠子的牌形。", "所胡牌中含有，由“东、南、西、北”四风牌组成4组刻子或杠子的牌形。", "所胡牌中含有，由“东、南、西、北”四风牌组成3组刻子或杠子及1组将牌的牌形。", "东北新干线有“东、北”的刻子、杠、将牌加“一条龙”。"};
                // Example hand of 14 tiles for each winning pattern
                byte[][] patternHands = new byte[15][];
                patternHands[0] = new byte[]{0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 0};
                patternHands[1] = new byte[]{0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 2};
                patternHands[2] = new byte[]{18, 18, 18, 22, 22, 22, 24, 24, 24, 26, 26, 26, 31, 31};
                patternHands[3] = new byte[]{19, 19, 19, 20, 21, 23, 23, 23, 25, 25, 25, 32, 32, 32};
                patternHands[4] = new byte[]{0, 0, 0, 8, 8, 8, 9, 9, 9, 17, 17, 17, 18, 18};
                patternHands[5] = new byte[]{27, 27, 27, 29, 29, 29, 30, 30, 31, 31, 31, 32, 32, 32};
                patternHands[6] = new byte[]{4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8};
                patternHands[7] = new byte[]{0, 0, 0, 5, 5, 5, 11, 11, 11, 21, 21, 21, 30, 30};
                patternHands[8] = new byte[]{10, 10, 10, 11, 11, 11, 12, 12, 12, 13, 13, 13, 32, 32};
                patternHands[9] = new byte[]{4, 4, 4, 7, 7, 7, 16, 16, 16, 26, 26, 26, 28, 28};
                patternHands[10] = new byte[]{10, 10, 11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16};
                patternHands[11] = new byte[]{0, 1, 2, 9, 9, 31, 31, 31, 32, 32, 32, 33, 33, 33};
                patternHands[12] = new byte[]{27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 30, 5, 5};
                patternHands[13] = new byte[]{27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 30, 5, 5, 5};
                patternHands[14] = new byte[]{27, 27, 27, 30, 30, 9, 10, 11, 12, 13, 14, 15, 16, 17};
                // page indexes the 15 patterns directly, and the key handler keeps it in 0..14
                // while cursor is 4. The patternNames, patternTexts and patternHands arrays must stay 15 long and in
                // the same order.
                byte[] patternHand = patternHands[page];
                Renderer.drawString((byte) 4, patternNames[page], scrollX + 120, 30,
                		33, 16711680, 111);
                // Draws the 14 tiles of the example hand in a row, 12 pixels apart from x 4, so
                // the last tile starts at x 160.
                for (int i2 = 0; i2 < 14; i2++) {
                    table.drawTile(patternHand[i2], i2 * 12 + 4, 64, false, 101, false, false);
                }
                table.drawScrollingText(patternTexts[page], 49, 194, 100, 8, 20, 101, 2, 0);
            } else {
                Renderer.drawString((byte) 4, "中心键切换帮助", scrollX + 120, 25 + scrollY, 17, 0, 111);
                // Stops after 7 lines or at the end of the text, so the last page may be shorter.
                for (int i2 = 0; i2 < 7 && first + i2 < helpText[cursor].length; i2++) {
                    Renderer.drawString((byte) 4, helpText[cursor][first + i2], scrollX + 120, 50 + (i2 * 20) + scrollY, 17, 0, 111);
                }
            }
            // "<<" is drawn on every page but the first, and ">>" on every page but the last.
            if (page != 0) {
                Renderer.drawString((byte) 4, "<<", scrollX + 120 - 1, scrollY + 320 - 30, 40, 0, 111);
            }
            // pageCount counts the text help's pages; in gallery mode the last page is the
            // fifteenth pattern.
            if (page != (cursor == 4 ? 15 : pageCount) - 1) {
                Renderer.drawString((byte) 4, ">>", scrollX + 120 + 1, scrollY + 320 - 30, 36, 0, 111);
            }
            break;
        }
        case 6:
        	// Black background with bars on layer 2 at the top and bottom, under the title and
        	// soft key labels on layer 3.
        	Renderer.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0, 0);
        	Renderer.drawRect((byte) 1, 0, 0, 240, 30, true, 20, 0, 2);
    		Renderer.drawRect((byte) 1, 0, 290, 240, 30, true, 20, 0, 2);
    		Renderer.drawString((byte) 4, "关于", 120, 2, 17, 0xFFFFFF, 3);
    		Renderer.drawString((byte) 4, "确定", 0, 320, 36, 0xFFFFFF, 3);
    		Renderer.drawString((byte) 4, "返回", 240, 320, 40, 0xFFFFFF, 3);
            // Line i is drawn at 320 + 20 * i - 2 * aboutScroll. Example: with 11 lines the wrap
            // test 540 - 2 * aboutScroll < 0 first holds at aboutScroll 271, and the scroll then
            // restarts from below the screen.
            for(int i=0;i<aboutText.length;i++){
      		 Renderer.drawString((byte) 4, aboutText[i], 120, (320+(i*20))-(aboutScroll<<1), 17, 0xFFFFFF, 1);
      		}
          aboutScroll++;
          if((320 + aboutText.length * 20)-(aboutScroll << 1) < 0){
          	aboutScroll=0;
          } 
          break;
        case 7:
            // The table advances its state before drawing, so each frame renders the updated
            // table.
            table.update();
            table.render(g);
            break;
        case 8:
        	// Centres image 59 on a high layer (200), which puts it above anything else queued in
        	// this state.
        	Renderer.drawImage(59, (240 - Renderer.getImage(59).getWidth()) / 2, 
        			(320 - Renderer.getImage(59).getHeight()) / 2, 
        			20, (byte) 0, 200);
            break;
        case 9:
            g.translate(0, 0);
            Renderer.drawString((byte) 4, "按任意键继续",120 ,160,17, 0xFFFFFF, 100);
            break;
        case 11:
        	 Renderer.drawImage(4, 0, 0, 20, (byte) 0, 0);
        	 // The five skill images are stacked from image 19 down, using the layout of itemHalf
        	 // and itemStep.
        	 Renderer.drawImage(19, 120, itemHalf, 17, (byte) 0, 0);
             Renderer.drawImage(26, 120, itemStep + (itemHalf << 1), 17, (byte) 0, 0);
             Renderer.drawImage(31, 120, (itemStep << 1) + itemHalf * 3, 17, (byte) 0, 0);
             Renderer.drawImage(58, 120, itemStep * 3 + (itemHalf << 2), 17, (byte) 0, 0);
             Renderer.drawImage(65, 120, (itemStep << 2) + itemHalf * 5, 17, (byte) 0, 0);
        	// The arrow sits left of the centred column, and its y, 2 * itemHalf + skillIndex *
        	// (itemStep + itemHalf), follows the selected item. Example: with an image height of
        	// 40 this gives 40 + 58 * skillIndex.
        	Renderer.drawImage(8, ((120 - Renderer.getImage(8).getWidth()) - (arrowFrame % 4)) - Renderer.getImage(26).getWidth() / 2, (itemHalf << 1) + skillIndex * (itemStep + itemHalf), 17, (byte) 0, 2);//一方向箭头
        	arrowFrame++;
        	break;
        case 12: {
        	Renderer.drawImage(4, 0, 0, 20, (byte) 0, 0);
        	Renderer.getImage(9).getWidth();
                int textColor;
                if ((skillBlink % 2) == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                // skillIndex is kept in 0..4 by the keys in state 11, so each value here replaces
                // skillText before the loop below reads it.
                switch (skillIndex) {
                    case 0:
                    	skillText = new String[]{"将桌面上随","机一张牌和","电脑的一张","牌互换","左键使用技","能","右键返回"};
                        break;
                    case 1:
                    	skillText = new String[]{"将桌面上随","机一张牌和","自己的一张","牌互换","左键使用技","能","右键返回"};
                        break;
                    case 2:
                    	skillText = new String[]{"将自己的一","张牌跟随机","产生的牌中","的一张互换","左键使用技","能","右键返回"};
                        break;
                    case 3:
                    	skillText = new String[]{"将自己的一","张牌跟对手","随机产生的","一张牌互换","左键使用技","能","右键返回"};
                        break;
                    case 4:
                    	skillText = new String[]{"让对手失去","一颗幸运星","左键使用技","能","右键返回"};
                        break;
                }
                // Each line is centred at x 120 with 25 pixels between lines, in the colour chosen
                // by the blink counter.
                for (int line = 0; line < skillText.length; line++) {
                    Renderer.drawString((byte) 4, skillText[line], 120,10 + (line * 25), 17, textColor, 5);
                }
                skillBlink++;
                break;
        }
        case 13: {
        	// A white full-screen rectangle with a 2-pixel border, filled with a light colour on
        	// the layer above it.
        	Renderer.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0xFFFFFF, 0);
            Renderer.drawRect((byte) 1, 2, 2, 236, 316, true, 20, 16772557, 1);
        	Renderer.getImage(9).getWidth();
        	int textColor;
        	if ((skillBlink % 2) == 0) {
                textColor = 0;
            } else {
                textColor = 16711680;
            }
            String[] lines = {"对不起,你","没有幸运星"};
                for (int line = 0; line < lines.length; line++) {
                    Renderer.drawString((byte) 4, lines[line], 120,160 + (line * 25), 17, textColor, 5);
                }
                skillBlink++;
                break;
        }
        case 14:
            Renderer.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0,0);
            Renderer.drawImage(4, 0, 0, 20, (byte) 0, 0);
            // Image 70 is right-aligned against the screen edge and centred vertically, and the
            // portrait goes on the left at layer 99, above it.
            Renderer.drawImage(70, (240 - Renderer.getImage(70).getWidth()) , (320 - Renderer.getImage(70).getHeight()) / 2, 20, (byte) 0, 2); 
            // playerTypes is indexed by playerIndex, and both come from the save. Values outside 0..3
            // draw no portrait.
            switch (MahjongTable.playerTypes[MahjongTable.playerIndex]) {
                case 0:
                    Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 99);
                    break;
                case 1:
                    Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 99);
                    break;
                case 2:
                    Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 99);
                    break;
                case 3:
                    Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 99);
                    break;
            }
        	break;
        case 15:
        	Renderer.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0x0, 0);
        	Renderer.drawImage(73, 0,  0, 20, (byte)0, 1);
        	// The more-games text replaces the exit question once the first confirm has set
        	// showMoreDialog.
        	if(Game.showMoreDialog){
        		Renderer.drawString((byte) 4, "更多精彩游戏", 120, 120, 33, 0xFFFFFF, 20);
        		Renderer.drawString((byte) 4, "尽在游戏频道", 120, 140, 33, 0xFFFFFF, 20);
        		Renderer.drawString((byte) 4, "wap.portal.example", 120, 160, 33, 0xFFFFFF, 20);
		    }else{
	            Renderer.drawString((byte) 4, "确认退出", 120, 160, 17, 0xFFFFFF, 2);
		    }
            Renderer.drawString((byte) 4, "是", 2, 310, 36, 0xFFFFFF, 2);
            Renderer.drawString((byte) 4, "否", 238, 310, 40, 0xFFFFFF, 2);
		    break;
        case 17: {
        	Renderer.drawImage(4, 0, 0, 20, (byte) 0, 0);
       	 // rowY is the vertical centre of the first of two image 25 slots separated by three equal
       	 // gaps. The second centre is 2 * rowY + height / 2. Example: a height of 40 gives gap 80,
       	 // rowY 100 and a second centre at 220.
       	 int rowY = (320-(Renderer.getImage(25).getHeight() << 1)) / 3+Renderer.getImage(25).getHeight() / 2;
       	 switch(cursor)	{
         case 0 :
        	Renderer.drawImage(25,120, 
        			rowY, 
                    3, (byte) 0, 2);
		    // Only the label of the selected row bobs up by frameCount % 4, and the arrow in front
		    // of it slides by the same amount.
		    Renderer.drawImage(67, 120,
		    		rowY-(frameCount%4),
		    		 3, (byte) 0, 3);
		    Renderer.drawImage(25,120,
		    		(rowY << 1)+Renderer.getImage(25).getHeight() / 2,
		    		3, (byte) 0, 2);
		    Renderer.drawImage(66,120, 
		    	    (rowY << 1)+Renderer.getImage(25).getHeight() / 2,
		    		 3, (byte) 0, 3);
		    Renderer.drawImage(8,(240 - Renderer.getImage(25).getWidth() ) / 2-Renderer.getImage(8).getWidth()-(frameCount%4),
		    		rowY,
		    		3, (byte) 0, 2);
          break;
         case 1:
        	Renderer.drawImage(25,120, 
        			rowY, 
                    3, (byte) 0, 2);
		    Renderer.drawImage(67, 120,
		    		rowY,
		    		 3, (byte) 0, 3);
		    Renderer.drawImage(25,120,
		    		(rowY << 1)+Renderer.getImage(25).getHeight() / 2,
		    		3, (byte) 0, 2);
		    Renderer.drawImage(66,120, 
		    	    (rowY << 1)+Renderer.getImage(25).getHeight() / 2-(frameCount%4),
		    		 3, (byte) 0, 3);
        	Renderer.drawImage(8, (240 - Renderer.getImage(25).getWidth() ) / 2-Renderer.getImage(8).getWidth()-(frameCount%4),
        			(rowY << 1)+Renderer.getImage(25).getHeight() / 2,
                    3, (byte) 0, 2);
		    break;
		    default:
		    	break;
         }
       	 break;
        }
        case 19: {
            Renderer.drawImage(4, 0, 0, 20, (byte) 0, 0);
            int textColor;
            if ((noTileBlink % 2) == 0) {
                textColor = 0;
            } else {
                textColor = 16711680;
            }
            String[] lines = {"桌面上还没有牌", "还不能使用此项", "技能"};
            for (int line = 0; line < lines.length; line++) {
                Renderer.drawString((byte) 4, lines[line], 120, 10 + (line * 25), 17, textColor, 5);
            }
            noTileBlink++;
            break;
        }
        case 20: {
            Renderer.drawImage(4, 0, 0, 20, (byte) 0, 0);
            int textColor;
            if ((readyBlink % 2) == 0) {
                textColor = 0;
            } else {
                textColor = 16711680;
            }
            String[] lines = {"玩家或电脑听", "牌之后不可以", "使用技能"};
            for (int line = 0; line < lines.length; line++) {
                Renderer.drawString((byte) 4, lines[line], 120, 10 + (line * 25), 17, textColor, 5);
            }
            readyBlink++;
            break;
        }
        case 21:
            Renderer.drawImage(74, 0, 0, 20, (byte) 0, 0);
            Renderer.drawString((byte) 4, "确认", 0, 320, 36, 0xFFFFFF, 2);
            Renderer.drawString((byte) 4, "返回", 240, 320, 40, 0xFFFFFF, 2);
            break;
        case 22:
            // resultCode and statusCode are compared as strings. The text "null" means no result
            // yet, "0" shows activationText row 0 or 1 depending on statusCode, and "1" shows row
            // 2.
            if (OrderRequest.resultCode.equals("null")) {
                Renderer.drawString((byte) 4, "激活中...", 120, 160, 33, 0xFFFFFF, 20);
            } else if (OrderRequest.resultCode.equals("0")) {
                if (OrderRequest.statusCode.equals("1300")) {
                    Renderer.drawString((byte) 4, activationText[0][0],120,120, 33, 0xFFFFFF, 20);
                    Renderer.drawString((byte) 4, activationText[0][1], 120,140, 33, 0xFFFFFF, 20);
                    Renderer.drawString((byte) 4, activationText[0][2],120,160, 33, 0xFFFFFF, 20);
                    Renderer.drawString((byte) 4, "返回", 240, 320, 40, 0xFFFFFF, 2);
                } else if (OrderRequest.statusCode.equals("1301")) {
                    Renderer.drawString((byte) 4, activationText[1][0],120,140 ,33,0xFFFFFF, 20);
                    Renderer.drawString((byte) 4, activationText[1][1], 120,160, 33, 0xFFFFFF, 20);
                    Renderer.drawString((byte) 4, "返回", 240, 320, 40, 0xFFFFFF, 2);
                }
            } else if (OrderRequest.resultCode.equals("1")) {
                Renderer.drawString((byte) 4, activationText[2][0], 120, 160, 33,0xFFFFFF, 20);
                Renderer.drawString((byte) 4, "返回", 240, 320, 40, 0xFFFFFF, 2);
            }
            break;
        case 23:
        	Renderer.drawString((byte) 4, "连接中...", 120, 160, 17, 0xFFFFFF, 3);
            // The flag is consumed on the first frame that sees it, so the result screen is
            // entered only once per true value.
            if (connected) {
                connected = false;
                setState((byte) 22);
            }
            break;
        case 24:
            Renderer.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0x0, 0);
            Renderer.drawImage(73, 0, 0, 20, (byte)0, 1);
          // The two confirmation lines are centred at x 120, starting at y 135 and 25 pixels
          // apart.
          for(int line=0;line<moreGamesText.length;line++){
        	  Renderer.drawString((byte) 4, moreGamesText[line], 120,
              		135  + 25 * line,17,
                      0xFFFFFF,2);
           }
          Renderer.drawString((byte) 4, "确定", 2, 310, 36, 0xFFFFFF, 2);
          Renderer.drawString((byte) 4, "返回", 238, 310, 40, 0xFFFFFF, 2);
          break;
        case 25:
        	// Shows the connection error with only a back label. Key -7 returns to the main menu.
        	Renderer.drawString((byte) 4, "网络连接失败！", 120, 10, 17, 0xFFFFFF,2);
        	Renderer.drawString((byte) 4, "返回", 240, 320, 40, 0xFFFFFF, 2);
            break;        
        }
        // Sort queued draw entries by layer, then draw them
        // Insertion sort of drawOrder by each entry's layer value. The strict < in both tests
        // means entries with equal layers keep their queue order, so later calls on the same layer
        // draw on top. Example: layers {2,0,2} queued as 0,1,2 give order 1,0,2.
        for (int k = 1; k < Renderer.drawCount; k++) {
            if (Renderer.layers[Renderer.drawOrder[k]] < Renderer.layers[Renderer.drawOrder[k - 1]]) {
                int entry = Renderer.drawOrder[k];
                int m = k - 1;
                do {
                    Renderer.drawOrder[m + 1] = Renderer.drawOrder[m];
                    m--;
                    if (m < 0) {
                        break;
                    }
                } while (Renderer.layers[entry] < Renderer.layers[Renderer.drawOrder[m]]);
                Renderer.drawOrder[m + 1] = entry;
            }
        }
        // Draws the entries in layer order. Setting drawCount to 0 afterwards leaves the queue
        // empty for the next frame.
        for (int h2 = 0; h2 < Renderer.drawCount; h2++) {
            Renderer.drawEntry(g, Renderer.drawOrder[h2]);
        }
        Renderer.drawCount = 0;
    }

    /**
     * Acts on the key for the current state only. Most branches either change the state through
     * setState or change one selection value and return at once, so a single key press never runs
     * two handlers.
     */
    public final void keyPressed(int keyCode) {
    	switch (state) {
        case 0:
            if (keyCode == KEY_NUM5) {
                // Key 5 in state 0 sets page to 130.
                page = 130;
                return;
            }
            return;
        case 2:
        	switch (keyCode) {
            // -7 (the exit label's side) opens the exit confirmation. -6, -5 and 5 run the item at
            // menuIndex.
            case -7:
                setState((byte) 15);
                return;
            case -6:
            case -5:
            case KEY_NUM5:
                switch (menuIndex) {
                // 开始
                case 0:
                	// A new game clears the progress marker and fixes the table at two players
                	// before the mode select screen.
                	savedProgress = 0;
                	table.playerCount = 2;
                    Game.setState((byte) 17);
                    return;
                case 1:
                	//是否保存
                	if(loadGame() && hasSave){
					Game.setState((byte) 1);
					return;
                	}
                	savedProgress = 0;
                	table.playerCount = 2;
                    Game.setState((byte) 17);
                    return;
                case 2:
                    setState((byte) 4);
                    return;
                case 3:
                    setState((byte) 5);
                    return;
                case 4:
                	setState((byte) 6);
                    return;
                case 5:
                    // Opens the request through the MIDlet, waits 200 ms, then exits. If
                    // platformRequest throws ConnectionNotFoundException, the trace is printed and
                    // the game stays on the menu.
                    try {
                    	this.midlet.platformRequest("http://games.portal.example/gamecms/go/jpgd");
                    	try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    	GameMIDlet.exit();
	            	} catch (ConnectionNotFoundException e) {
	                    e.printStackTrace();
	                }
	                return;
                case 6:
                	setState((byte) 15);
                    return;
                }
                return;
            case -4:
            case KEY_NUM6:
                // Right and left wrap menuIndex over the seven items 0..6 to match menuClips.
                menuIndex++;
                if (menuIndex > 6) {
                    menuIndex = 0;
                }
                return;
            case -3:
            case KEY_NUM4:
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = 6;
                }
                return;
            }
            return;
        case 3:
        	// While the dialog is up, -7 closes it and re-enters state 3, which resets cursor to
        	// 0. -6 saves and leaves for the main menu. Any other key is ignored.
        	if(showReturnDialog){
        		switch(keyCode){
        		case -7:
        			showReturnDialog = false;
        			setState((byte)3);
        			break;
        		case -6:
        			showReturnDialog = false;
                     // Scores are copied only for a two-player table. Row i gets player i's chips
                     // and the current Piece.type.
                     switch (table.playerCount) {
                     case 2:
                          for (int i8 = 0; i8 < savedScores.length; i8++) {
                              savedScores[i8][0] = table.players[i8].chips;
                              savedScores[i8][1] = Piece.type;
                          }
                          break;
                      default:
                          break;
                  }
        			 // Any failure while saving is ignored, and the return to the menu goes ahead.
        			 try {
                         saveGame();
                     } catch (Exception e) {
                     }
        			// The state is switched before table.resetRound(), so the menu is current when the
        			// table is cleared.
        			setState((byte)2);
        			table.resetRound();
        			return;
        		}
        		return;
        	}
        	switch (keyCode) {
                case -7:
                    setState((byte) 7);
                    return;
                case -6:
                case -5:
                case KEY_NUM5:
                    switch (cursor) {
                        case 0:
                            setState((byte) 7);
                            return;
                        case 1:
                            setState((byte) 4);
                            return;
                        case 2:
                            setState((byte) 5);
                            return;
                        case 3:
                        	setState((byte) 6);
                        	return;
                        case 4:
                        	// Choosing the return item saves at once and then shows the dialog. A
                        	// second save follows if the dialog is confirmed.
                        	showReturnDialog = true;
		                    try {
								saveGame();
							} catch (Exception e1) {
							}
                        	return;
                    }
                    return;
                case -2:
                case KEY_NUM8:
                    // Down and up wrap cursor over the five pause items 0..4.
                    cursor = cursor == 4 ? 0 : cursor + 1;
                    return;
                case -1:
                case KEY_NUM2:
                    cursor = cursor == 0 ? 4 : cursor - 1;
                    return;
                default:
                    return;
            }
        case 4:
            switch (keyCode) {
                // Each of these keys returns to the screen that opened settings, which is either
                // the main menu or the pause menu.
                case -11:
                case -7:
                case -6:
                case -5:
                    setState(previousState);
                    return;
                case -4:
                case -3:
                case KEY_NUM4:
                case KEY_NUM6:
                    switch (cursor) {
                        case 0:
                            // Only row 0 exists, so left or right swaps dialogMode between 0 and
                            // 1.
                            dialogMode = dialogMode == 0 ? 1 : 0;
                            return;
                        default:
                            return;
                    }
                default:
                    return;
            }
        case 5:
            switch (keyCode) {
                case -7:
                case -6:
                    // page is cleared before setState so the next visit starts on page 0. setState
                    // also clears it.
                    page = 0;
                    setState(previousState);
                    return;
                case -5:
                case KEY_NUM5:
                    // Switches between text help (0) and the pattern gallery (4). Resetting
                    // textScrollOffset restarts the pattern's scrolling text.
                    cursor = cursor == 0 ? 4 : 0;
                    table.textScrollOffset = 0;
                    return;
                case -4:
                case KEY_NUM6:
                    // In the gallery, right wraps from pattern 14 to 0 and restarts the scrolling
                    // text. In text help it stops at the last page without wrapping.
                    if (cursor == 4) {
                        page++;
                        if (page > 14) {
                            page = 0;
                        }
                        table.textScrollOffset = 0;
                        return;
                    }
                    if (page < pageCount - 1) {
                        page++;
                    }
                    return;
                case -3:
                case KEY_NUM4:
                    // In the gallery, left wraps from 0 to 14. In text help it stops at page 0.
                    if (cursor == 4) {
                        page--;
                        if (page < 0) {
                            page = 14;
                        }
                        table.textScrollOffset = 0;
                        return;
                    }
                    if (page > 0) {
                        page--;
                    }
                    return;
                default:
                    return;
            }
        case 6:
        	// -11, -7 and -6 leave the about screen for whichever screen opened it.
        	switch(keyCode){
        	case -11:
            case -7:
            case -6:
            	setState(previousState);
            	return;
            }
        	return;
        case 7:
            // During play every key goes to the table.
            table.handleEvent(keyCode);
            return;
        case 8:
            // Any key in state 8 clears timer and opens the main menu.
            timer = 0;
            setState((byte) 2);
            return;
        case 9:
            // State 9 is entered from hideNotify, and any key resumes play.
            setState((byte) 7);
            return;
        case 11:
        	switch (keyCode) {
            // -7 returns to play. Select opens the description of the chosen skill.
            case -7:
            	setState((byte) 7);
            	return;
            case -6:
            case -5:
            case KEY_NUM5: 
            	setState((byte) 12);
                return;
            case -2:
            case KEY_NUM8:
                // Down and up wrap skillIndex over the five skills 0..4.
                skillIndex++;
                if (skillIndex > 4) {
                    skillIndex = 0;
                }
                return;
            case -1:
            case KEY_NUM2:
                skillIndex--;
                if (skillIndex < 0) {
                    skillIndex = 4;
                }
                return;
            default:
                return;
        	}
        case 12:
        	switch (keyCode) {
            case -7:
            	setState((byte) 11);
                return;
            case -6:
            case -5:
            case KEY_NUM5:
            	// playerStars is the number of stars left. Each skill blocks with screen 20 while
            	// playerReadyDeclared or autoReadyDeclared is set. Skills 0 and 1 also need firstDiscardMade and show screen
            	// 19 until it is set. Skills 2 to 4 skip that check.
            	if (MahjongTable.playerStars > 0) {
                    switch (skillIndex) {
                        // After its checks pass, each skill returns to play on its own table
                        // screen (0 uses 21, 1 uses 20, 2 uses 22, 3 uses 19, 4 uses 27) and
                        // spends one star.
                        case 0:
                            if (MahjongTable.playerReadyDeclared || MahjongTable.autoReadyDeclared) {
                                setState((byte) 20);
                                return;
                            }
                            if (!MahjongTable.firstDiscardMade) {
                                setState((byte) 19);
                                return;
                            }
                            setState((byte) 7);
                            table.setScreen(21, 0);
                            MahjongTable.playerStars--;
                            if (MahjongTable.playerStars < 0) {
                            	MahjongTable.playerStars = 0;
                            }
                            return;
                        case 1: 
                            if (MahjongTable.playerReadyDeclared || MahjongTable.autoReadyDeclared) {
                                setState((byte) 20);
                                return;
                            }
                            if (!MahjongTable.firstDiscardMade) {
                                setState((byte) 19);
                                return;
                            }
                            setState((byte) 7);
                            table.setScreen(20, 0);
                            MahjongTable.playerStars--;
                            if (MahjongTable.playerStars < 0) {
                            	MahjongTable.playerStars = 0;
                            }
                            return;
                        case 2:
                            if (MahjongTable.playerReadyDeclared ||MahjongTable.autoReadyDeclared) {
                                setState((byte) 20);
                                return;
                            }
                            setState((byte) 7);
                            table.setScreen(22, 0);
                            MahjongTable.playerStars--;
                            if (MahjongTable.playerStars < 0) {
                            	MahjongTable.playerStars = 0;
                            }
                            return;
                        case 3:
                            if (MahjongTable.playerReadyDeclared ||MahjongTable.autoReadyDeclared) {
                                setState((byte) 20);
                                return;
                            }
                            setState((byte) 7);
                            table.setScreen(19, 0);
                            MahjongTable.playerStars--;
                            if (MahjongTable.playerStars < 0) {
                            	MahjongTable.playerStars = 0;
                            }
                            return;
                        case 4:
                            if (MahjongTable.playerReadyDeclared ||MahjongTable.autoReadyDeclared) {
                                setState((byte) 20);
                                return;
                            }
                            setState((byte) 7);
                            table.setScreen(27, 0);
                            MahjongTable.playerStars--;
                            if (MahjongTable.playerStars < 0) {
                            	MahjongTable.playerStars = 0;
                            }
                           break;
                        }
                        return;
                    }
                // Reached only when playerStars is 0 or less, so the no-stars message is shown
                // instead.
                setState((byte) 13);
                return;
            }
        	return;
        case 13:
        	switch (keyCode) {
            case -7:
            case -6:
            case -5:
            case KEY_NUM5:
            	// Every listed key leaves the no-stars message for the skill menu.
            	setState((byte) 11);
                return;
            default: 
                return;
        	}
        case 14:
        	switch (keyCode) {
            case -7:
            case -6:
            case -5:
            case KEY_NUM5:
            	// Every listed key leaves the portrait screen for the main menu.
            	setState((byte) 2);
                return;
            default: 
                return;
        	}
        case 15:
        	// In the more-games dialog, -7 exits at once, and -6 opens the request, waits 200 ms
        	// and exits. Any other key is ignored.
        	if(showMoreDialog){
        		switch(keyCode){
        		case -7:
                    	showMoreDialog = false;
                        GameMIDlet.exit();
                        break;
        		case -6:
                    	showMoreDialog = false;
                    try {
                    	this.midlet.platformRequest("http://games.portal.example/gamecms/go/jpgd");
                    	try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    	GameMIDlet.exit();
	            	} catch (ConnectionNotFoundException e) {
	                    e.printStackTrace();
	                }
	                   return;
                 }
        		return;
        	}
        	// Without the dialog, -7 cancels back to the main menu and a confirm key shows the
        	// more-games dialog; exiting takes a second confirm.
        	switch (keyCode) {
    		case -7:
            	setState((byte) 2);
                return;
            case -6:
            case -5:
            case KEY_NUM5:
            	showMoreDialog = true;
                return;
            default: 
                return;
        	}
        case 16:
            switch (keyCode) {
                case -6:
                case -5:
                case KEY_NUM5:
                    // The chosen cursor 0..2 is stored before setState clears cursor.
                    selectedOption = cursor;
                    setState((byte) 2);
                    return;
                case -4:
                case KEY_NUM6:
                    cursor = cursor == 2 ? 0 : cursor + 1;
                    return;
                case -3:
                case KEY_NUM4:
                    cursor = cursor == 0 ? 2 : cursor - 1;
                    return;
                default:
                    return;
            }
        case 17:
          switch (keyCode) {
          case -7:
			setState((byte)2);
			return;
          case -6:
          case -5:
          case KEY_NUM5:
        	  // Both match flags are cleared before either mode starts, and a cursor outside 0..1
        	  // starts nothing.
        	  roundFlag = false;
        	  matchFlag = false;
    		  switch(cursor){
    		  case 0:
    			  // Mode 0 starts with skills off and mode 1 with skills on. Otherwise both reset
    			  // the character list scroll, table screen 0, playerTypes, subStage and
    			  // characterCursor in the same way.
    			  skillsEnabled = false;
    			  table.characterListScroll = 0;
    			  table.setScreen(0, 0);
                  // A new match resets playerTypes to three -1 entries. The state is set to 7 before
                  // subStage and characterCursor are reset, but this all runs inside one key event.
                  MahjongTable.playerTypes = new byte[]{-1,-1,-1};
    			  setState((byte) 7);
                  subStage = 0;
                  table.characterCursor = 0;
    			  return;
    		  case 1:
    			  skillsEnabled = true;
    			  table.characterListScroll = 0;
    			  table.setScreen(0, 0);
                  MahjongTable.playerTypes = new byte[]{-1,-1,-1};
    			  setState((byte) 7);
    			  subStage = 0;
    			  table.characterCursor = 0;
    			  break;
    		  }
            return;
          case -2:
          case KEY_NUM8:
        	  // With only two rows, both keys simply swap cursor between 0 and 1.
        	  cursor--;
              if (cursor < 0) {
                  cursor = 1;
              }
              return;
          case -1:
          case KEY_NUM2:
        	  cursor++;
              if (cursor > 1) {
                  cursor = 0;
              }
              return;
          }
          return;
        case 18:
            switch (keyCode) {
                case -5:
                case KEY_NUM5:
                	// Confirming clears both scroll offsets. A two-player save at progress 2 goes
                	// to mode select, and anything else loads the table through state 1 with
                	// screen 15.
                	scrollX = 0;
                	scrollY = 0;
                	if((savedProgress==2)&&(table.playerCount == 2)){
                		setState((byte) 17);
                		return;
                	}
			         table.setScreen(15, 0);
			          subStage = 0;
			          setState((byte) 1);
			          return;
                case -4:
                case KEY_NUM6:
                    // The assignment runs only while scrollX is below 185, and the result is
                    // clamped. Example: 180 + 10 = 190 is set back to 185.
                    if (scrollX < 185 && (scrollX = scrollX + 10) >= 185) {
                    	scrollX = 185;
                    }
                    return;
                case -3:
                case KEY_NUM4:
                    if (scrollX > 0 && (scrollX = scrollX - 10) <= 0) {
                    	scrollX = 0;
                    }
                    return;
                case -2:
                case KEY_NUM8:
                    // scrollY moves in steps of 10 between -95 and 0. Example: -90 - 10 = -100 is
                    // clamped to -95.
                    if (scrollY < 0 && (scrollY = scrollY + 10) >= 0) {
                    	scrollY = 0;
                    }
                    return;
                case -1:
                case KEY_NUM2:
                    if (scrollY > -95 && (scrollY = scrollY - 10) <= -95) {
                    	scrollY = -95;
                    }
                    return;
                default:
                    return;
            }
        case 19:
        case 20:
        	switch (keyCode) {
            case -7:
            case -6:
            case -5:
            case KEY_NUM5:
            	// Both blocked-skill messages return to the skill menu on any listed key.
            	setState((byte) 11);
                return;
            default: 
                return;
        	}
        case 21:
            switch (keyCode) {
                case -7:
                	setState((byte) 2);
               	 return;
                case -6:
                    // Starts the activation request on a new thread and shows the connecting
                    // screen, which waits for connected.
                    new Thread(order).start();
                    setState((byte) 23);
                    return;
                default:
                    return;
            }
        case 22:
            switch (keyCode) {
            case -7:
            	// When hasNewGame is set, -7 goes back to play: a round is started from the
            	// current dealer, table screen 15 is shown and the game is saved. Otherwise -7
            	// returns to the main menu.
            	if(hasNewGame){
					Game.setState((byte)7);
					table.startRound(table.dealer);
					table.setScreen(15, 0);
					 try {
							saveGame();
						} catch (Exception e) {
							e.printStackTrace();
						}
					 return;
				}
                setState((byte) 2);
                break;
            default:
              break;
        	}
        	return;
        case 24:
        	switch (keyCode) {
            case -7:
            	setState((byte) 2);
            	  return;
            case -6:
            	try {
                	this.midlet.platformRequest("http://games.portal.example/gamecms/go/jpgd");
                	try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                	GameMIDlet.exit();
            	} catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
                return;
            default: 
                return;
        	}
        case 25:
            // Only -7 leaves the network error screen.
            if (keyCode == -7) {
        	   setState((byte) 2);
            }
            return;
       }
    }

    /**
     * Releasing any key during play calls table.onResume.
     */
    public final void keyReleased(int keyCode) {
        if (state == 7) {
            table.onResume();
        }
    }

    /**
     * Opens the store named "save", creating it if absent. Any failure is swallowed and
     * recordStore keeps its earlier value.
     */
    private static void openSaveStore() {
        try {
        	recordStore = RecordStore.openRecordStore("save", true);
        } catch (Exception e) {
        }
    }

    /**
     * Fixed byte layout: a flag, playerCount, one byte per seatCharacters entry, playerIndex, savedProgress,
     * hasNewGame, one byte per playerTypes entry, then two ints per score row. loadGame must read
     * the same fields in the same order, and the array lengths must match when loading.
     */
    private void saveGame() throws IOException, RecordStoreException {
        // The store is reopened on every save because each save and load closes it when done.
        openSaveStore();
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        DataOutputStream dais = new DataOutputStream(bais);
        // hasSave is set before it is written, so every record starts with true.
        hasSave = true;
        dais.writeBoolean(hasSave);
        dais.writeByte(table.playerCount);
        // The record length follows from the array lengths. Example: with three playerTypes
        // entries and n seats it is 1 + 1 + n + 1 + 1 + 1 + 3 + 16 = 24 + n bytes.
        for (int i8 = 0; i8 < table.seatCharacters.length; i8++) {
            dais.writeByte(table.seatCharacters[i8]);
        }
        dais.writeByte(MahjongTable.playerIndex);
        dais.writeByte(savedProgress);
        dais.writeBoolean(hasNewGame);
        for (int i8 = 0; i8 < MahjongTable.playerTypes.length; i8++) {
            dais.writeByte(MahjongTable.playerTypes[i8]);
        }
        for (int i8 = 0; i8 < savedScores.length; i8++) {
            dais.writeInt(savedScores[i8][0]);
            dais.writeInt(savedScores[i8][1]);
        }
        // All fields are collected into one byte array so the record is written in a single call.
        byte[] list = bais.toByteArray();
        try {
            // The save always lives in record 1, which loadGame reads
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, list, 0, list.length);
            } else {
                recordStore.addRecord(list, 0, list.length);
            }
            bais.close();
            dais.close();
        } finally {
            // The store is closed whether or not the write succeeds; an exception is still passed
            // to the caller.
            recordStore.closeRecordStore();
        }
    }

    /**
     * Reads record 1 back into the same fields saveGame writes, in the same order. It returns true
     * only when every read succeeds. On any exception it closes the store, prints the trace and
     * returns false; fields read before the failure keep their loaded values.
     */
    private boolean loadGame() {
        openSaveStore();
        try {
            // getRecord(1) throws if the store has no record 1, and that path returns false.
            ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
            DataInputStream dis = new DataInputStream(bais);
            hasSave = dis.readBoolean();
            table.playerCount = dis.readByte();
            for (int i8 = 0; i8 < table.seatCharacters.length; i8++) {
                table.seatCharacters[i8] = dis.readByte();
            }
            MahjongTable.playerIndex = dis.readByte();
            savedProgress = dis.readByte();
            hasNewGame = dis.readBoolean();
            for (int i8 = 0; i8 < MahjongTable.playerTypes.length; i8++) {
                MahjongTable.playerTypes[i8] = dis.readByte();
            }
            for (int i8 = 0; i8 < savedScores.length; i8++) {
                savedScores[i8][0] = dis.readInt();
                savedScores[i8][1] = dis.readInt();
            }
            bais.close();
            dis.close();
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            // Closing can fail too, and that failure is ignored so the method still returns false.
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e2) {
            }
            e.printStackTrace();
          return false;
        }
    }

    /**
     * Canvas calls this when the screen becomes visible, and it schedules a repaint.
     */
    public final void showNotify() {
        repaint();
    }

    /**
     * Canvas calls this when the screen is hidden. During play it switches to the "press any key"
     * screen, so play only resumes on a key press.
     */
    public final void hideNotify() {
        if (state == 7) {
            setState((byte) 9);
        }
    }

    /**
     * Fills out with distinct values from 4..9. Each pick marks its pool slot -1, and a random
     * index that hits a used slot is drawn again.
     */
    public final void pickDistinct(int[] out) {
        int[] pool = {4, 5, 6, 7, 8, 9};
        for (int i = 0; i < out.length; i++) {
            int idx;
            // Retries until table.randomUpTo(5) lands on an unused slot. out must not be longer
            // than the number of distinct indices that call can return, or the loop would never
            // end.
            for (idx = table.randomUpTo(5); pool[idx] == -1; idx = table.randomUpTo(5)) {
            }
            out[i] = pool[idx];
            pool[idx] = -1;
        }
    }
}
