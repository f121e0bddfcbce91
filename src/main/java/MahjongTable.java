import java.util.Random;
import java.util.Vector;

public final class MahjongTable {

    private Game game;
    private Random random;

    byte playerCount = 4;

    Piece[] players;

    private Piece[] pair = new Piece[2];

    int[] counts;

    private int[] scores;

    private int[][] melds;

    private boolean[] flags;

    private int[] discardCounts;
    private int[] meldCounts;

    private int[] souCounts;
    private int[] honorCounts;
    private int[] discards;
    private int cooldown;
    private int timer;

    private byte state;
    private byte bonusMode;
    private byte menuCursor;

    byte nextPlayer;

    private byte actingPlayer;
    private byte kongFlag;
    private byte actionFlagA;
    private byte actionFlagB;
    private int tempIndex;
    private byte bankerSeat;
    private byte declareCount;
    private byte callState;
    private byte activeZone;
    private byte marker;
    private int[] drawnTiles;
    private boolean finished;
    private boolean hintShown;
    private boolean isRon;
    private byte roundPhase;
    private byte countdown;
    private byte handSize;
    private byte meldCount;
    private boolean abortFlag;

    /**
     * Static fields like this one are shared by every table instance, not reset per game.
     */
    private static int globalCounter = 0;
    private static int globalTotal = 0;

    private int cursor;
    private static int tick;
    private int currentPlayer;
    private byte delayTimer;
    private int actionSeat;
    private int claimedSeat;
    private int actionType;
    private int actionValue;
    private byte aiStep;
    private String currentText;
    private String[] tileNames;
    private String[] boastLines;
    /**
     * The line indexes are static, so a line-picking position carries over from one table instance
     * to the next.
     */
    private static int boastLineIndex;
    private String[] worryLines;
    private static int worryLineIndex;
    private String[] hurryLines;
    private static int hurryLineIndex;
    private String[] protestLines;
    private static int protestLineIndex;
    private String[] unluckyLines;
    private static int unluckyLineIndex;
    private String[] chowLines;
    private static int chowLineIndex;
    private String[] pongLines;
    private static int pongLineIndex;
    private String[] winLines;
    private static int winLineIndex;
    private int chatCounter;
    private String[] winnerTaunts;
    private String[] loserRetorts;
    private String chatLine;
    private static int frameDelay = 6;
    private static int scrollTimer;
    private static int scrollStep;
    private static int blinkTimer;
    private static int blinkPhase;
    private static int effectTimer;
    private static int effectFrame;
    private static int effectStep;
    static int gameMode;
    private static int resultTimer;
    private static int resultStep;
    private static String separator = " ";
    private static int messageTimer;
    private int dealSpeed;
    private static int bubbleTimer;
    private static int bubbleSeat;
    private byte roundWind;
    /**
     * Four rows, one per seat (playerCount is 4), each with five display strings.
     */
    private static String[][] characterStats = {{"\u8eab\u9ad8: 179cm", "\u4f53\u91cd: 45kg", "\u80f8\u56f4: 83",
            "\u8170\u56f4: 61", "\u81c0\u56f4: 90"},
            {"\u8eab\u9ad8: 178cm", "\u4f53\u91cd: 44kg", "\u80f8\u56f4: 86", "\u8170\u56f4: 60", "\u81c0\u56f4: 89"},
            {"\u8eab\u9ad8: 180cm", "\u4f53\u91cd: 50kg", "\u80f8\u56f4: 84", "\u8170\u56f4: 62", "\u81c0\u56f4: 90"},
            {"\u8eab\u9ad8: 176cm", "\u4f53\u91cd: 42kg", "\u80f8\u56f4: 87", "\u8170\u56f4: 63", "\u81c0\u56f4: 92"}};
    private int scrollX;
    private int scrollY;
    private int offsetX;
    private int offsetY;
    private int textAreaX;
    private int textAreaStart;
    private static int bannerTimer;
    int points;
    private static int flashTimer;
    private static int flashCount;
    private int waitTimer;
    byte level;
    private static int messageIndex;
    private Vector messages;
    private int messageOffset;
    private boolean soundOn;
    private boolean paused;
    private static String[] yakumanNames = {"\u767e\u4e07\u77f3", "\u5927\u8f66\u8f6e", "\u5927\u4e09\u5143",
            "\u5927\u56db\u559c", "\u5730\u548c", "\u4e1c\u5317\u65b0\u5e72\u7ebf", "\u56fd\u58eb\u65e0\u53cc",
            "\u7ea2\u5b54\u96c0", "\u4e5d\u83b2\u5b9d\u706f", "\u7eff\u4e00\u8272", "\u6e05\u8001\u5934",
            "\u4eba\u548c", "\u5341\u516b\u7f57\u6c49", "\u56db\u6697\u523b", "\u56db\u8fde\u523b", "\u5929\u548c",
            "\u5c0f\u56db\u559c", "\u5b57\u4e00\u8272"};
    private static String[] yakuNames = {"\u7acb\u76f4", "\u81ea\u6478", "\u5e73\u548c", "\u56fd\u58eb\u65e0\u53cc",
            "\u4e5d\u83b2\u5b9d\u706f", "\u7ea2\u5b54\u96c0", "\u7eff\u4e00\u8272", "\u6e05\u8001\u5934",
            "\u5b57\u4e00\u8272", "\u767e\u4e07\u77f3", "\u5341\u516b\u7f57\u6c49", "\u56db\u8fde\u523b",
            "\u56db\u6697\u523b", "\u5927\u8f66\u8f6e", "\u5927\u4e09\u5143", "\u5927\u56db\u559c",
            "\u5c0f\u56db\u559c", "\u4eba\u548c", "\u5730\u548c", "\u5929\u548c", "\u6d77\u5e95\u635e\u9c7c",
            "\u6d77\u5e95\u635e\u6708", "\u6760\u4e0a\u5f00\u82b1", "\u4e00\u6761\u9f99", "\u5c0f\u4e09\u5143",
            "\u6e05\u4e00\u8272", "\u6df7\u4e00\u8272", "\u6df7\u8001\u5934", "\u7eaf\u5168\u5e26\u5e7a",
            "\u6df7\u5168\u5e26\u5e7a", "\u4e09\u8272\u540c\u523b", "\u4e09\u8fde\u523b", "\u4e09\u6697\u523b",
            "\u4e09\u8272\u540c\u987a", "\u5bf9\u5bf9\u548c", "\u4e03\u5bf9\u5b50", "\u4e00\u76c3\u53e3",
            "\u4e8c\u76c3\u53e3", "\u5f79\u724c", "\u65ad\u5e7a\u4e5d", "\u4e1c\u5317\u65b0\u5e72\u7ebf",
            "\u53cc\u7acb\u76f4", "\u4e00\u53d1", "\u6760\u4e0a\u5f00\u82b1", "\u5f79\u724c", "\u63a8\u5012\u80e1",
            "\u5b9d\u724c"};
    private int[][] yakuTable;
    private int yakuCount;
    private static byte[] tileData = null;
    private static byte[] layoutData = null;
    private static byte[] fanData = null;
    private static Vector pendingEvents = new Vector<>();
    private static byte[][] chunks = null;
    private static int loadIndex;
    private static int loadTotal;
    private int listOffset;
    private int listSize;
    private int listCursor;
    private Vector history;
    private int selectedTile;
    private int hoverTile;
    private boolean tenpai;
    private boolean riichi;
    private int[][] tilePositions;
    private int[] chowOptions;
    private boolean chowMenuOpen;
    static boolean musicEnabled;
    static boolean effectsEnabled;
    static boolean hintsEnabled;
    private int[] cursorPos;
    private int[] targetPos;
    private int moveStep;
    private int moveTimer;
    private int[][] presetHands;
    private byte presetIndex;
    private byte presetStep;
    private static boolean dataLoaded = false;
    private static boolean dataChanged = false;
    private int menuScroll;
    private byte menuIndex;
    private boolean[] menuFlags;
    private byte pageIndex;
    private byte pageCount;
    private byte[] pageData;
    private byte hudState;
    private byte hudFrame;
    private int hudTimer;
    private byte tileWidth;
    private byte tileHeight;
    private byte tileGap;
    private int[] seatTiles;
    private static int waveTimer;
    private static int waveStep;
    private static int waveFrame;
    private int[] discardLog;
    private int[] meldLog;
    private static int frameCount;
    int activeSeat;
    static byte bankerIndex = 0;
    /**
     * -1 marks an empty slot in this array, as it does in seatTiles, discardLog and meldLog.
     */
    static byte[] noneSlots = {-1, -1, -1};
    private static byte[] callRestrictedA;
    private static byte[][] callRestrictedB;
    private static byte spriteFrame;

    static {
        // Ten entries, and only the first two are set to 1; the other eight keep their default of
        // 0.
        byte[] restricted = new byte[10];
        restricted[0] = 1;
        restricted[1] = 1;
        callRestrictedA = restricted;
        int[] rewardTable = {10000, 10000, 10000, 30000, 20000, 60000, 20000, 100000, 30000, 150000, 30000, 210000,
                40000, 280000, 40000, 360000, 50000, 450000, 50000, 600000};
        // ten 6x8 glyph cells laid out side by side: {x, y, width, height}
        byte[][] cells = new byte[10][];
        // Only x, width and height are set; y stays 0 from array initialisation, so every cell
        // sits on the top row.
        byte[] cell0 = new byte[4];
        cell0[2] = 6;
        cell0[3] = 8;
        cells[0] = cell0;
        byte[] cell1 = new byte[4];
        cell1[0] = 6;
        cell1[2] = 6;
        cell1[3] = 8;
        cells[1] = cell1;
        byte[] cell2 = new byte[4];
        cell2[0] = 12;
        cell2[2] = 6;
        cell2[3] = 8;
        cells[2] = cell2;
        byte[] cell3 = new byte[4];
        cell3[0] = 18;
        cell3[2] = 6;
        cell3[3] = 8;
        cells[3] = cell3;
        byte[] cell4 = new byte[4];
        cell4[0] = 24;
        cell4[2] = 6;
        cell4[3] = 8;
        cells[4] = cell4;
        byte[] cell5 = new byte[4];
        cell5[0] = 30;
        cell5[2] = 6;
        cell5[3] = 8;
        cells[5] = cell5;
        byte[] cell6 = new byte[4];
        cell6[0] = 36;
        cell6[2] = 6;
        cell6[3] = 8;
        cells[6] = cell6;
        byte[] cell7 = new byte[4];
        cell7[0] = 42;
        cell7[2] = 6;
        cell7[3] = 8;
        cells[7] = cell7;
        byte[] cell8 = new byte[4];
        cell8[0] = 48;
        cell8[2] = 6;
        cell8[3] = 8;
        cells[8] = cell8;
        byte[] cell9 = new byte[4];
        cell9[0] = 54;
        cell9[2] = 6;
        cell9[3] = 8;
        cells[9] = cell9;
        callRestrictedB = cells;
        short[] anchor = {49, 139};
        spriteFrame = 0;
        // sine of 0..90 degrees scaled by 65536
        int[] sineTable = new int[91];
        sineTable[1] = 1143;
        sineTable[2] = 2287;
        sineTable[3] = 3429;
        sineTable[4] = 4571;
        sineTable[5] = 5711;
        sineTable[6] = 6850;
        sineTable[7] = 7986;
        sineTable[8] = 9120;
        sineTable[9] = 10252;
        sineTable[10] = 11380;
        sineTable[11] = 12504;
        sineTable[12] = 13625;
        sineTable[13] = 14742;
        sineTable[14] = 15854;
        sineTable[15] = 16961;
        sineTable[16] = 18064;
        sineTable[17] = 19160;
        sineTable[18] = 20251;
        sineTable[19] = 21336;
        sineTable[20] = 22414;
        sineTable[21] = 23486;
        sineTable[22] = 24550;
        sineTable[23] = 25606;
        sineTable[24] = 26655;
        sineTable[25] = 27696;
        sineTable[26] = 28729;
        sineTable[27] = 29752;
        sineTable[28] = 30767;
        sineTable[29] = 31772;
        sineTable[30] = 32767;
        sineTable[31] = 33753;
        sineTable[32] = 34728;
        sineTable[33] = 35693;
        sineTable[34] = 36647;
        sineTable[35] = 37589;
        sineTable[36] = 38521;
        sineTable[37] = 39440;
        sineTable[38] = 40347;
        sineTable[39] = 41243;
        sineTable[40] = 42125;
        sineTable[41] = 42995;
        sineTable[42] = 43852;
        sineTable[43] = 44695;
        sineTable[44] = 45525;
        sineTable[45] = 46340;
        sineTable[46] = 47142;
        sineTable[47] = 47929;
        sineTable[48] = 48702;
        sineTable[49] = 49460;
        sineTable[50] = 50203;
        sineTable[51] = 50931;
        sineTable[52] = 51643;
        sineTable[53] = 52339;
        sineTable[54] = 53019;
        sineTable[55] = 53683;
        sineTable[56] = 54331;
        sineTable[57] = 54963;
        sineTable[58] = 55577;
        sineTable[59] = 56175;
        sineTable[60] = 56755;
        sineTable[61] = 57319;
        sineTable[62] = 57864;
        sineTable[63] = 58393;
        sineTable[64] = 58903;
        sineTable[65] = 59395;
        sineTable[66] = 59870;
        sineTable[67] = 60326;
        sineTable[68] = 60763;
        sineTable[69] = 61183;
        sineTable[70] = 61583;
        sineTable[71] = 61965;
        sineTable[72] = 62328;
        sineTable[73] = 62672;
        sineTable[74] = 62997;
        sineTable[75] = 63302;
        sineTable[76] = 63589;
        sineTable[77] = 63856;
        sineTable[78] = 64103;
        sineTable[79] = 64331;
        sineTable[80] = 64540;
        sineTable[81] = 64729;
        sineTable[82] = 64898;
        sineTable[83] = 65047;
        sineTable[84] = 65176;
        sineTable[85] = 65286;
        sineTable[86] = 65376;
        sineTable[87] = 65446;
        sineTable[88] = 65496;
        sineTable[89] = 65526;
        // Index 90 equals 65536 exactly, which is beyond the range of short, so the table has to
        // stay int.
        sineTable[90] = 65536;
    }

    public MahjongTable() {
        // Seat 0 starts at 0 and seats 1 to 3 start at -1, so the first seat begins in a different
        // state from the other three.
        int[] initialCounts = new int[4];
        initialCounts[1] = -1;
        initialCounts[2] = -1;
        initialCounts[3] = -1;
        counts = initialCounts;
        scores = null;
        melds = null;
        // Only the first two of the four flags start true.
        boolean[] initialFlags = new boolean[4];
        initialFlags[0] = true;
        initialFlags[1] = true;
        flags = initialFlags;
        discards = new int[5];
        cooldown = 0;
        timer = 0;
        drawnTiles = new int[4];
        finished = false;
        hintShown = false;
        isRon = false;
        countdown = 3;
        handSize = 0;
        meldCount = 0;
        abortFlag = false;
        cursor = -1;
        currentPlayer = -1;
        delayTimer = 0;
        actionSeat = -1;
        claimedSeat = 0;
        actionType = 0;
        actionValue = -1;
        aiStep = -1;
        currentText = "";
        // 34 names in suit order: three runs of nine numbered tiles (indexes 0 to 26), then seven
        // more (27 to 33). Tile values elsewhere in this class, such as those in presetHands,
        // index into this array and must stay within 0 to 33.
        tileNames = new String[]{"\u4e00\u4e07", "\u4e8c\u4e07", "\u4e09\u4e07", "\u56db\u4e07", "\u4e94\u4e07",
                "\u516d\u4e07", "\u4e03\u4e07", "\u516b\u4e07", "\u4e5d\u4e07", "\u4e00\u997c", "\u4e8c\u997c",
                "\u4e09\u997c", "\u56db\u997c", "\u4e94\u997c", "\u516d\u997c", "\u4e03\u997c", "\u516b\u997c",
                "\u4e5d\u997c", "\u4e00\u6761", "\u4e8c\u6761", "\u4e09\u6761", "\u56db\u6761", "\u4e94\u6761",
                "\u516d\u6761", "\u4e03\u6761", "\u516b\u6761", "\u4e5d\u6761", "\u4e1c\u98ce", "\u897f\u98ce",
                "\u5357\u98ce", "\u5317\u98ce", "\u7ea2\u4e2d", "\u53d1\u8d22", "\u767d\u677f"};
        boastLines = new String[]{"\u6211\u53ef\u662f\u8d85\u7ea7\u5c0f\u7f8e\u5973", "\u4eca\u5929\u6211\u8d62\u5b9a\u4e86",
                "\u4f60\u7684\u94b1\u90fd\u5230\u6211\u8fd9", "\u6211\u662f\u9ebb\u5c06\u5973\u7687",
                "\u4ffa\u4ece\u6ca1\u8f93\u8fc7"};
        worryLines = new String[]{"\u76f8\u714e\u4f55\u592a\u6025", "\u60c5\u51b5\u4e0d\u5999",
                "\u4fdd\u4f51\u4fdd\u4f51\u6211", "\u53c8\u88ab\u5ffd\u60a0\u4e86", "\u73b0\u5728\u5f88\u5173\u952e",
                "\u4eca\u5929\u4e0d\u987a\u554a", "\u53ef\u771f\u8981\u547d"};
        hurryLines = new String[]{"\u600e\u4e48\u6253\u5f97\u90a3\u4e48\u6162", "\u4f60\u7761\u7740\u4e86",
                "\u751f\u5b69\u5b50\u90fd\u6bd4\u4f60\u8981\u5feb", "\u5feb\u70b9\u561b", "\u7b49\u6b7b\u4eba\u4e86",
                "\u901f\u5ea6\u5feb\u70b9\u554a", "\u4f60\u7761\u7740\u4e86\u5427", "\u8d76\u7d27\u51fa\u724c",
                "\u4f60\u60f3\u592a\u591a\u4e86\u5427", "\u5c31\u4f60\u51fa\u724c\u662f\u6700\u6162",
                "\u771f\u50cf\u8001\u592a\u5a46"};
        protestLines = new String[]{"\u8fd9\u4e48\u5389\u5bb3", "\u7d20\u8d28\u7d20\u8d28", "\u53c8\u88ab\u5ffd\u60a0\u4e86",
                "\u5c0f\u610f\u601d\u5566", "\u6709\u6ca1\u6709\u641e\u9519", "\u4e0d\u6015\u6491\u6b7b\u554a",
                "\u5931\u8d25\u5931\u8d25", "\u4f60\u5f88\u8ba8\u538c"};
        unluckyLines = new String[]{"\u771f\u662f\u4e0d\u5e78", "\u5c0f\u610f\u601d", "\u4f60\u51fa\u8001\u5343",
                "\u771f\u662f\u725b\u5e74\u4e0d\u5229", "\u6ca1\u94b1\u4e86", "\u522b\u80e1\u6211\u554a",
                "\u4e00\u70b9\u5c0f\u94b1"};
        chowLines = new String[]{"\u6211\u8981\u5403\u724c", "\u5148\u5403\u4e00\u5f20\u724c", "\u6211\u5403\u4e86",
                "\u6211\u5403", "\u6211\u8981\u5403", "\u8be5\u6211\u5403\u4e86\u5427"};
        pongLines = new String[]{"\u6211\u5148\u78b0\u8d77\u6765", "\u78b0\u4e00\u4e0b", "\u5bf9\u4e00\u53cc",
                "\u6211\u7684\u78b0", "\u6211\u78b0\u4e86", "\u80fd\u78b0\u5c31\u8981\u78b0", "\u78b0!",
                "\u54c8\u54c8\u78b0"};
        winLines = new String[]{"\u4f60\u4e0d\u60f3\u6d3b\u4e86", "\u6211\u8d62\u4e86", "\u4e0d\u597d\u610f\u601d",
                "\u606d\u559c\u53d1\u8d22", "\u592a\u611f\u8c22\u4f60\u4e86"};
        chatCounter = 0;
        winnerTaunts = new String[]{"\u54c8\u54c8\u8f93\u7684\u4f60\u8981\u8df3\u697c\u4e86\u5427",
                "\u6536\u4f60\u7684\u94b1\u771f\u662f\u4e0d\u597d\u610f\u601d",
                "\u4eca\u5929\u7684\u98ce\u6c34\u53ef\u662f\u771f\u597d\u554a",
                "\u54c8\u54c8\u9ebb\u5c06\u5973\u738b\u53c8\u8d62\u94b1\u4e86"};
        loserRetorts = new String[]{"\u5c0f\u6837\u7684\u6211\u6000\u7591\u4f60\u51fa\u8001\u5343",
                "\u771f\u662f\u6ca1\u5929\u7406\u4e86\u5979\u4e5f\u80fd\u8d62",
                "\u4f60\u7684\u94b1\u8fdf\u65e9\u90fd\u5f97\u662f\u6211\u7684",
                "\u7ed9\u4f60\u70b9\u5c0f\u94b1\u6253\u53d1\u8981\u996d\u7684"};
        chatLine = "";
        // The same value as the static frameDelay (6), but this one is kept per instance.
        dealSpeed = 6;
        roundWind = 0;
        scrollX = 0;
        scrollY = 0;
        offsetX = 0;
        offsetY = 0;
        // Depends on the image at index 16 already being loaded, because its width is read here
        // and on the next line. Example: a width of 40 gives 240 - 40 - 140 = 60.
        textAreaX = 240 - Images.get(16).getWidth() - 140;
        // The text starts one pixel to the right of the same image.
        textAreaStart = Images.get(16).getWidth() + 1;
        points = 0;
        waitTimer = 0;
        level = 0;
        messages = new Vector<>();
        messageOffset = 0;
        soundOn = true;
        paused = false;
        yakuCount = 0;
        listOffset = 0;
        // Fourteen is the largest hand handled here; tilePositions below gets one {x, y} pair for
        // each of these 14 slots.
        listSize = 14;
        listCursor = 0;
        history = new Vector<>();
        selectedTile = -1;
        hoverTile = -1;
        // The row count must match listSize, or indexing a position by slot would run past the end
        // of the array.
        tilePositions = new int[14][2];
        chowOptions = new int[3];
        chowMenuOpen = false;
        cursorPos = new int[2];
        targetPos = new int[2];
        moveStep = 0;
        moveTimer = 0;
        // Twelve preset hands of 11 tile indexes each. Any slot that is left unassigned keeps the
        // default 0, which is the first tile in tileNames, not an empty slot.
        int[][] hands = new int[12][];
        // Slot 0 stays 0, so this hand begins with tile 0.
        int[] hand0 = new int[11];
        hand0[1] = 8;
        hand0[2] = 9;
        hand0[3] = 17;
        hand0[4] = 18;
        hand0[5] = 26;
        hand0[6] = 27;
        hand0[7] = 28;
        hand0[8] = 29;
        hand0[9] = 30;
        hand0[10] = 31;
        hands[0] = hand0;
        int[] hand1 = new int[11];
        hand1[1] = 8;
        hand1[3] = 8;
        hand1[5] = 8;
        hand1[6] = 1;
        hand1[7] = 2;
        hand1[8] = 3;
        hand1[9] = 4;
        hand1[10] = 5;
        hands[1] = hand1;
        // Written out in full, so all 11 slots are set explicitly and none rely on the default 0.
        hands[2] = new int[]{22, 22, 22, 24, 24, 24, 26, 26, 18, 18, 31};
        hands[3] = new int[]{19, 20, 21, 23, 23, 25, 25, 21, 21, 32, 32};
        int[] hand4 = new int[11];
        hand4[3] = 8;
        hand4[4] = 8;
        hand4[5] = 8;
        hand4[6] = 9;
        hand4[7] = 9;
        hand4[8] = 9;
        hand4[9] = 17;
        hand4[10] = 17;
        hands[4] = hand4;
        hands[5] = new int[]{27, 27, 28, 28, 28, 29, 29, 31, 31, 32, 33};
        hands[6] = new int[]{8, 8, 8, 7, 7, 7, 6, 6, 6, 5, 5};
        hands[7] = new int[]{2, 2, 2, 6, 6, 6, 9, 9, 9, 7, 7};
        hands[8] = new int[]{10, 10, 12, 12, 11, 11, 13, 13, 14, 15, 16};
        hands[9] = new int[]{31, 31, 31, 32, 32, 32, 33, 33, 5, 7, 23};
        hands[10] = new int[]{27, 27, 27, 28, 28, 28, 29, 30, 16, 15, 17};
        // Slot 4 is never assigned, so it holds tile 0.
        int[] hand11 = new int[11];
        hand11[0] = 27;
        hand11[1] = 27;
        hand11[2] = 30;
        hand11[3] = 30;
        hand11[5] = 1;
        hand11[6] = 2;
        hand11[7] = 3;
        hand11[8] = 5;
        hand11[9] = 7;
        hand11[10] = 8;
        hands[11] = hand11;
        presetHands = hands;
        presetIndex = 0;
        presetStep = 0;
        menuScroll = 0;
        menuIndex = 0;
        byte[][] boxes = new byte[3][];
        byte[] box0 = new byte[4];
        box0[1] = 14;
        box0[2] = 55;
        box0[3] = 13;
        boxes[0] = box0;
        byte[] box1 = new byte[4];
        box1[2] = 55;
        box1[3] = 13;
        boxes[1] = box1;
        byte[] box2 = new byte[4];
        box2[1] = 29;
        box2[2] = 65;
        box2[3] = 11;
        boxes[2] = box2;
        pageIndex = 0;
        hudState = 0;
        hudFrame = 0;
        hudTimer = 0;
        // Tile size in pixels: 12 wide and 18 tall, with a 5-pixel gap.
        tileWidth = 12;
        tileHeight = 18;
        tileGap = 5;
        // One entry per seat, with -1 meaning no tile.
        seatTiles = new int[]{-1, -1, -1, -1};
        // Nineteen slots, all starting at -1, which marks them empty; meldLog on the next line has
        // the same length and the same start value.
        discardLog = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        meldLog = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        activeSeat = 0;
        random = new Random();
        // Game.instance is read when each table is constructed, so it must already be set before
        // any table is built.
        game = Game.instance;
    }
}
