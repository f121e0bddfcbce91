/*
 * Runs a mahjong table for two to four seats on a 240 by 320 screen. It keeps the wall as per-suit
 * copy counts, deals into per-seat Piece objects, plays the non-local seats, checks calls and
 * wins, scores the winning hand and draws every screen through Renderer. A host calls
 * handlePhase(0) and handlePhase(5) to set up the seats, then update() once per tick and render()
 * once per frame, and passes keys to handleEvent. The field state picks the current screen in
 * update, drawTable and handleKey, and setScreen with a positive tick count parks the next screen
 * in pendingState until update's delay countdown reaches zero. Tiles are ids 0-33: three suits of
 * nine, then seven honors.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MahjongTable {

    /**
     * Taken from Game.instance in the constructor, so that instance must exist before a table is
     * built. It is used for savedScores and pickDistinct.
     */
    private Game game;
    /**
     * Source for randomUpTo, which every deal, AI roll, bonus tile roll and die face goes through.
     */
    private Random random;

    /**
     * Seat count. A value of 2 selects the small 12x18 tile size and the two-row opponent hand,
     * while 3 and 4 use 20x30 tiles and the four-sided table layout.
     */
    byte playerCount = 4;

    /**
     * One Piece per seat, built in handlePhase(5). Index 0 is the local player, whose hand, keys
     * and chips this class handles directly.
     */
    Piece[] players;

    private Piece[] pair = new Piece[2];

    /**
     * Character id per seat, passed to the Piece constructor in handlePhase(5). The constructor
     * starts it as {0, -1, -1, -1}; drawCharacterChoice and handlePhase(0) overwrite entries from
     * the picks.
     */
    int[] seatCharacters;

    /**
     * Third Piece constructor argument per seat. It is null until startRound or handlePhase(0)
     * assigns it, so handlePhase(5) must run after one of those.
     */
    private int[] scores;

    /**
     * One pair of values for each seat above 0, read as opponentSpeeds[i - 1] when the Pieces are
     * built.
     */
    private int[][] opponentSpeeds;

    /**
     * Per-seat boolean passed as the second Piece constructor argument. Its length must be at
     * least playerCount when handlePhase(5) runs.
     */
    private boolean[] flags;

    /**
     * Copies of each first-suit tile still in the wall, starting at 4 per tile. drawFromWall and
     * the two-player preset setup lower these counts.
     */
    private int[] wallManCounts;
    private int[] wallPinCounts;

    private int[] wallSouCounts;
    /**
     * Seven honor counts. Indices 4 to 6 lose three copies each when dragonsWithheld is set.
     */
    private int[] wallHonorCounts;
    /**
     * Five random tiles offered on screen 23. update swaps the one under exchangeCursor with the
     * chosen hand tile.
     */
    private int[] exchangeTiles;
    /**
     * While positive, two-player deals to seat 0 take tiles from presetHands. update lowers it by
     * one on each tick that is not blocked, so a value of 1000 lasts that many ticks.
     */
    private int presetDealTicks;
    /**
     * Ticks counted on screen 2 once the local player is ready; at 5 or more an automatic discard
     * key is sent.
     */
    private int timer;

    /**
     * Current screen number. drawTable, handleKey and update each switch on it, and setScreen
     * assigns it either at once or through pendingState.
     */
    private byte state;
    /**
     * Position in the local sorted hand on screen 2. A value equal to totalTiles(0) points at the
     * separately held drawn tile.
     */
    private byte handCursor;
    /**
     * Selected entry 0..4 of the call menu. It only moves onto entries whose players[0].options
     * flag is true.
     */
    private byte menuCursor;

    /**
     * Seat that deals and so receives 14 tiles. It moves on with nextIndex when another seat wins
     * the round or the round ends without a winner on screen 34.
     */
    byte dealer;

    /**
     * Seat receiving the current deal batch. State 12 advances it and state 15 deals to it.
     */
    private byte dealSeat;
    /**
     * Seat whose discard is current. endTurn sets it from turnSeat, and every claim scan starts
     * from the seat after it.
     */
    private byte lastSeat;
    /**
     * Seat whose turn it is. endTurn moves it forward, and claims set it to the claiming seat.
     */
    private byte turnSeat;
    /**
     * Seat being checked for a pung or kong on the last discard. It also decides which portrait
     * drawTable shows for a call announcement.
     */
    private byte claimSeat;
    /**
     * Seat just tested for a win on the last discard; drawTable reads it to pick the portrait for
     * a win announcement.
     */
    private int winCheckSeat;
    /**
     * Tiles in the current deal batch: 4 in the first three rounds, then 2 for the dealer and 1
     * for each other seat. dealBatch has room for 4.
     */
    private byte dealCount;
    /**
     * Number of times the deal has come back round to the dealer; the deal ends once it passes 3.
     */
    private byte dealRound;
    /**
     * Tile on the table for claims: the last discard, or the drawn tile of a ready seat, and -1 at
     * round start. A byte holds every tile id 0..35.
     */
    private byte currentTile;
    /**
     * Seat that won the round. scoreSeat scores it, and the result screen draws its hand and
     * melds.
     */
    private byte winnerSeat;
    /**
     * Seat that discarded the winning tile, or -1 for a self-drawn win. In scoreSeat it pays the
     * larger share.
     */
    private byte loserSeat;
    /**
     * Tiles drawn for one deal batch before they are copied into the seat's startTiles.
     */
    private int[] dealBatch;
    private boolean finished;
    /**
     * Set when the local player backs out of the menu while a win was offered. The next win check
     * on that discard then skips the prompt once and clears it.
     */
    private boolean winPassed;
    /**
     * Same as winPassed, but for a declined pung or kong. It is cleared by endTurn and when the
     * claim scan uses it.
     */
    private boolean claimPassed;
    /**
     * Cursor for choosing the discard that declares ready on screen 6. nextValidIndex only stops
     * it on tiles listed in readyDiscards.
     */
    private byte readyDiscardIndex;
    /**
     * Counted down once per deal step in state 12. When it drops below 0 it is refilled to 3 with
     * four seats and to 2 otherwise.
     */
    private byte countdown;
    /**
     * Tiles dealt so far to the local seat; drawDeal shows this many tiles from players[0].hand.
     */
    private byte playerDealt;
    /**
     * Tiles dealt so far to all other seats together. They are drawn as backs (tile 35) in rows of
     * seven.
     */
    private byte othersDealt;
    /**
     * Set when the deal loop finishes; once it is true, drawDeal stops drawing the deal pointer.
     */
    private boolean dealDone;

    /**
     * Frames left in the current call announcement. While positive, update runs only its expiry
     * branch, and handleKey drops every key except the skill key on screen 2.
     */
    private static int announceTicks = 0;
    /**
     * Kind of announcement running: 0, 1 and 2 come from showReaction types 3 (chow), 4 (pung) and
     * 11 (kong), 3 from a ready declaration, and 4 or 5 from a win on a discard or a self-drawn
     * win.
     */
    private static int announceKind = 0;

    /**
     * Tile value of the highest filled meld slot, set by rebuildMeldTiles; -1 at round start.
     */
    private int lastMeldTile;
    /**
     * Counted once per frame while a call announcement other than a win or ready is on screen.
     */
    private static int animCounter;
    /**
     * Seat named by the current announcement; drawTable indexes players with it when announceKind
     * is 3.
     */
    private int announceSeat;
    /**
     * Frames left in a speech bubble or reaction pause. While positive, update does no state work;
     * drawTable counts it down and acts when it reaches 0.
     */
    private byte delayTimer;
    /**
     * Seat whose reaction is showing, -1 when none. drawTable reads players[actionSeat], so it
     * must be a valid index whenever delayTimer is positive.
     */
    private int actionSeat;
    /**
     * Seat whose discard was last claimed, recorded by markClaimedDiscard. showReaction type 6
     * issues a command to this seat.
     */
    private int claimedSeat;
    /**
     * Reaction type from the last showReaction call. It picks the phrase list for the bubble and
     * the follow-up once the pause ends.
     */
    private int actionType;
    /**
     * Tile id for reaction type 10, used to look up tileNames; -1 otherwise.
     */
    private int actionValue;
    /**
     * Next seat to react after a win, or -1 when no reaction sequence is running. drawTable walks
     * it through the seats and ends on screen 7.
     */
    private byte reactingSeat;
    /**
     * Bubble text, chosen when delayTimer reaches 9; starts as an empty string.
     */
    private String currentText;
    /**
     * Display names in tile-id order, so tileNames[t] names tile t; there is one name for each of
     * ids 0..33.
     */
    private String[] tileNames;
    /**
     * Phrase lists for each reaction type. Each list has a static index that cycles through it and
     * wraps to 0, and that index is shared by every table.
     */
    private String[] boastLines;
    private static int boastLineIndex;
    private String[] worryLines;
    private static int worryLineIndex;
    private String[] hurryLines;
    private static int hurryLineIndex;
    private String[] claimReactionLines;
    private static int claimReactionLineIndex;
    private String[] lossLines;
    private static int lossLineIndex;
    private String[] chowLines;
    private static int chowLineIndex;
    private String[] pungLines;
    private static int pungLineIndex;
    private String[] winLines;
    private static int winLineIndex;
    /**
     * Local seat's round result that has not yet moved into chips. drawResultScreen moves it 500
     * per frame, and handleKey on screen 7 goes on only once it is 0.
     */
    private int scoreToTransfer;
    /**
     * Four lines each, indexed by the local character type playerTypes[playerIndex], so that value
     * must be 0..3 on the result screen.
     */
    private String[] winnerTaunts;
    private String[] loserRetorts;
    /**
     * Line chosen each frame on the result screen: a taunt when seat 0 won, a retort otherwise.
     */
    private String chatLine;
    /**
     * Characters on the first line when chatLine is split over two lines; a 10-character line
     * shows as 6 and 4.
     */
    private static int labelWrapWidth = 6;
    /**
     * Set on each result-screen frame to 0xF6FF00 or 0xFF0000, and it changes every two frames.
     */
    private static int resultLineColor;
    /**
     * Frame counter for the result-screen blink, advanced once per result-screen frame.
     */
    private static int blinkTicks;
    /**
     * Frames since the scoring list last started from the bottom; the list rises 2 pixels per
     * frame.
     */
    private static int yakuScrollTicks;
    /**
     * Frames of the dice animation, reset to 0 when the parity guess is confirmed on screen 24.
     */
    private static int diceRollTicks;
    /**
     * Die faces 0..5 from randomUpTo(5), set when the guess is confirmed; they index the six face
     * regions.
     */
    private static int firstDieFace;
    private static int secondDieFace;
    /**
     * 0 for an even face sum and 1 for an odd one. It is written from dice frame 6 on and compared
     * with parityGuess on screen 25.
     */
    private static int diceParity;
    /**
     * Local player's skill charges, kept at 0..4. A correct parity guess adds one, screen 27 can
     * spend one, and drawBoard shows one marker per charge.
     */
    static int playerStars;
    /**
     * Opponent's skill charges, kept at 0..4. A wrong guess adds one, and each opponent skill
     * triggered in update spends one.
     */
    private static int opponentStars;
    /**
     * 0 after a correct parity guess, 1 after a wrong one; it selects the message and the star
     * animation.
     */
    private static int guessResult;
    /**
     * Message drawn by drawGuessResult, replaced on each call.
     */
    private static String message = " ";
    /**
     * Frames on the guess result screen. Frames 0 to 9 play the star animation after a correct
     * guess.
     */
    private static int guessResultTicks;
    private int promptWrapWidth;
    /**
     * Current parity choice, 0 or 1; left and right wrap between the two values.
     */
    private static int parityGuess;
    /**
     * Frames on the parity prompt; drives the arrow nudge and the text blink.
     */
    private static int parityPromptTicks;
    /**
     * Frames counted after a character pick; the pick is applied once this reaches 6.
     */
    private byte pickDelayTicks;
    /**
     * Four rows of five display strings; the row shown is the one at characterCursor.
     */
    private static String[][] bodyStats = {{"\u8eab\u9ad8: 179cm", "\u4f53\u91cd: 45kg", "\u80f8\u56f4: 83",
            "\u8170\u56f4: 61", "\u81c0\u56f4: 90"},
            {"\u8eab\u9ad8: 178cm", "\u4f53\u91cd: 44kg", "\u80f8\u56f4: 86", "\u8170\u56f4: 60", "\u81c0\u56f4: 89"},
            {"\u8eab\u9ad8: 180cm", "\u4f53\u91cd: 50kg", "\u80f8\u56f4: 84", "\u8170\u56f4: 62", "\u81c0\u56f4: 90"},
            {"\u8eab\u9ad8: 176cm", "\u4f53\u91cd: 42kg", "\u80f8\u56f4: 87", "\u8170\u56f4: 63", "\u81c0\u56f4: 92"}};
    /**
     * Last computed position of the hand cursor sprite; each draw method recomputes it before
     * drawing.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Position of the second cursor, used only on screen 3 to mark chowPositions[1].
     */
    private int secondCursorX;
    private int secondCursorY;
    /**
     * Left edge of the two-player opponent hand: 240 minus the width of image 16 minus 140, for
     * example 60 when that image is 40 wide.
     */
    private int opponentHandX;
    /**
     * Left edge of the two-player local hand, one pixel right of the side panel image.
     */
    private int playerHandX;
    /**
     * Counter for the drawn-tile marker animation; its value mod 4 picks the marker frame.
     */
    private static int animFrame;
    /**
     * Vertical scroll shift used by drawScrollingText. Other screens set it to 0 so that new text
     * starts from its first line.
     */
    int textScrollOffset;
    /**
     * Last filled index of the local discards, found before a discard swap and passed to
     * randomUpTo.
     */
    private static int swapSlotLimit;
    private static int stealSlotLimit;
    /**
     * Inner loop counter of sortHand, kept as a field; after sortHand it holds the length of the
     * last run it expanded.
     */
    private int runLength;
    /**
     * Scroll of the character list, kept between -5 and 0 by handleKey.
     */
    byte characterListScroll;
    /**
     * Blink counter shared by the skill prompt screens: even values draw black text, odd values
     * red.
     */
    private static int blinkCounter;
    /**
     * Scoring entries {id, value} collected by scoreSeat and emptied at its end, so it is empty
     * again for the next scoring.
     */
    private Vector yakuList;
    /**
     * Triplets that countRemainingTiles removed on its successful path; scoreSeat zeroes it before
     * each suit.
     */
    private int tripletCount;
    /**
     * Stays true while every set and pair seen includes a 1 or a 9 of its suit;
     * countRemainingTiles and scoreSeat clear it.
     */
    private boolean terminalInEverySet;
    /**
     * One-pair flag for countRemainingTiles; true means the pair may no longer be taken.
     */
    private boolean suitPairTaken;
    private static String[] yakumanNames = {"\u767e\u4e07\u77f3", "\u5927\u8f66\u8f6e", "\u5927\u4e09\u5143",
            "\u5927\u56db\u559c", "\u5730\u548c", "\u4e1c\u5317\u65b0\u5e72\u7ebf", "\u56fd\u58eb\u65e0\u53cc",
            "\u7ea2\u5b54\u96c0", "\u4e5d\u83b2\u5b9d\u706f", "\u7eff\u4e00\u8272", "\u6e05\u8001\u5934",
            "\u4eba\u548c", "\u5341\u516b\u7f57\u6c49", "\u56db\u6697\u523b", "\u56db\u8fde\u523b", "\u5929\u548c",
            "\u5c0f\u56db\u559c", "\u5b57\u4e00\u8272"};
    /**
     * Display names indexed by the id in each yakuTable row; scoreSeat uses ids 0 to 46.
     */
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
    /**
     * Scoring rows {id, value} for the last scored hand. It holds one row {limit id, 32} if a
     * limit entry was found, or the single row {45, 1} if nothing scored.
     */
    private int[][] yakuTable;
    /**
     * Multiplier taken from the total value: 1, 2, 4, 8, 12, 16, 24 or 32. Each losing seat pays
     * 500 or 1000 times it.
     */
    private int scoreMultiplier;
    /**
     * Per-frame movement tables for the current animation type, rebuilt by render for each row it
     * processes.
     */
    private static byte[] deltaX = null;
    private static byte[] deltaY = null;
    private static byte[] altDeltaX = null;
    /**
     * Running effects, each an int[7] {x, y, frame, type, direction, color, duration} from
     * queueAnimation. render draws them and removes a row once its frame passes the end of its
     * sequence.
     */
    private static Vector animations = new Vector<>();
    /**
     * Source rectangles {x, y, w, h} per frame index for the current animation type.
     */
    private static byte[][] frameRects = null;
    /**
     * Advanced once per animation row per frame; its value mod 4 picks the sparkle image.
     */
    private static int sparkleCounter;
    private static int drawCount;
    /**
     * Ticks for update to skip after a discard, so the discard stays on screen for 3 ticks before
     * play continues.
     */
    private int discardDelay;
    /**
     * Smallest leftover count seen by countShantenTiles; 14 is above any real leftover.
     */
    private int fewestLeftover;
    /**
     * Highest index still holding a tile in the best leftover found, or -1 if none was found.
     */
    private int bestIndex;
    /**
     * Pairs {discard, wait} from findWaits. Empty means no single discard leaves the hand one tile
     * from complete.
     */
    private Vector discardCandidates;
    /**
     * Tile taken out of the hand while collectWaits runs; it becomes the first value of each pair.
     */
    private int candidateTile;
    /**
     * Last tile found to complete the hand in collectWaits.
     */
    private int waitTile;
    /**
     * One-pair flag shared by countShantenTiles and countIncomplete; callers set it before each
     * search.
     */
    private boolean pairTaken;
    /**
     * Set by isCompleteHand. It is true when the tested hand has more than 12 tiles and only even
     * counts; scoreSeat reads the value left by the last check.
     */
    private boolean isAllPairs;
    /**
     * Up to 14 pairs {discard, wait} copied from discardCandidates. readyDiscards[0][0] is the
     * discard an AI seat throws when it declares ready.
     */
    private int[][] readyDiscards;
    /**
     * Three tile ids of the run an AI seat will claim, or all -1 when the search finds none.
     */
    private int[] chowTiles;
    /**
     * True while an opponent skill screen is pending or showing. Screen 27 spends a player charge
     * when it is set, and an opponent charge when it is not.
     */
    private boolean skillPending;
    /**
     * Set once the local player's first discard is in; cleared with the two ready flags on each
     * deal.
     */
    static boolean firstDiscardMade;
    /**
     * Set when the local player declares ready on screen 6.
     */
    static boolean playerReadyDeclared;
    /**
     * Set when an AI seat declares ready.
     */
    static boolean autoReadyDeclared;
    /**
     * Two positions in the local sorted hand chosen as chow partners on screen 3.
     */
    private int[] chowPositions;
    /**
     * Kong choice: [0] is the hand position, where totalTiles(0) means the drawn tile, and [1] is
     * the row in kongOptions.
     */
    private int[] kongChoice;
    /**
     * Row of presetHands used for this deal, 0..11.
     */
    private int handPreset;
    /**
     * Count of presetHands entries already dealt; after 11, deals draw from the wall again.
     */
    private int presetIndex;
    /**
     * Twelve rows of eleven tile ids; entries left at their default of 0 are tile 0.
     */
    private int[][] presetHands;
    /**
     * 0 for the normal table. 5 and 10 show the two discard pages, and any key toggles between
     * them.
     */
    private byte layoutType;
    private byte presetStep;
    private static boolean pickPending = false;
    private static boolean debugMode = false;
    /**
     * Ticks left before pendingState becomes state; set by setScreen and counted down in update.
     */
    private int delay;
    /**
     * Screen to switch to when delay reaches zero. pendingState 7 also triggers scoring, and 10
     * applies the skill swaps.
     */
    private byte pendingState;
    /**
     * Marks for tiles to exchange on screen 1, one per hand position; 14 entries cover a dealer
     * hand.
     */
    private boolean[] swapMarked;
    /**
     * Cursor on screen 1: 0..13 for the dealer, 0..12 otherwise.
     */
    private byte cursorIndex;
    /**
     * Cursor into the local hand on skill screens 19, 20 and 22.
     */
    private byte selectionIndex;
    /**
     * Chosen slot on the skill screens. Only entry 0 is written, and -1 means nothing is chosen.
     */
    private byte[] chosenSlots;
    /**
     * Cursor 0..4 over exchangeTiles on screen 23.
     */
    private byte exchangeCursor;
    /**
     * 3 when three copies of each of the last three honors are taken out of the wall for the
     * round, otherwise 0.
     */
    private byte dragonsWithheld;
    private int hudTimer;
    /**
     * Current tile cell size. drawTile sets it for each call and then restores the size for
     * playerCount, so callers set it again before using it in layout math.
     */
    private byte tileWidth;
    private byte tileHeight;
    private byte cellGap;
    /**
     * Up to four bonus tile ids, -1 for empty. Slot 0 is rolled each round and slots 1 to 3 on
     * each kong; scoreSeat counts every copy held.
     */
    private int[] extraTiles;
    /**
     * Discards counted on each side for the two-player wall counter, kept static.
     */
    private static int playerDiscardCount;
    private static int opponentDiscardCount;
    /**
     * Two-player wall figure shown in the center: 36 minus both discard counts.
     */
    private static int wallTileCount;
    /**
     * Copy of player 0's first 19 discards, made by drawBoard in two-player mode.
     */
    private int[] discardLog;
    private int[] opponentDiscardLog;
    /**
     * Frame counter for drawBoard; the star markers draw only on even values.
     */
    private static int frameCount;
    /**
     * Cursor 0..3 on the character chooser; screen 34 reuses it as a 50-frame counter.
     */
    int characterCursor;
    /**
     * Next slot of playerTypes to write a pick into, capped at the last slot. On other screens it
     * also selects the local character type.
     */
    static byte playerIndex = 0;
    /**
     * -1 marks an empty slot in this array, as it does in extraTiles, discardLog and opponentDiscardLog.
     */
    static byte[] playerTypes = {-1, -1, -1};
    private static byte[] callRestrictedA;
    /**
     * Ten source rectangles {x, y, w, h}, one per digit, read by drawDigits.
     */
    private static byte[][] digitSprites;
    private static byte spriteFrame;

    static {
        // Ten entries, of which only the first two are 1.
        byte[] restricted = new byte[10];
        restricted[0] = 1;
        restricted[1] = 1;
        callRestrictedA = restricted;
        // ten 6x8 glyph cells laid out side by side: {x, y, width, height}
        byte[][] digitCells = new byte[10][];
        byte[] cell0 = new byte[4];
        cell0[2] = 6;
        cell0[3] = 8;
        digitCells[0] = cell0;
        byte[] cell1 = new byte[4];
        cell1[0] = 6;
        cell1[2] = 6;
        cell1[3] = 8;
        digitCells[1] = cell1;
        byte[] cell2 = new byte[4];
        cell2[0] = 12;
        cell2[2] = 6;
        cell2[3] = 8;
        digitCells[2] = cell2;
        byte[] cell3 = new byte[4];
        cell3[0] = 18;
        cell3[2] = 6;
        cell3[3] = 8;
        digitCells[3] = cell3;
        byte[] cell4 = new byte[4];
        cell4[0] = 24;
        cell4[2] = 6;
        cell4[3] = 8;
        digitCells[4] = cell4;
        byte[] cell5 = new byte[4];
        cell5[0] = 30;
        cell5[2] = 6;
        cell5[3] = 8;
        digitCells[5] = cell5;
        byte[] cell6 = new byte[4];
        cell6[0] = 36;
        cell6[2] = 6;
        cell6[3] = 8;
        digitCells[6] = cell6;
        byte[] cell7 = new byte[4];
        cell7[0] = 42;
        cell7[2] = 6;
        cell7[3] = 8;
        digitCells[7] = cell7;
        byte[] cell8 = new byte[4];
        cell8[0] = 48;
        cell8[2] = 6;
        cell8[3] = 8;
        digitCells[8] = cell8;
        byte[] cell9 = new byte[4];
        cell9[0] = 54;
        cell9[2] = 6;
        cell9[3] = 8;
        digitCells[9] = cell9;
        digitSprites = digitCells;
        spriteFrame = 0;
    }

    /**
     * Sets per-instance defaults; the per-seat arrays for 2, 3 or 4 seats come later from
     * startRound or handlePhase. Renderer image 16 must already be loaded, because the hand
     * positions depend on its width.
     */
    public MahjongTable() {
        // seatCharacters starts as {0, -1, -1, -1}: seat 0 has a character and the rest are open.
        int[] initialCounts = new int[4];
        initialCounts[1] = -1;
        initialCounts[2] = -1;
        initialCounts[3] = -1;
        seatCharacters = initialCounts;
        scores = null;
        opponentSpeeds = null;
        // flags starts as {true, true, false, false} until startRound or handlePhase replaces it.
        boolean[] initialFlags = new boolean[4];
        initialFlags[0] = true;
        initialFlags[1] = true;
        flags = initialFlags;
        exchangeTiles = new int[5];
        presetDealTicks = 0;
        timer = 0;
        dealBatch = new int[4];
        finished = false;
        winPassed = false;
        claimPassed = false;
        // Three countdown steps match the default of four seats.
        countdown = 3;
        playerDealt = 0;
        othersDealt = 0;
        dealDone = false;
        lastMeldTile = -1;
        announceSeat = -1;
        delayTimer = 0;
        actionSeat = -1;
        claimedSeat = 0;
        actionType = 0;
        actionValue = -1;
        reactingSeat = -1;
        currentText = "";
        // Names follow tile-id order: nine per suit for ids 0..26, then seven honors for 27..33.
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
        claimReactionLines = new String[]{"\u8fd9\u4e48\u5389\u5bb3", "\u7d20\u8d28\u7d20\u8d28", "\u53c8\u88ab\u5ffd\u60a0\u4e86",
                "\u5c0f\u610f\u601d\u5566", "\u6709\u6ca1\u6709\u641e\u9519", "\u4e0d\u6015\u6491\u6b7b\u554a",
                "\u5931\u8d25\u5931\u8d25", "\u4f60\u5f88\u8ba8\u538c"};
        lossLines = new String[]{"\u771f\u662f\u4e0d\u5e78", "\u5c0f\u610f\u601d", "\u4f60\u51fa\u8001\u5343",
                "\u771f\u662f\u725b\u5e74\u4e0d\u5229", "\u6ca1\u94b1\u4e86", "\u522b\u80e1\u6211\u554a",
                "\u4e00\u70b9\u5c0f\u94b1"};
        chowLines = new String[]{"\u6211\u8981\u5403\u724c", "\u5148\u5403\u4e00\u5f20\u724c", "\u6211\u5403\u4e86",
                "\u6211\u5403", "\u6211\u8981\u5403", "\u8be5\u6211\u5403\u4e86\u5427"};
        pungLines = new String[]{"\u6211\u5148\u78b0\u8d77\u6765", "\u78b0\u4e00\u4e0b", "\u5bf9\u4e00\u53cc",
                "\u6211\u7684\u78b0", "\u6211\u78b0\u4e86", "\u80fd\u78b0\u5c31\u8981\u78b0", "\u78b0!",
                "\u54c8\u54c8\u78b0"};
        winLines = new String[]{"\u4f60\u4e0d\u60f3\u6d3b\u4e86", "\u6211\u8d62\u4e86", "\u4e0d\u597d\u610f\u601d",
                "\u606d\u559c\u53d1\u8d22", "\u592a\u611f\u8c22\u4f60\u4e86"};
        scoreToTransfer = 0;
        winnerTaunts = new String[]{"\u54c8\u54c8\u8f93\u7684\u4f60\u8981\u8df3\u697c\u4e86\u5427",
                "\u6536\u4f60\u7684\u94b1\u771f\u662f\u4e0d\u597d\u610f\u601d",
                "\u4eca\u5929\u7684\u98ce\u6c34\u53ef\u662f\u771f\u597d\u554a",
                "\u54c8\u54c8\u9ebb\u5c06\u5973\u738b\u53c8\u8d62\u94b1\u4e86"};
        loserRetorts = new String[]{"\u5c0f\u6837\u7684\u6211\u6000\u7591\u4f60\u51fa\u8001\u5343",
                "\u771f\u662f\u6ca1\u5929\u7406\u4e86\u5979\u4e5f\u80fd\u8d62",
                "\u4f60\u7684\u94b1\u8fdf\u65e9\u90fd\u5f97\u662f\u6211\u7684",
                "\u7ed9\u4f60\u70b9\u5c0f\u94b1\u6253\u53d1\u8981\u996d\u7684"};
        chatLine = "";
        // The same value as the static labelWrapWidth (6), but this one is kept per instance.
        promptWrapWidth = 6;
        pickDelayTicks = 0;
        cursorX = 0;
        cursorY = 0;
        secondCursorX = 0;
        secondCursorY = 0;
        opponentHandX = 240 - Renderer.getImage(16).getWidth() - 140;
        playerHandX = Renderer.getImage(16).getWidth() + 1;
        textScrollOffset = 0;
        runLength = 0;
        characterListScroll = 0;
        yakuList = new Vector<>();
        tripletCount = 0;
        terminalInEverySet = true;
        suitPairTaken = false;
        scoreMultiplier = 0;
        discardDelay = 0;
        // Fourteen is above any possible leftover; findBestDiscard resets it before each search.
        fewestLeftover = 14;
        bestIndex = 0;
        discardCandidates = new Vector<>();
        candidateTile = -1;
        waitTile = -1;
        readyDiscards = new int[14][2];
        chowTiles = new int[3];
        skillPending = false;
        chowPositions = new int[2];
        kongChoice = new int[2];
        handPreset = 0;
        presetIndex = 0;
        // Rows created as new int[11] hold 0 where not set, so hand0, for example, is {0, 8, 9,
        // 17, 18, 26, 27, 28, 29, 30, 31}.
        int[][] hands = new int[12][];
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
        layoutType = 0;
        presetStep = 0;
        delay = 0;
        pendingState = 0;
        cursorIndex = 0;
        exchangeCursor = 0;
        dragonsWithheld = 0;
        hudTimer = 0;
        // Two-player sizes; startRound switches to 20x30 with a gap of 6 for three or four seats.
        tileWidth = 12;
        tileHeight = 18;
        cellGap = 5;
        extraTiles = new int[]{-1, -1, -1, -1};
        // Nineteen slots, all starting at -1, which marks them empty; opponentDiscardLog on the next line has
        // the same length and the same start value.
        discardLog = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        opponentDiscardLog = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        characterCursor = 0;
        random = new Random();
        game = Game.instance;
    }


    /**
     * Records that the seat's latest discard was claimed, so the discard drawing shows that cell
     * reversed.
     */
    private void markClaimedDiscard(int seat) {
        this.claimedSeat = seat;

        // fill only the first free mark, then leave the loop
        for(int idx = 0; idx < this.players[seat].claimedDiscards.length; ++idx) {
            if (this.players[seat].claimedDiscards[idx] == -1) {
                this.players[seat].claimedDiscards[idx] = this.players[seat].lastDiscardIndex;
                // Setting idx to the array length ends the loop after the first free (-1) mark
                // takes the current lastDiscardIndex, so at most one mark is written per call; if no mark is
                // -1, nothing changes but claimedSeat is still set.
                idx = this.players[seat].claimedDiscards.length;
            }
        }

    }

    /**
     * Starts a round with first as dealer. It clears round state, rolls the first bonus tile, sets
     * the per-seat tables for playerCount, refills the wall to four copies per tile and resets
     * every Piece. With two seats it may also fix part of the local deal from presetHands and
     * withhold honors from the wall.
     */
    public final void startRound(int first) {
        this.textScrollOffset = 0;
        // No tile is on the table until the first discard.
        this.currentTile = -1;
        this.extraTiles = new int[]{-1, -1, -1, -1};
        this.extraTiles[0] = this.randomUpTo(26);
        // A result that is a multiple of 9 (0, 9 or 18) is moved up by one, so extraTiles[0] is
        // never the first index of a suit; randomUpTo(26) gives 0..26, so slot 0 lands in 1..26.
        if (this.extraTiles[0] % 9 == 0) {
            this.extraTiles[0]++;
        }

        this.characterListScroll = 0;
        this.actionSeat = -1;
        this.claimedSeat = -1;
        this.lastMeldTile = -1;
        this.delayTimer = 0;
        this.playerDealt = 0;
        this.othersDealt = 0;
        this.dealDone = false;
        this.finished = false;
        // A two-player table keeps its previous countdown.
        if (this.playerCount == 3) {
            this.countdown = 2;
        } else if (this.playerCount == 4) {
            this.countdown = 3;
        }

        // These arrays feed the Piece constructor in handlePhase(5); startRound keeps the existing
        // Pieces and only resets them.
        if (this.playerCount == 2) {
            this.tileWidth = 12;
            this.tileHeight = 18;
            this.cellGap = 5;
            boolean[] initialFlags = new boolean[2];
            initialFlags[0] = true;
            this.flags = initialFlags;
            int[] initialScores = new int[2];
            initialScores[1] = 1;
            this.scores = initialScores;
            this.opponentSpeeds = new int[][]{{111, 120}};
        } else {
            this.tileWidth = 20;
            this.tileHeight = 30;
            this.cellGap = 6;
            if (this.playerCount == 4) {
                boolean[] initialFlags = new boolean[4];
                initialFlags[0] = true;
                initialFlags[2] = true;
                initialFlags[3] = true;
                this.flags = initialFlags;
                int[] initialScores = new int[4];
                initialScores[1] = 1;
                initialScores[2] = 2;
                initialScores[3] = 3;
                this.scores = initialScores;
                this.opponentSpeeds = new int[][]{{128, 147}, {61, 124}, {-6, 147}};
            } else {
                boolean[] initialFlags = new boolean[3];
                initialFlags[0] = true;
                initialFlags[2] = true;
                this.flags = initialFlags;
                int[] initialScores = new int[3];
                initialScores[1] = 1;
                initialScores[2] = 3;
                this.scores = initialScores;
                this.opponentSpeeds = new int[][]{{128, 147}, {-6, 147}};
            }
        }

        // Each of the 34 tile kinds starts with 4 copies: three suits of 9 and 7 honors, matching
        // the <9, <18, <27, <34 split used in addTile.
        this.wallManCounts = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.wallPinCounts = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.wallSouCounts = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.wallHonorCounts = new int[]{4, 4, 4, 4, 4, 4, 4};
        // Dealing and play both start at the dealer.
        this.dealer = (byte)first;
        this.dealSeat = this.dealer;
        // -1 until endTurn records the first discard.
        this.lastSeat = -1;
        this.turnSeat = this.dealer;
        // The deal starts with a four-tile batch in round 0.
        this.dealCount = 4;
        this.dealRound = 0;

        // Every existing Piece is reset after the wall refill; the players array itself is not
        // rebuilt here.
        for(int idx = 0; idx < this.players.length; ++idx) {
            this.players[idx].reset();
        }

        if (this.players.length == 2) {
            this.cursorIndex = 0;
            this.swapMarked = new boolean[14];
        }

        if (this.players.length == 2) {
            // presetDealTicks only leaves 0 here with a 5% chance, and nothing in this method counts it
            // down, so once it is 1000 every later two-player round removes a presetHands row from
            // the wall counts.
            if (this.presetDealTicks == 0 && this.randomUpTo(100) < 5) {
                this.presetDealTicks = 1000;
            }

            this.dragonsWithheld = 0;
            if (this.presetDealTicks == 0 && this.randomUpTo(100) < 10) {
                this.dragonsWithheld = 3;
            }

            this.selectionIndex = 0;
            this.chosenSlots = new byte[]{-1, -1, -1};
            // handPreset picks one of 12 presetHands rows; each row must hold at least 11 tile indices
            // below 34, since values of 34 and above are skipped without being removed.
            this.handPreset = this.randomUpTo(11);
            this.presetIndex = 0;
            if (this.presetDealTicks > 0) {
                for(int idx = 0; idx < 11; ++idx) {
                    if (this.presetHands[this.handPreset][idx] < 9) {
                        this.wallManCounts[this.presetHands[this.handPreset][idx]]--;
                    } else if (this.presetHands[this.handPreset][idx] < 18) {
                        this.wallPinCounts[this.presetHands[this.handPreset][idx] - 9]--;
                    } else if (this.presetHands[this.handPreset][idx] < 27) {
                        this.wallSouCounts[this.presetHands[this.handPreset][idx] - 18]--;
                    } else if (this.presetHands[this.handPreset][idx] < 34) {
                        this.wallHonorCounts[this.presetHands[this.handPreset][idx] - 27]--;
                    }
                }
            }

            // Three copies each of the last three honors are taken from the wall, leaving one of
            // each; a preset row that also uses them would drive these counts negative.
            if (this.dragonsWithheld > 0) {
                this.wallHonorCounts[4] -= 3;
                this.wallHonorCounts[5] -= 3;
                this.wallHonorCounts[6] -= 3;
            }
        }

        // Every seat is given command 0 before play.
        for(int idx = 0; idx < this.players.length; ++idx) {
            this.players[idx].setCommand((byte)0);
        }
        this.debugMode = false;
    }

    /**
     * Tile index ranges: 0-8 manCounts, 9-17 pinCounts, 18-26 souCounts, 27 and up honorCounts;
     * tile 30 goes to honorCounts[3].
     */
    private void addTile(int tile, int seat) {
        if (tile < 9) {
            this.players[seat].manCounts[tile]++;
        } else if (tile < 18) {
            this.players[seat].pinCounts[tile - 9]++;
        } else if (tile < 27) {
            this.players[seat].souCounts[tile - 18]++;
        } else {
            this.players[seat].honorCounts[tile - 27]++;
        }

    }
    /**
     * Turns each melds entry {kind, tile} into a three-tile list in meldTiles for drawGroups, then
     * records the last meld's tile. Kind 2 with tile 5 gives {4, 5, 6}; kinds 3 and 4 repeat the
     * tile three times.
     */
    private void rebuildMeldTiles(int seat) {
        int idx;
        // meldCount ends as one past the highest slot with a nonzero kind, not a count of filled
        // slots; empty slots below it are skipped in the next loop.
        for(idx = 0; idx < this.players[seat].melds.length; ++idx) {
            if (this.players[seat].melds[idx][0] != 0) {
                this.players[seat].meldCount = idx + 1;
            }
        }

        for(idx = 0; idx < this.players[seat].meldCount; ++idx) {
            int value = this.players[seat].melds[idx][1];
            if (this.players[seat].melds[idx][0] != 0) {
                switch(this.players[seat].melds[idx][0]) {
                    case 1:
                        // Kind 1 fills meldTiles with tile 35 in all three places instead of the
                        // stored value.
                        this.players[seat].meldTiles[idx] = new int[]{35, 35, 35};
                        break;
                    case 2:
                        this.players[seat].meldTiles[idx] = new int[]{value - 1, value, value + 1};
                        break;
                    case 3:
                    case 4:
                        this.players[seat].meldTiles[idx] = new int[]{value, value, value};
                }
            }
        }

        // Reads the slot at meldCount - 1, so at least one melds entry must have a nonzero kind
        // before this runs; if none does, meldCount keeps whatever value it had and a value of 0
        // gives index -1.
        this.lastMeldTile = this.players[seat].melds[this.players[seat].meldCount - 1][1];
    }

    /**
     * Mirror of addTile; calling it for a tile not held drives that count negative without
     * any check.
     */
    private void removeTile(int tile, int seat) {
        if (tile < 9) {
            this.players[seat].manCounts[tile]--;
        } else if (tile < 18) {
            this.players[seat].pinCounts[tile - 9]--;
        } else if (tile < 27) {
            this.players[seat].souCounts[tile - 18]--;
        } else {
            this.players[seat].honorCounts[tile - 27]--;
        }
    }
    /**
     * Draws the hands while tiles are being dealt. In two-player mode it shows othersDealt backs
     * for the opponent and playerDealt faces for the local seat, then returns. Otherwise it also
     * draws a deal pointer beside the seat receiving tiles.
     */
    private void drawDeal(int x, int y) {
        short offX = 0;
        short offY = 0;
        if (this.playerCount == 2) {
            for(int idx = 0; idx < this.othersDealt; ++idx) {
                // In the two-player view the first 7 othersDealt tiles fill one row and the rest wrap to a
                // second row one tile height lower, e.g. idx 9 sits at opponentHandX + 2 * 20.
                if (idx > 6) {
                    this.tileWidth = 20;
                    this.tileHeight = 30;
                    this.drawTile(35, this.opponentHandX + (idx - 7) * this.tileWidth, (this.tileHeight << 1) + 1, false, 10, true, false);
                } else {
                    this.tileWidth = 20;
                    this.tileHeight = 30;
                    this.drawTile(35, this.opponentHandX + idx * this.tileWidth, this.tileHeight + 1, false, 10, true, false);
                }
            }

            for(int idx = 0; idx < this.playerDealt; ++idx) {
                if (idx > 6) {
                    // Tiles past the seventh move up one tile height (30) and are right-aligned by
                    // playerDealt.
                    this.drawTile(this.players[0].hand[idx], x + this.playerHandX + (idx + 7 - this.playerDealt) * 20, y + 320 - 30 - 1, false, 10, true, false);
                } else {
                    // A hand shorter than 7 is right-aligned in the bottom row: with playerDealt 4,
                    // tile 0 starts at column 3.
                    this.drawTile(this.players[0].hand[idx], x + this.playerHandX + ((this.playerDealt < 7 ? 7 - this.playerDealt : 0) + idx) * 20, y + 320 - 0 - 1, false, 10, true, false);
                }
            }

            return;
        }

        // Pointer offsets for seats 1 to 3; seat 2 sits at the top with four seats and on the left
        // with three. Seat 0 keeps 0, 0 and gets no pointer.
        switch(this.dealSeat) {
            case 1:
                offX = 121;
                offY = 125;
                break;
            case 2:
                offX = (short)(this.playerCount == 4 ? 74 : 24);
                offY = (short)(this.playerCount == 4 ? 111 : 125);
                break;
            case 3:
                offX = 24;
                offY = 125;
        }

        if (this.dealSeat != 0 && !this.dealDone && (this.state == 12 || this.state == 15)) {
            // The region is 12 or 24 pixels wide: 24 while dealRound is under 3, or exactly 3
            // with the acting player being dealer.
            Renderer.drawRegion(29, x + offX, y + offY, 0, 23, this.dealRound >= 3 && (this.dealRound != 3 || this.dealSeat != this.dealer) ? 12 : 24, 23, 36, (byte)0, 11);
        }

        // Local dealt tiles: the first seven go on the bottom row at y 319, the rest one row
        // higher at y 289, right-aligned by playerDealt.
        for(int idx = 0; idx < this.playerDealt; ++idx) {
            if (idx > 6) {
                this.drawTile(this.players[0].hand[idx], x + (idx + 7 - this.playerDealt) * this.tileWidth, y + 320 - 30 - 1, false, 10, this.playerCount == 4 || this.playerCount == 3, false);
            } else {
                this.drawTile(this.players[0].hand[idx], x + ((this.playerDealt < 7 ? 7 - this.playerDealt : 0) + idx) * this.tileWidth, y + 320 - 0 - 1, false, 10, this.playerCount == 4 || this.playerCount == 3, false);
            }
        }

    }

    /**
     * Starts a 20-frame announcement of the given kind for seat; drawTable starts its effects at
     * fixed frames of that countdown.
     */
    private void announceCall(int kind, int seat) {
        // announceKind and announceTicks are static, so a pause set by one table is seen by all.
        announceKind = kind;
        announceTicks = 20;
        this.announceSeat = seat;
    }

    /**
     * Shows a seat's reaction to a call, win or discard. It gives the seat a Piece command,
     * records the type for the bubble text, and then either starts the announcement at once
     * (dialogMode 1) or opens a pause in delayTimer. drawTable turns the finished pause into the
     * announcement.
     */
    private void showReaction(int type, int tile, int seat) {
        this.actionType = type;
        switch(type) {
            // These randomUpTo calls discard their result but still advance the random sequence.
            case 0:
                this.randomUpTo(1);
                break;
            case 1:
                this.randomUpTo(2);
                break;
            case 2:
                this.players[seat].setCommand((byte)10);
                break;
            case 3:
                // Types 3, 4, 5/12 and 6 issue a command only when that player's seat is positive;
                // the seat comes from turnSeat, claimSeat, winnerSeat or claimedSeat, not the
                // seat argument.
                if (this.players[this.turnSeat].seat > 0) {
                    this.players[this.turnSeat].setCommand((byte)2);
                }
                break;
            case 4:
                this.randomUpTo(1);
                if (this.players[this.claimSeat].seat > 0) {
                    this.players[this.claimSeat].setCommand((byte)2);
                }
                break;
            case 5:
            case 12:
                this.randomUpTo(1);
                if (this.players[this.winnerSeat].seat > 0) {
                    this.players[this.winnerSeat].setCommand((byte)8);
                }
                break;
            case 6:
                this.randomUpTo(1);
                if (this.players[this.claimedSeat].seat > 0) {
                    this.players[this.claimedSeat].setCommand((byte)1);
                }
                break;
            // Type 8 is a reaction in the post-win sequence; a reactingSeat of 4 or more gets no
            // command.
            case 8:
                if (this.reactingSeat < 4) {
                    this.players[this.reactingSeat].setCommand((byte)9);
                }
                break;
            case 10:
                this.players[seat].setCommand((byte)10);
        }

        // The seat is kept in both modes: when the pause ends, update() clears its pick.
        this.actionSeat = seat;
        // In dialogue mode most types return before the delay fields are set, so actionValue
        // keeps its old value; types 5 and 12 break out of the switch instead, reaching the same
        // end.
        if (Game.dialogMode == 1) {
            switch(type) {
                case 3:
                    this.announceCall(0, this.turnSeat);
                    return;
                case 4:
                    this.announceCall(1, this.claimSeat);
                    return;
                case 5:
                case 12:
                    this.announceCall(type == 12 ? 5 : 4, this.winnerSeat);
                    break;
                case 11:
                    this.announceCall(2, 0);
                    return;
                default:
                    return;
            }
        } else {
            // Type 11 or a player at seat 0 waits 1 tick; otherwise 10. The seat argument must
            // be a valid index even for type 11.
            this.delayTimer = (byte)(type == 11 || this.players[seat].seat == 0 ? 1 : 10);
            this.actionSeat = seat;
            this.actionValue = tile;
        }
    }

    /**
     * Draws the round result: a blinking comment line, the character portrait, a scrolling list of
     * scoring entries, both score lines, the winner's hand and melds, and the chips total while
     * scoreToTransfer drains into players[0].chips.
     */
    private void drawResultScreen() {
        // Two frames per colour: ticks 0 and 1 use the first colour, 2 and 3 the second.
        if (blinkTicks % 4 < 2) {
            resultLineColor = 16187136;
        } else {
            resultLineColor = 16711680;
        }

        Renderer.drawImage(4, 0, 0, 20, (byte)0, 0);
        Renderer.drawRegion(4, 0, 160, 0, 160, 240, 160, 20, (byte)0, 2);

        // Image 15 is centered at the top, and the portrait and score lines below are placed from
        // its height.
        Renderer.drawImage(15, (240 - Renderer.getImage(15).getWidth()) / 2, 0, 20, (byte)0, 5);
        if (this.winnerSeat == 0) {
            // playerTypes starts as all -1, so playerIndex must point at an entry set to 0..3 before
            // this screen is drawn.
            this.chatLine = this.winnerTaunts[playerTypes[playerIndex]];
        } else {
            this.chatLine = this.loserRetorts[playerTypes[playerIndex]];
        }

        if (this.chatLine.length() > labelWrapWidth) {
            Renderer.drawString((byte) 4, this.chatLine.substring(0, labelWrapWidth), 120, 6, 17, resultLineColor, 5);
            Renderer.drawString((byte) 4, this.chatLine.substring(labelWrapWidth), 120, 31, 17, resultLineColor, 5);
        } else {
            Renderer.drawString((byte) 4, this.chatLine, 120, 7, 17, resultLineColor, 5);
        }

        blinkTicks++;
        // Portrait images 33, 35, 37 and 39 belong to character types 0 to 3; any other value
        // draws none.
        switch(playerTypes[playerIndex]) {
            case 0:
                Renderer.drawImage(33, 2, Renderer.getImage(15).getHeight() + 10, 20, (byte)0, 5);
                break;
            case 1:
                Renderer.drawImage(35, 2, Renderer.getImage(15).getHeight() + 10, 20, (byte)0, 5);
                break;
            case 2:
                Renderer.drawImage(37, 2, Renderer.getImage(15).getHeight() + 10, 20, (byte)0, 5);
                break;
            case 3:
                Renderer.drawImage(39, 2, Renderer.getImage(15).getHeight() + 10, 20, (byte)0, 5);
        }

        String[] lines = new String[this.yakuTable.length + this.players.length];

        // scrolling list of scoring entries
        for(int idx = 0; idx < this.yakuTable.length; ++idx) {
            // Each line is the entry name followed by its value.
            lines[idx] = new StringBuffer(String.valueOf(yakuNames[this.yakuTable[idx][0]])).append("…… ").append(this.yakuTable[idx][1]).append("番").toString();
            Renderer.drawString((byte)4, lines[idx], 120, 160 + idx * 25 - (yakuScrollTicks << 1), 20, 0, 1);
        }

        // Entries scroll up 2 pixels per frame; once the last entry has moved above the top edge,
        // yakuScrollTicks resets so the list starts again from y 160.
        if (160 + this.yakuTable.length * 25 - (yakuScrollTicks << 1) < 0) {
            yakuScrollTicks = 0;
        }
        yakuScrollTicks++;

        // Both lines show the winner's roundScore, with the signs swapped depending on whether the
        // local seat won.
        if (this.winnerSeat == 0) {
            Renderer.drawString((byte)4, new StringBuffer(String.valueOf(Piece.names[playerTypes[playerIndex]])).append(" :+ ").append(this.players[this.winnerSeat].roundScore).toString(), 0, Renderer.getImage(15).getHeight() + Renderer.getImage(33).getHeight() + 10, 20, 16711680, 11);
            Renderer.drawString((byte)4, new StringBuffer(String.valueOf(this.players[0].name)).append(" :- ").append(this.players[this.winnerSeat].roundScore).toString(), 0, Renderer.getImage(15).getHeight() + Renderer.getImage(33).getHeight() + 10 + 25, 20, 2323444, 11);
        } else {
            Renderer.drawString((byte)4, new StringBuffer(String.valueOf(Piece.names[playerTypes[playerIndex]])).append(" :- ").append(this.players[this.winnerSeat].roundScore).toString(), 0, Renderer.getImage(15).getHeight() + Renderer.getImage(33).getHeight() + 10, 20, 16711680, 11);
            Renderer.drawString((byte)4, new StringBuffer(String.valueOf(this.players[0].name)).append(" :+ ").append(this.players[this.winnerSeat].roundScore).toString(), 0, Renderer.getImage(15).getHeight() + Renderer.getImage(33).getHeight() + 10 + 25, 20, 2323444, 11);
        }

        for(int idx = 0; idx < this.players[this.winnerSeat].tileCount; ++idx) {
            // Winning tiles are right-aligned in a 14-slot row 12 pixels wide: with tileCount 11, the
            // first sits at 35 + 3 * 12.
            this.drawTile(this.players[this.winnerSeat].hand[idx], 35 + (14 - this.players[this.winnerSeat].tileCount + idx) * 12, 290, true, 10, false, false);
        }

        this.drawMeldRow(this.winnerSeat, 35, 290, 12);
        // transfer the score in steps of 500 per frame
        if (this.scoreToTransfer > 0) {
            this.scoreToTransfer -= 500;
            this.players[0].chips += 500;
        } else if (this.scoreToTransfer < 0) {
            this.scoreToTransfer += 500;
            this.players[0].chips -= 500;
        }

        Renderer.drawString((byte)4, "金钱", 120, 260, 36, 16711680, 11);
        // The chips total is drawn right-aligned, ending at x 230, with the digit cells of image
        // 52.
        this.drawDigits(this.players[0].chips, 230, 260, digitSprites, 52, 1, 30);
    }

    /**
     * The x, y and tileStep arguments are not used; positions are fixed at x 35 and y 290, with 36
     * pixels per slot.
     */
    private void drawMeldRow(int seat, int x, int y, int tileStep) {
        // Each of the four slots takes 36 pixels, three tiles of 12, so slot 2 starts at 35 + 72.
        for(int slot = 0; slot < 4; ++slot) {
            if (this.players[seat].melds[slot][0] > 0) {
                switch(this.players[seat].melds[slot][0]) {
                    case 1:
                        // Kind 1 shows three backs (tile 34) with the meld tile raised 5 pixels
                        // over the middle one.
                        for(int k = 0; k < 3; ++k) {
                            this.drawTile(34, 35 + slot * 3 * 12 + k * 12, 290, true, 12, false, true);
                        }

                        this.drawTile(this.players[seat].melds[slot][1], 35 + slot * 3 * 12 + 12, 285, true, 14, false, true);
                        break;
                    case 2:
                        for(int k = 0; k < 3; ++k) {
                            this.drawTile(this.players[seat].melds[slot][1] - 1 + k, 35 + slot * 3 * 12 + k * 12, 290, true, 12, false, true);
                        }
                        break;
                    case 3:
                        for(int k = 0; k < 3; ++k) {
                            this.drawTile(this.players[seat].melds[slot][1], 35 + slot * 3 * 12 + k * 12, 290, true, 12, false, true);
                        }
                        break;
                    case 4:
                        for(int k = 0; k < 3; ++k) {
                            this.drawTile(this.players[seat].melds[slot][1], 35 + slot * 3 * 12 + k * 12, 290, true, 12, false, true);
                        }
                        this.drawTile(this.players[seat].melds[slot][1], 35 + slot * 3 * 12 + 12, 285, true, 14, false, true);
                }
            }
        }

    }

    /**
     * Draws the call menu: a bar, a white box for each enabled entry of players[0].options at
     * 17-pixel steps, a two-colour blinking frame around menuCursor, and a cancel label shown on
     * alternate pairs of frames.
     */
    private void drawSelector(int x, int y) {
        Renderer.drawRect((byte)1, x + 3, y + 15 - 2, 86, 17, true, 20, 5723991, 300);

        for(int idx = 0; idx < this.players[0].options.length; ++idx) {
            if (this.players[0].options[idx]) {
                Renderer.drawRect((byte)1, idx * 17 + 5 + x - 1, y + 15, 15, 15, true, 20, 16777215, 300);
            }
        }

        // The two outlines, 15 and 17 pixels, frame menuCursor at 17-pixel steps; entry 2 starts
        // at x + 35.
        Renderer.drawRect((byte)1, this.menuCursor * 17 + 5 + x - 4, y + 15 - 3, 15, 15, false, 20, Game.frameCount % 4 > 1 ? 6663482 : 16776960, 301);
        Renderer.drawRect((byte)1, this.menuCursor * 17 + 4 + x - 4, y + 14 - 3, 17, 17, false, 20, Game.frameCount % 4 > 1 ? 6663482 : 16776960, 301);
        Renderer.drawImage(7, x - 3, y + 5 - 2, 20, (byte)0, 300);
        if (Game.frameCount % 4 > 1) {
            Renderer.drawRect((byte)1, 198, 298, 40, 20, true, 20, 16408395, 13);
            Renderer.drawRect((byte)1, 198, 298, 40, 20, false, 20, 16180040, 13);
            Renderer.drawOutlinedString((byte)4, "取消", 218, 316, 33, 4538112, 16578304, 301);
        }

    }

    /**
     * Draws the dice throw. Frames 0-1, 2-3 and 4-5 move a tumbling die image one step down and
     * left from the right edge toward the center; from frame 6 the two faces are shown and their
     * parity stored.
     */
    private static void drawDiceRoll() {
        Renderer.drawRoundRect((byte)0, 8, 78, 224, 44, 30, 30, true, 20, 16777215, 100);
        Renderer.drawRoundRect((byte)0, 10, 80, 220, 40, 30, 30, true, 20, 16772557, 101);
        int color;
        if (diceRollTicks % 2 == 0) {
            color = 0;
        } else {
            color = 16711680;
        }

        Renderer.drawString((byte)4, "按中心键继续", 120, 90, 17, color, 102);
        int[][] faceRects = new int[][]{{0, 0, 18, 22}, {18, 0, 18, 22}, {36, 0, 18, 22}, {54, 0, 18, 22}, {72, 0, 18, 22}, {90, 0, 18, 22}};
        // x2 is the right-edge position, x3 the centered one and y4 the bottom one; the faces are
        // 18x22 cells of image 50.
        int x2 = 240 - Renderer.getImage(47).getWidth();
        int x3 = (240 - Renderer.getImage(47).getWidth()) / 2;
        int y4 = 240 - Renderer.getImage(47).getHeight();
        // Three equal steps between the start and end positions; each tumbling frame moves one
        // step left and down.
        int gapX = (x2 - x3) / 3;
        int gapY = (y4 - 80) / 3;
        if (diceRollTicks < 2) {
            Renderer.drawImage(47, x2, 80, 20, (byte)0, 102);
        }

        if (diceRollTicks >= 2 && diceRollTicks < 4) {
            Renderer.drawImage(48, x2 - gapX, gapY + 80, 20, (byte)0, 102);
        }

        if (diceRollTicks >= 4 && diceRollTicks < 6) {
            Renderer.drawImage(49, x2 - (gapX << 1), 80 + (gapY << 1), 20, (byte)0, 102);
        }
        // From frame 6 on the result stays on screen, and diceParity is written again each frame
        // from the same faces.
        if (diceRollTicks >= 6) {
            int sum = firstDieFace + secondDieFace;
            // firstDieFace and secondDieFace must be 0..5 to index the six face regions.
            Renderer.drawRegion(50, x3, y4, faceRects[firstDieFace][0], faceRects[firstDieFace][1], faceRects[firstDieFace][2], faceRects[firstDieFace][3], 20, (byte)0, 102);
            Renderer.drawRegion(50, x3 + 18, y4 + 22, faceRects[secondDieFace][0], faceRects[secondDieFace][1], faceRects[secondDieFace][2], faceRects[secondDieFace][3], 20, (byte)0, 102);
            // parity of the two faces
            if (sum % 2 == 0) {
                diceParity = 0;
            } else {
                diceParity = 1;
            }
        }

        diceRollTicks++;
    }

    /**
     * Draws the outcome of the parity guess. After a correct guess it plays four star frames over
     * ticks 0 to 9; it then draws the message on one line or three, with a two-colour blink.
     */
    private void drawGuessResult() {
        Renderer.drawRoundRect((byte)0, 8, 78, 224, 164, 30, 30, true, 20, 16777215, 100);
        Renderer.drawRoundRect((byte)0, 10, 80, 220, 160, 30, 30, true, 20, 16772557, 101);
        int color;
        if (guessResultTicks % 2 == 0) {
            color = 0;
        } else {
            color = 16711680;
        }

        if (guessResult == 0) {
            message = "获得了一个幸运星,按*键使用技能";
            // Frame 2 is held for four ticks and the others for two; from tick 10 on, no star
            // frame is drawn.
            if (guessResultTicks < 2) {
                drawCenterFrame(0);
            }

            if (guessResultTicks >= 2 && guessResultTicks < 4) {
                drawCenterFrame(1);
            }

            if (guessResultTicks >= 4 && guessResultTicks < 8) {
                drawCenterFrame(2);
            }

            if (guessResultTicks >= 8 && guessResultTicks < 10) {
                drawCenterFrame(3);
            }
        } else {
            message = "你猜错了!送给对手一个幸运星";
        }

        // Long messages are split into three rows of promptWrapWidth characters; the message must be at
        // least twice promptWrapWidth long or the second substring throws.
        if (message.length() > this.promptWrapWidth) {
            Renderer.drawString((byte) 4, message.substring(0, this.promptWrapWidth), 120, 90, 17, color, 102);
            Renderer.drawString((byte)4, message.substring(this.promptWrapWidth, this.promptWrapWidth << 1), 120, 115, 17, color, 102);
            Renderer.drawString((byte)4, message.substring(this.promptWrapWidth << 1), 120, 140, 17, color, 102);
        } else {
            Renderer.drawString((byte)4, message, 120, 90, 17, color, 5);
        }
        guessResultTicks++;
    }


    /**
     * Draws the parity prompt: two options, an arrow on the one in parityGuess, and a blinking
     * prompt text.
     */
    private void drawParityChoice() {
        Renderer.drawRoundRect((byte) 0, 8, 78, 224, 164, 30, 30, true, 20, 0xFFFFFF, 100);
        Renderer.drawRoundRect((byte) 0, 10, 80, 220, 160, 30, 30, true, 20, 0xFFEDCD, 101);

        // Left option x: for a 92-pixel-wide image 9, (240 - 46) / 3 = 64. The right option sits
        // at twice that plus a quarter of the width.
        int x = (240 - Renderer.getImage(9).getWidth() / 2) / 3;

        // The arrow moves between the two options, and each option shows its highlighted frame (0
        // or 46) or its plain frame (23 or 69). The parityPromptTicks % 4 term nudges the arrow left by 0
        // to 3 pixels as an animation.
        switch (parityGuess) {
            case 0:
                Renderer.drawImage(8/*箭头*/, x - Renderer.getImage(8).getWidth() - 5 - (parityPromptTicks % 4), 240, 36, (byte) 0, 102);
                Renderer.drawRegion(9, x, 240, 0, 0, 23, 25, 36, (byte) 0, 102);
                Renderer.drawRegion(9, (x << 1) + Renderer.getImage(9).getWidth() / 4, 240, 69, 0, 23, 25, 36, (byte) 0, 102);
                break;

            case 1:
                Renderer.drawImage(8/*箭头*/, (x << 1) + Renderer.getImage(9).getWidth() / 4 - Renderer.getImage(8).getWidth() - 5 - (parityPromptTicks % 4), 240, 36, (byte) 0, 102);
                Renderer.drawRegion(9, x, 240, 23, 0, 23, 25, 36, (byte) 0, 102);
                Renderer.drawRegion(9, (x << 1) + Renderer.getImage(9).getWidth() / 4, 240, 46, 0, 23, 25, 36, (byte) 0, 102);
                break;
        }

        // The prompt colour alternates between black and red on every call, because parityPromptTicks is
        // advanced once per draw.
        int col = (parityPromptTicks % 2 == 0) ? 0x000000 : 0xff0000;

        // The prompt is split after promptWrapWidth characters onto two lines; when it fits, it is drawn
        // once near the top at y 7 with priority 5.
        String str = "选择单双有机会赢取幸运星";
        if (str.length() > promptWrapWidth) {
            Renderer.drawString((byte) 4, str.substring(0, promptWrapWidth), 240 / 2, 90, 17, col, 102);
            Renderer.drawString((byte) 4, str.substring(promptWrapWidth), 240 / 2, 115, 17, col, 102);
        } else Renderer.drawString((byte) 4, str, 240 / 2, 7, 17, col, 5);

        parityPromptTicks++;
    }

    /**
     * Draws tile id at (x, y) plus the scroll offset. Ids below 34 draw the face from sheet 28
     * (big) or 27 (small) at column id % 9 and row id / 9, and the frame one layer below. Ids 34
     * and up draw only a back. Example: small id 13 reads from x 48, y 23, or y 28 when down.
     */
    public final void drawTile(int id, int x, int y, boolean down, int priority, boolean big, boolean reverse) {
        if(!big) {
            tileWidth = 12;
            tileHeight = 18;
            cellGap = 5;
        }
        else {
            tileWidth = 20;
            tileHeight = 30;
            cellGap = 6;
        }

        // Face rows are tileHeight + cellGap apart, and the lower variant is used when down or
        // reverse. The frame column is 4 for reverse, 1 for down and 0 otherwise; backs use column
        // 3 when down and 2 when not.
        if (id < 34) {
            Renderer.drawRegion(big ? 28 : 27,  Game.scrollX + x, Game.scrollY + y, (id % 9) * tileWidth,
                    (id / 9) * (tileHeight + cellGap) + ((reverse || down) ? cellGap : 0), tileWidth, tileHeight, 36, (byte) 0, priority);
            Renderer.drawRegion(big ? 2 : 0, Game.scrollX + x, Game.scrollY + y, (reverse ? 4 * tileWidth : (down ? tileWidth : 0)), 0, tileWidth, tileHeight, 36, (byte) 0, priority - 1);
        } else
            Renderer.drawRegion(big ? 2 : 0, Game.scrollX + x, Game.scrollY + y, (down ? 3 * tileWidth : 2 * tileWidth), 0, tileWidth, tileHeight, 36, (byte) 0, priority);

        // restore the default tile size for the current table
        if(playerCount == 2) {
            tileWidth = 12;
            tileHeight = 18;
            cellGap = 5;
        }
        else {
            tileWidth = 20;
            tileHeight = 30;
            cellGap = 6;
        }
    }

    /**
     * Draws the local hand with the cursor. Tiles with index above 6 sit on an upper row, 30
     * pixels higher. In state 3 both chowPositions entries are raised as selected; otherwise only cursorSlot
     * is raised. The lone drawnTile tile is drawn at the right edge.
     */
    private void drawHand(int cursorSlot, int offsetX, int offsetY, int obj) {
        // tileWidth and tileHeight are set to 20x30 before each drawTile call, because drawTile
        // restores the two-player size of 12x18.
        tileWidth = 20;
        tileHeight = 30;

        if (playerCount == 2) {
            int i = 0, handShift = 0;
            // i is always 0 here; handShift shifts the two-player hand by playerHandX.
            handShift = playerHandX;
            // Tiles are drawn from last to first. A selected tile is raised 5 pixels: y offset 36
            // instead of 31 on the upper row, 6 instead of 1 on the lower.
            for (int k = players[i].tileCount - 1; k > -1; k--) {
                if(k > 6){
                    tileWidth = 20;
                    tileHeight = 30;

                    drawTile(players[i].hand[k], offsetX + (k + 7 - players[i].tileCount) * tileWidth + handShift, offsetY + 320 - ((state == 3 ? (chowPositions[0] == k || chowPositions[1] == k) : cursorSlot == k) ? 36 : 31), false, 10, true, false);
                }
                else {
                    tileWidth = 20;
                    tileHeight = 30;

                    // Short hands are right-aligned on the lower row by skipping 7 - tileCount slots;
                    // for example, tileCount 4 starts k = 0 in slot 3.
                    drawTile(players[i].hand[k], offsetX + handShift + ((players[i].tileCount < 7 ? 7 - players[i].tileCount : 0) + k) * tileWidth, offsetY + 320 - ((state == 3 ? (chowPositions[0] == k || chowPositions[1] == k) : cursorSlot == k) ? 6 : 1), false, 10, true, false);
                }
            }

            // On screen 6 the cursor rows are worked out from tileHeight; the other screens use
            // fixed y values of 254 and 285 plus offsetY.
            if (state == 6) {
                tileWidth = 20;
                tileHeight = 30;

                // When cursorSlot is past the hand and a drawn tile exists, the cursor points at the
                // separate tile in the rightmost 20-pixel column.
                if (cursorSlot >= players[i].tileCount && players[i].drawnTile >= 0) {
                    cursorX = (240 - tileWidth) + 4;
                    cursorY = 319 - tileHeight - 2;
                } else {
                    if(cursorSlot > 6){
                        cursorX = (cursorSlot + 7 - players[i].tileCount) * 20 + 4 + offsetX + handShift;
                        cursorY = offsetY + 286 - tileHeight - 2;
                    }
                    else {
                        cursorX = offsetX + handShift + ((players[i].tileCount < 7 ? 7 - players[i].tileCount : 0) + cursorSlot) * 20+ 4;
                        cursorY = offsetY + 320 - 8 - 25 - 2;
                    }
                }

                Renderer.drawRegion(5, offsetX +cursorX, cursorY + offsetY, (Game.frameCount % 2) * 15, 0, 15, 16, 36, (byte) 0, 30);
            } else {
                if (cursorSlot >= players[i].tileCount && players[i].drawnTile >= 0) {
                    cursorX = 224;
                    cursorY = 287;
                } else {
                    if(cursorSlot > 6){
                        cursorX = (cursorSlot + 7 - players[i].tileCount) * 20 + 4 + offsetX + handShift;
                        cursorY = offsetY + 254;
                    }
                    else {
                        cursorX = offsetX + handShift + ((players[i].tileCount < 7 ? 7 - players[i].tileCount : 0) + cursorSlot) * 20+ 4;
                        cursorY = offsetY + 320 - 8 - 25 - 2;
                    }
                }

                // In selection state 3 a second cursor marks chowPositions[1], using the same row
                // split as the tiles.
                if(state == 3){
                    if(chowPositions[1] > 6){
                        secondCursorX = offsetX + handShift + (7 + chowPositions[1] - players[i].tileCount) * 20 + 4;
                        secondCursorY = offsetY + 320 - 34 -30- 2;
                    }
                    else {
                        secondCursorX = offsetX + handShift + ((players[i].tileCount < 7 ? 7 - players[i].tileCount : 0) + chowPositions[1]) * 20 + 4;
                        secondCursorY = offsetY + 320 - 8 - 25 - 2;
                    }
                    Renderer.drawRegion(5, secondCursorX, secondCursorY, (Game.frameCount % 2) * 15, 0, 15, 16, 36, (byte) 0, 80);
                }
                Renderer.drawRegion(5, cursorX, cursorY, (Game.frameCount % 2) * 15, 0, 15, 16, 36, (byte) 0, 80);
            }
        } else {
            // Three- and four-seat hand: the same two-row layout, without the playerHandX shift.
            for (int k = 0; k < players[0].tileCount; k++) {
                if(k > 6){
                    tileWidth = 20;
                    tileHeight = 30;

                    drawTile(players[0].hand[k], offsetX + (k + 7 - players[0].tileCount) * tileWidth, offsetY + 320 - ((state == 3 ? (chowPositions[0] == k || chowPositions[1] == k) : cursorSlot == k) ? 36 : 31), false, 10, playerCount == 4 || playerCount == 3, false);
                }
                else {
                    tileWidth = 20;
                    tileHeight = 30;

                    drawTile(players[0].hand[k], offsetX + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + k) * tileWidth, offsetY + 320 - ((state == 3 ? (chowPositions[0] == k || chowPositions[1] == k) : cursorSlot == k) ? 6: 1), false, 10, playerCount == 4 || playerCount == 3, false);
                }
            }

            if (cursorSlot >= players[0].tileCount && players[0].drawnTile >= 0) {
                cursorX = (240 - tileWidth) + 4;
                cursorY = 319 - tileHeight - 2;
            } else {
                if(cursorSlot > 6){
                    cursorX = (cursorSlot + 7 - players[0].tileCount) * tileWidth + 4 + offsetX;
                    cursorY = offsetY + 286 - tileHeight - 2;
                }
                else {
                    cursorX = offsetX + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + cursorSlot) * tileWidth+ 4;
                    cursorY = offsetY + 320 - 8 - 25 - 2;
                }
            }

            if(state == 3){
                if(chowPositions[1] > 6){
                    secondCursorX = offsetX + (7 + chowPositions[1] - players[0].tileCount) * tileWidth + 4;
                    secondCursorY = offsetY + 320 - 34-tileHeight - 2;
                }
                else {
                    secondCursorX = offsetX + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + chowPositions[1]) * tileWidth+ 4;
                    secondCursorY = offsetY + 320 - 8 - 25 - 2;
                }
                Renderer.drawRegion(5, secondCursorX, secondCursorY, (Game.frameCount % 2) * 15, 0, 15, 16, 36, (byte) 0, 30);
            }
            Renderer.drawRegion(5, cursorX, cursorY, (Game.frameCount % 2) * 15, 0, 15, 16, 36, (byte) 0, 30);
        }

        // The tile is raised only when the cursor index equals tileCount, which is the slot just past
        // the hand.
        if (players[0].drawnTile >= 0) {
            tileWidth = 20;
            tileHeight = 30;
            drawTile(players[0].drawnTile, offsetX + 240 - tileWidth, offsetY + 320 - ((cursorSlot == players[0].tileCount) ? 6 : 1), false, 10, true, false);
        }
    }

    /**
     * Draws the seat chooser with four portraits in a staggered zigzag, each overlapping the
     * previous by 20 pixels. characterCursor picks the arrow, the two side images and the bodyStats
     * lines.
     */
    private void drawCharacterChoice() {
        Renderer.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0, 0);

        Renderer.drawImage(4, 0, 0, 20, (byte) 0, 0);

        // Four portraits of width w overlapping by 20 span 4w - 60 pixels, and x centers that
        // span; w = 50 gives 50.
        int x = (240 - ((Renderer.getImage(16).getWidth()) << 2) + 60) / 2;
        Renderer.drawImage(16, x, 20, 20, (byte) 0, 5);
        Renderer.drawRegion(18, x + 7, 20 + 7, 0 , 0, 53, 51, 20, (byte) 0, 5);
        Renderer.drawImage(16, x + Renderer.getImage(16).getWidth() - 20, 20 + Renderer.getImage(16).getHeight() - 20, 20, (byte) 0, 5);
        Renderer.drawRegion(18,x + Renderer.getImage(16).getWidth() - 20 + 7, 20 + Renderer.getImage(16).getHeight() - 20 + 7, 53 , 0, 53, 51, 20, (byte) 0, 5);
        Renderer.drawImage(16, x + ((Renderer.getImage(16).getWidth()) << 1) - 40, 20, 20, (byte) 0, 5);
        Renderer.drawRegion(18, x + ((Renderer.getImage(16).getWidth()) << 1) - 40 + 7, 20 + 7, 2*53 , 0, 53, 51, 20, (byte) 0, 5);
        Renderer.drawImage(16, x + Renderer.getImage(16).getWidth() * 3 - 60, 20 + Renderer.getImage(16).getHeight() - 20, 20, (byte) 0, 5);
        Renderer.drawRegion(18, x + Renderer.getImage(16).getWidth() * 3 - 60 + 7, 20 + Renderer.getImage(16).getHeight() - 20 + 7, 3*53 , 0, 53, 51, 20, (byte) 0, 5);

        switch (characterCursor) {
            case 0:
                Renderer.drawImage(8, x + 3, 20 + Renderer.getImage(16).getHeight() / 2, 24, (byte) 0, 5);

                Renderer.drawImage(33, 240 - Renderer.getImage(33).getWidth(), 290, 36, (byte) 0, 5);
                Renderer.drawImage(42, 240 - Renderer.getImage(42).getWidth(), 300, 36, (byte) 0, 5);
                for (int i = 0; i < bodyStats[0].length; i++)
                    Renderer.drawString((byte) 4, bodyStats[0][i], 20, 20 + (Renderer.getImage(16).getHeight() << 1) - 20 + 5 + (i * 30), 20, 0, 5);
                break;

            case 1:
                Renderer.drawImage(8, x + Renderer.getImage(16).getWidth() - 20 + 3, 20 + Renderer.getImage(16).getHeight() / 2 + Renderer.getImage(16).getHeight() - 20, 24, (byte) 0, 5);

                Renderer.drawImage(35, 240 - Renderer.getImage(35).getWidth(), 290, 36, (byte) 0, 5);
                Renderer.drawImage(43, 240 - Renderer.getImage(43).getWidth(), 300, 36, (byte) 0, 5);
                for (int i = 0; i < bodyStats[1].length; i++)
                    Renderer.drawString((byte) 4, bodyStats[1][i], 20, 20 + (Renderer.getImage(16).getHeight() << 1) - 20 + 5 + (i * 30), 20, 0, 5);
                break;

            case 2:
                Renderer.drawImage(8, x + ((Renderer.getImage(16).getWidth() << 1) - 40) + 3, 20 + Renderer.getImage(16).getHeight() / 2, 24, (byte) 0, 5);

                Renderer.drawImage(37, 240 - Renderer.getImage(37).getWidth(), 290, 36, (byte) 0, 5);
                Renderer.drawImage(44, 240 - Renderer.getImage(44).getWidth(), 300 , 36, (byte) 0, 5);
                for (int i = 0; i < bodyStats[2].length; i++)
                    Renderer.drawString((byte) 4, bodyStats[2][i], 20, 20 + (Renderer.getImage(16).getHeight() << 1) - 20 + 5 + (i * 30), 20, 0, 5);
                break;

            case 3:
                Renderer.drawImage(8, x + Renderer.getImage(16).getWidth() * 3 - 60 + 3, 20 + Renderer.getImage(16).getHeight() / 2 + Renderer.getImage(16).getHeight() - 20, 24, (byte) 0, 5);

                Renderer.drawImage(39, 240 - Renderer.getImage(39).getWidth(), 290 , 36, (byte) 0, 5);
                Renderer.drawImage(45, 240 - Renderer.getImage(45).getWidth(), 300 , 36, (byte) 0, 5);
                for (int i = 0; i < bodyStats[3].length; i++)
                    Renderer.drawString((byte) 4, bodyStats[3][i], 20, 20 + (Renderer.getImage(16).getHeight() << 1) - 20 + 5 + (i * 30), 20, 0, 5);
                break;
        }

        // While pickPending is set the screen stays up for six more frames before the choice is
        // applied. pickDelayTicks only counts while pending, so without a pending reset this returns
        // every frame.
        if (pickPending) pickDelayTicks++;
        if(pickDelayTicks < 5 + 1) return;
        pickDelayTicks = 0;
        pickPending = false;

        // Copies the recorded slot picks into seatCharacters[1..playerIndex]; playerTypes holds -1 for an empty
        // pick, which becomes 0.
        for(int i = 1; i < playerIndex + 1; i++)
            seatCharacters[i] = playerTypes[i - 1] + 1;

        textScrollOffset = 0;
        playerIndex = 0;

        // Leaves the chooser by setting game state 1.
        Game.setState((byte) 1);
    }

    /**
     * Draws the discard areas. The bottom strip belongs to player 0, six per row. The player with
     * seat 2 is drawn at the top only in four-player games. Seat 1 is on the right and the last
     * side on the left, four per row; that last side is seat 3 with four players and seat 2
     * otherwise.
     */
    private void drawDiscardPages(int offsetX, int offsetY) {
        // drawBoard repaints the table first, so these pages replace the normal hand view.
        drawBoard();

        int cellCount = players[0].discards.length;
        for (int i = 0; i < cellCount; i++) {
            // A -1 cell ends the list; setting i to cellCount exits the loop.
            if (players[0].discards[i] == -1) i = cellCount;
            else {
                // Page 10 keeps rows 0 and 1 of each six-wide strip; page 5 keeps rows 2 and up
                // and moves them to the top. For example, cell 14 on page 5 lands in row 0, column
                // 2, 24 pixels from the left.
                if (layoutType == 10 && i / 6 >= 2 || layoutType == 5 && i / 6 < 2) continue;

                boolean high = false;
                // A cell is drawn reversed when its index is listed in claimedDiscards.
                for (int j = 0; j < players[0].claimedDiscards.length; j++)
                    if (i == players[0].claimedDiscards[j]) high = true;
                drawTile(players[0].discards[i], offsetX + 53 + ((i % 6 == 0) ? 0 : (i % 6) * 12), offsetY + 172 + 18 + (layoutType == 5 ? ((i - 12) / 6 ) * 18 : (i / 6) * 18), true, 10, false, high);
            }
        }

        // The top strip is searched only with four seats; it is drawn for the last Piece whose
        // seat field is 2.
        if (playerCount == 4) {
            cellCount = 0;
            int drawer = 0;
            for (int i = 0; i < players.length; i++)
                if (players[i].seat == 2) {
                    cellCount = players[i].discards.length;
                    drawer = i;
                }

            for (int i = 0; i < cellCount; i++) {
                if (players[drawer].discards[i] == -1) i = cellCount;
                else {
                    if (layoutType == 10 && i / 6 >= 2 || layoutType == 5 && i / 6 < 2) continue;

                    boolean high = false;
                    for (int j = 0; j < players[drawer].claimedDiscards.length; j++)
                        if (i == players[drawer].claimedDiscards[j]) high = true;
                    drawTile(players[drawer].discards[i], offsetX + 53 + ((i % 6 == 0) ? 0 : (i % 6) * 12), offsetY + 18 + (layoutType == 5 ? ((i - 12) / 6 ) * 18 : (i / 6) * 18), true, 10, false, high);
                }
            }
        }

        cellCount = 0;
        int drawer = 0;
        for (int i = 0; i < players.length; i++)
            if (players[i].seat == 1) {
                cellCount = players[i].discards.length;
                drawer = i;
            }

        for (int i = 0; i < cellCount; i++) {
            if (players[drawer].discards[i] == -1) i = cellCount;
            else {
                // Side strips are four wide with three rows per page, so page 10 keeps cells 0 to
                // 11 and page 5 the rest.
                if (layoutType == 10 && i / 4 >= 3 || layoutType == 5 && i / 4 < 3) continue;

                boolean high = false;
                for (int j = 0; j < players[drawer].claimedDiscards.length; j++)
                    if (i == players[drawer].claimedDiscards[j]) high = true;
                drawTile(players[drawer].discards[i], offsetX + 128 + ((i % 4 == 0) ? 0 : (i % 4) * 12), offsetY + 72 + 18 + (layoutType == 5 ? ((i - 12) / 4 ) * 18 : (i / 4) * 18), true, 10, false, high);
            }
        }

        cellCount = 0;
        drawer = 0;
        for (int i = 0; i < players.length; i++)
            if (players[i].seat == (playerCount == 4 ? 3 : 2)) {
                cellCount = players[i].discards.length;
                drawer = i;
            }

        for (int i = 0; i < cellCount; i++) {
            if (players[drawer].discards[i] == -1) i = cellCount;
            else {
                if (layoutType == 10 && i / 4 >= 3 || layoutType == 5 && i / 4 < 3) continue;

                boolean high = false;
                for (int j = 0; j < players[drawer].claimedDiscards.length; j++)
                    if (i == players[drawer].claimedDiscards[j]) high = true;
                drawTile(players[drawer].discards[i], offsetX + ((i % 4 == 0) ? 0 : i % 4 * 12), offsetY + 72 + 18 + (layoutType == 5 ? ((i - 12) / 4 ) * 18 : (i / 4) * 18), true, 10, false, high);
            }
        }

        // Outlines of each discard strip; the top one is drawn only with four seats.
        Renderer.drawRect((byte) 1,offsetX + 53, offsetY + 172, 72, 36, false, 20, 0xFFFFFF, 3);
        Renderer.drawRect((byte) 1,offsetX, offsetY + 72, 48, 54, false, 20, 0xFFFFFF, 3);
        Renderer.drawRect((byte) 1,offsetX + 128, offsetY + 72, 48, 54, false, 20, 0xFFFFFF, 3);

        if (playerCount == 4) Renderer.drawRect((byte) 1,offsetX + 53, offsetY, 72, 36, false, 20, 0xFFFFFF, 3);

        // Soft-key labels at the bottom corners for paging and going back.
        Renderer.drawString((byte) 4, "翻页", offsetX, offsetY + 320, 36, 0xFFFF00, 10);
        Renderer.drawString((byte) 4, "返回", offsetX + (240 - 30), offsetY + 320, 36, 0xFFFF00, 10);
    }

    /**
     * Draws the melds of the given seat. Player 0 (seat 0) encodes each meld as a kind and a tile in
     * melds. Kind 1 is shown as three tile-35 backs plus one raised face. Kind 2 is a run
     * n-1..n+1. Kinds 3 and 4 are triplets, and kind 4 adds a fourth raised tile. Two melds share
     * a row, three tiles apart, and the first two melds sit on the upper row.
     */
    private void drawGroups(int seat, int offsetX, int offsetY) {
        int i = seat;

        int[] meldTiles = null;
        for (int k = 0; k < players[i].meldCount; k++) {
            int n = players[i].melds[k][1];
            // The branch depends on the Piece seat field, not on the array index.
            switch (players[i].seat) {
                case 0:
                    // meldTiles stays null for any kind other than 1 to 4, and the loop below would then
                    // fail.
                    switch (players[i].melds[k][0]) {
                        case 1:
                            meldTiles = new int[]{35, 35, 35};
                            tileWidth = 20;
                            tileHeight = 30;

                            // The raised face sits one tile in and 5 pixels above its row. Odd
                            // melds start three tiles to the right; melds 0 and 1 use the upper
                            // row (31 up) and melds 2 and 3 the lower row.
                            drawTile(n, offsetX + playerHandX + (k % 2 == 0 ? 0 : 3 * tileWidth)+ (tileWidth), offsetY + 320 - (k < 2 ? 31 : 1) - 5, true, 12, true, true);
                            break;

                        case 2:
                            meldTiles = new int[]{n - 1, n, n + 1};
                            break;

                        case 3:
                        case 4:
                            meldTiles = new int[]{n, n, n};
                            if(players[i].melds[k][0] == 4) {
                                tileWidth = 20;
                                tileHeight = 30;

                                drawTile(n, offsetX + playerHandX + (k % 2 == 0 ? 0 : 3 * tileWidth)+ (tileWidth), offsetY + 320 - (k < 2 ? 31 : 1) - 5, true, 12, true, true);
                            }
                            break;
                    }

                    for (int j = 0; j < meldTiles.length; j++) {
                        tileWidth = 20;
                        tileHeight = 30;

                        drawTile(meldTiles[j], offsetX + playerHandX + (k % 2 == 0 ? 0 : 3 * tileWidth) + j* tileWidth, offsetY + 320 - (k < 2 ? 31 : 1), true, 10, true, true);
                    }

                    break;

                case 1:
                    // Other seats store their melds as explicit tile lists in meldTiles, one row per
                    // meld.
                    for (int j = 0; j < players[i].meldTiles[k].length; j++) {
                        tileWidth = 20;
                        tileHeight = 30;

                        // Seat 1 stacks one meld per row, from y 30 downward at opponentHandX.
                        drawTile(players[i].meldTiles[k][j], offsetX + opponentHandX + j*tileWidth, offsetY + (0 + k * tileHeight + tileHeight), true, 12, true, false);
                    }
                    break;

                case 2:
                    for (int j = 0; j < players[i].meldTiles[k].length; j++) {
                        tileWidth = 20;
                        tileHeight = 30;

                        // With four seats, seat 2 draws at the top from x 67; with three, it draws
                        // on the left starting at y 72.
                        drawTile(players[i].meldTiles[k][j], offsetX + (playerCount == 4 ? 67 : 0) + j* tileWidth, offsetY + (playerCount == 4 ? 0 : 72) + k * tileHeight + tileHeight, true, 10, true, false);
                    }
                    break;

                case 3:
                    for (int j = 0; j < players[i].meldTiles[k].length; j++) {
                        tileWidth = 20;
                        tileHeight = 30;

                        drawTile(players[i].meldTiles[k][j], offsetX + j * tileWidth, offsetY + 72 + k * tileHeight + tileHeight, true, 10, true, false);
                    }
                    break;
            }
        }

        // Screen 7 draws the result screen instead, so the board is repainted only on other
        // screens.
        if(state != 7) drawBoard();
        // With three or four seats and a seat other than 0, three white blocks are drawn and the
        // bonus tiles are listed along y 103.
        if(seat != 0 && playerCount != 2) {
            Renderer.drawRect((byte) 1,offsetX + 67, offsetY, 36, 72, true, 20, 0xFFFFFF, 3);
            Renderer.drawRect((byte) 1,offsetX, offsetY + 72, 36, 72, true, 20, 0xFFFFFF, 3);
            Renderer.drawRect((byte) 1,offsetX + 140, offsetY + 72, 36, 72, true, 20, 0xFFFFFF, 3);

            for (int k = 0; k < extraTiles.length; k++)
                if (extraTiles[k] >= 0){
                    tileWidth = 20;
                    tileHeight = 30;

                    drawTile(extraTiles[k], 64 + k * tileWidth, 103, true, 100, true, false);
                    System.out.println("gggggggggggggg");
                }
        }
    }

    // scrolls the text upward, eight characters per line, drawing only the lines inside the visible band
    public final void drawScrollingText(String text, int x, int y, int color, int font, int anchor, int offset, int maxLines, int textOption) {
        final int length = text.length();
        int lines = text.length() / 8 + 1;

        // textScrollOffset moves two pixels upward per call and is shared state, so it must be zeroed
        // before starting new text.
        textScrollOffset -= 2;
        for (int line = 0; line < lines; line++) {
            // A line's y is 194 + line * 20 + offset, and it is drawn only while that lies in
            // 94..174; the second test is the same as y <= 174.
            if (194 + line * 20 + textScrollOffset >= 94 && line * 20 + textScrollOffset + 20 <= 0) {
                // Each line holds characters 8 * line up to 8 * line + 8, cut at the text length;
                // a 20-character text gives lines of 8, 8 and 4.
                Renderer.drawString((byte) 4, text.substring(line << 3, length < (line + 1) << 3 ? length : (line + 1) << 3), 49, 194 + line * 20 + textScrollOffset, 20, 0, 101);
                if (line == lines - 1 && 194 + line * 20 + textScrollOffset < 99) {
                    textScrollOffset = 0;
                }
            }
        }
    }


    /**
     * Draws discards. With two seats it shows full rows of nine: the local ones left to right at y
     * 218, the opponent's right to left at y 128, each second row 30 pixels further from the
     * center. With more seats it shows only each seat's last discard.
     */
    private void drawDiscards(int x, int y) {
        boolean claimed;
        int i;
        int j;
        if (playerCount == 2) {

            for (i = 0; i < players[0].discards.length; i++) {
                claimed = false;

                // A cell is flagged when its index appears anywhere in claimedDiscards. Duplicates in claimedDiscards
                // have no further effect.
                for (j = 0; j < players[0].claimedDiscards.length; j++) {
                    if (i == players[0].claimedDiscards[j]) {
                        claimed = true;
                    }
                }

                if (players[0].discards[i] == -1) {
                    i = players[0].discards.length;
                } else {
                    tileWidth = 20;
                    tileHeight = 30;
                    // Cell 10 goes to column 1 of the second row: x + 40, y + 248.
                    drawTile(players[0].discards[i], x + tileWidth + (i > 8 ? i - 9 : i) * tileWidth, y + 168 + 50 + (i > 8 ? tileHeight : 0), true, 10, true, claimed);
                }
            }

            for (i = 0; i < players[1].discards.length; i++) {
                claimed = false;

                for (j = 0; j < players[1].claimedDiscards.length; j++) {
                    if (i == players[1].claimedDiscards[j]) {
                        claimed = true;
                    }
                }

                if (players[1].discards[i] == -1) {
                    i = players[1].discards.length;
                } else {
                    tileWidth = 20;
                    tileHeight = 30;
                    // The opponent's row runs leftward from x 200; cell 10 lands at x 180, y 98.
                    drawTile(players[1].discards[i], x + 240 - (tileWidth << 1) - (i > 8 ? i - 9 : i) * tileWidth, y + 68 + 60 - (i > 8 ? tileHeight : 0), true, 10, true, claimed);
                }
            }
        } else {
            // With more than two players only each seat's lastDiscard tile is drawn, placed by the
            // seat value. Seats whose lastDiscard is -1 are skipped.
            for (i = 0; i < players.length; i++) {
                if (players[i].lastDiscard != -1) {
                    switch (players[i].seat) {
                        case 0:
                            // In state 2 the own seat's lastDiscard tile is hidden.
                            if (state != 2) {
                                drawTile(players[i].lastDiscard, x + 74, y + 143, true, 20, true, false);
                            }
                            break;
                        case 1:
                            drawTile(players[i].lastDiscard, x + 129, y + 131, true, 10, true, false);
                            break;
                        case 2:
                            if (playerCount == 4) {
                                drawTile(players[i].lastDiscard, x + 74, y + 118, true, 10, true, false);
                            } else {
                                drawTile(players[i].lastDiscard, x + 24, y + 131, true, 10, true, false);
                            }
                            break;
                        case 3:
                            drawTile(players[i].lastDiscard, x + 24, y + 131, true, 10, true, false);
                    }
                }
            }
        }

    }

    // Expands the per-suit counts into a flat tile list; each suit is offset by 9.
    private void sortHand(int seat) {
        Piece p = players[seat];
        // tileCount doubles as the write cursor and, afterwards, as the number of valid entries in
        // hand. Entries past tileCount are left from earlier rebuilds and must not be read.
        p.tileCount = 0;

        int i;
        // Suits fill the flat list in order: manCounts become 0..8, pinCounts 9..17, souCounts
        // 18..26, and honorCounts entries 27 and up. For example, manCounts[2]=2 and
        // pinCounts[0]=1 give hand [2, 2, 9] and tileCount 3.
        for (i = 0; i < p.manCounts.length; ++i) {
            for (runLength = 0; p.manCounts[i] - runLength > 0; ++runLength) {
                p.hand[p.tileCount] = i;
                ++p.tileCount;
            }
        }

        for (i = 0; i < p.pinCounts.length; ++i) {
            for (runLength = 0; p.pinCounts[i] - runLength > 0; ++runLength) {
                p.hand[p.tileCount] = i + 9;
                ++p.tileCount;
            }
        }

        for (i = 0; i < p.souCounts.length; ++i) {
            for (runLength = 0; p.souCounts[i] - runLength > 0; ++runLength) {
                p.hand[p.tileCount] = i + 18;
                ++p.tileCount;
            }
        }

        for (i = 0; i < p.honorCounts.length; ++i) {
            for (runLength = 0; p.honorCounts[i] - runLength > 0; ++runLength) {
                p.hand[p.tileCount] = i + 27;
                ++p.tileCount;
            }
        }

    }

    /**
     * Draws the hand of the local seat and, in two-player mode, the opponent's, plus the drawn
     * tile and meld rows. It calls sortHand for every seat first, so hand is always rebuilt from
     * the counts before it is read.
     */
    private void drawHands() {
        for (int i = 0; i < players.length; i++) {
            int baseX = Game.scrollX;
            int baseY = Game.scrollY;
            int seat = i;
            MahjongTable table = this;
            // The flat tile list is rebuilt from the counts on every frame, so tileCount and hand
            // always match the counts before drawing.
            sortHand(seat);
            switch (table.players[seat].seat) {
                case 0: {
                    // The cursor is active only on screens 2, 3, 5 and 6.
                    int highlight = table.state != 3 && table.state != 5 && table.state != 6 && table.state != 2 ? 0 : 1;
                    if (table.playerCount == 2) {

                        for (int k = 0; k < table.players[seat].tileCount; k++) {
                            // Up to 7 tiles go on the lower row. Tiles from index 7 on are drawn
                            // 30 pixels higher and shifted so that the upper row is right-aligned:
                            // k=7 with tileCount 9 lands in column 5.
                            if (k > 6) {
                                table.tileWidth = 20;
                                table.tileHeight = 30;
                                table.drawTile(table.players[seat].hand[k], baseX + table.playerHandX + (k + 7 - table.players[seat].tileCount) * table.tileWidth,
                                        baseY + 320 - (table.handCursor == k && highlight != 0 ? 36 : 31), table.pendingState == 7 && table.winnerSeat == seat, 10,
                                        true, false);
                            } else {
                                table.tileWidth = 20;
                                table.tileHeight = 30;
                                // When the seat has a meld in slot 0, no separate drawn tile,
                                // fewer than 7 tiles and a total of 2 mod 3, the lower row moves
                                // one tile right; a 5-tile hand is such a case.
                                table.drawTile(table.players[seat].hand[k],
                                        (table.players[seat].melds[0][0] != 0 && table.players[seat].drawnTile < 0 && table.totalTiles(seat) < 7
                                        && table.totalTiles(seat) % 3 == 2 ? table.tileWidth : 0) + baseX + table.playerHandX
                                        + ((table.players[seat].tileCount < 7 ? 7 - table.players[seat].tileCount : 0) + k) * table.tileWidth,
                                        baseY + 320 - (table.handCursor == k && highlight != 0 ? 6 : 1), table.pendingState == 7 && table.winnerSeat == seat, 10,
                                        true, false);
                            }
                        }

                        if (highlight != 0) {
                            table.tileWidth = 20;
                            table.tileHeight = 30;
                            // A handCursor at or beyond tileCount means the cursor sits on the
                            // separately drawn tile at drawnTile. In that case the cursor is
                            // parked at a fixed spot instead of over a hand column.
                            if (table.handCursor >= table.players[seat].tileCount && table.players[seat].drawnTile >= 0) {
                                table.cursorX = 218;
                                table.cursorY = 287;
                            } else if (table.handCursor > 6) {
                                table.cursorX = (7 + table.handCursor - table.players[seat].tileCount) * table.tileWidth + 4 + table.playerHandX;
                                table.cursorY = 254;
                            } else {
                                table.cursorX = (table.players[seat].melds[0][0] != 0 && table.players[seat].drawnTile < 0 && table.totalTiles(seat) < 7
                                        && table.totalTiles(seat) % 3 == 2 ? table.tileWidth : 0)
                                        + ((table.players[seat].tileCount < 7 ? 7 - table.players[seat].tileCount : 0) + table.handCursor) * table.tileWidth + 4 + table.playerHandX;
                                table.cursorY = 285;
                            }

                            Renderer.drawRegion(5, baseX + table.cursorX, baseY + table.cursorY, Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 30);
                        }
                    } else {
                        // Three- and four-seat layout: the same rows and shift, without
                        // playerHandX.
                        for (int k = 0; k < table.players[seat].tileCount; k++) {
                            if (k > 6) {
                                table.drawTile(table.players[seat].hand[k], baseX + (k + 7 - table.players[seat].tileCount) * table.tileWidth,
                                        baseY + 320 - (table.handCursor == k && highlight != 0 ? 36 : 31), table.pendingState == 7 && table.winnerSeat == seat, 10,
                                        table.playerCount == 4 || table.playerCount == 3, false);
                            } else {
                                table.drawTile(table.players[seat].hand[k],
                                        (table.players[seat].melds[0][0] != 0 && table.players[seat].drawnTile < 0 && table.totalTiles(seat) < 7
                                        && table.totalTiles(seat) % 3 == 2 ? table.tileWidth : 0) + baseX
                                        + ((table.players[seat].tileCount < 7 ? 7 - table.players[seat].tileCount : 0) + k) * table.tileWidth,
                                        baseY + 320 - (table.handCursor == k && highlight != 0 ? 6 : 1), table.pendingState == 7 && table.winnerSeat == seat, 10,
                                        table.playerCount == 4 || table.playerCount == 3, false);
                            }
                        }

                        if (table.handCursor >= table.players[seat].tileCount && table.players[seat].drawnTile >= 0) {
                            table.cursorX = 224;
                            table.cursorY = 287;
                        } else if (table.handCursor > 6) {
                            table.cursorX = (7 + table.handCursor - table.players[seat].tileCount) * table.tileWidth + 4;
                            table.cursorY = 254;
                        } else {
                            table.cursorX = (table.players[seat].melds[0][0] != 0 && table.players[seat].drawnTile < 0 && table.totalTiles(seat) < 7 && table.totalTiles(seat) % 3 == 2
                                    ? table.tileWidth : 0) + ((table.players[seat].tileCount < 7 ? 7 - table.players[seat].tileCount : 0) + table.handCursor) * table.tileWidth
                                    + 4;
                            table.cursorY = 285;
                        }

                        if (highlight != 0) {
                            Renderer.drawRegion(5, baseX + table.cursorX, baseY + table.cursorY, Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 30);
                        }
                    }

                    if (table.players[seat].drawnTile >= 0) {
                        // Animated marker over the drawn tile when the cursor sits on it
                        if (table.handCursor >= table.players[seat].tileCount && table.players[seat].drawnTile >= 0) {
                            if (animFrame % 4 == 0) {
                                Renderer.drawRegion(51, 208, 293, 0, 0, 32, 27, 20, (byte) 0, 5);
                                Renderer.drawRegion(51, 219, 293, 21 * (animFrame % 4), 27, 21, 17, 20, (byte) 0, 20);
                            } else {
                                Renderer.drawRegion(51, 208, 293, 32, 0, 32, 27, 20, (byte) 0, 5);
                                Renderer.drawRegion(51, 219, 298, 21 * (animFrame % 4), 27, 21, 17, 20, (byte) 0, 20);
                            }
                        }

                        animFrame++;
                        table.tileWidth = 20;
                        table.tileHeight = 30;
                        // The drawn tile sits apart at the right edge. It is raised when handCursor
                        // equals tileCount, that is, when the cursor sits on this tile.
                        table.drawTile(table.players[seat].drawnTile, baseX - 6 + 240 - table.tileWidth,
                                baseY + 320 - (table.handCursor == table.players[seat].tileCount && highlight != 0 ? 6 : 1), false, 10, true, false);
                    }

                    // The local seat's meld rows are drawn after its hand.
                    table.drawGroups(seat, Game.scrollX, Game.scrollY);
                    break;
                }
                case 1:
                    // With more than two players, seat 1 draws nothing in this loop. Only
                    // the own seat and two-player opponents get full hands.
                    if (table.playerCount == 2) {
                        for (int k = 0; k < table.players[seat].tileCount; k++) {
                            if (k > 6) {
                                table.tileWidth = 20;
                                table.tileHeight = 30;
                                // An opponent's hand shows tile 35 for every tile unless pendingState
                                // 7 targets this seat, in which case the real tiles are
                                // revealed.
                                table.drawTile(table.pendingState == 7 && table.winnerSeat == seat ? table.players[seat].hand[k] : 35,
                                        baseX + table.opponentHandX + (k + 7 - table.players[seat].tileCount) * table.tileWidth, baseY + table.tileHeight + 1,
                                        table.pendingState == 7 && table.winnerSeat == seat, 10, true, false);
                            } else {
                                table.tileWidth = 20;
                                table.tileHeight = 30;
                                table.drawTile(table.pendingState == 7 && table.winnerSeat == seat ? table.players[seat].hand[k] : 35,
                                        (table.players[seat].melds[0][0] != 0 && table.players[seat].drawnTile < 0 && table.totalTiles(seat) < 7 && table.totalTiles(seat) % 3 == 2
                                        ? table.tileWidth : 0) + baseX + table.opponentHandX
                                        + ((table.players[seat].tileCount < 7 ? 7 - table.players[seat].tileCount : 0) + k) * table.tileWidth,
                                        baseY + (table.tileHeight << 1) + 1, table.pendingState == 7 && table.winnerSeat == seat, 10, true, false);
                            }
                        }

                        table.drawGroups(seat, Game.scrollX, Game.scrollY);
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 渲染器
     */
    private void drawTable() {
        // Announcement effects are drawn first, then the reaction bubble and its timeout, then the
        // screen for state.
        if (announceTicks > 0) {
            int scrollX = Game.scrollX, scrollY = Game.scrollY;
            MahjongTable mat = this;
            // announceKind 4 and 5 take the second branch below, 3 draws an effect only when the
            // current player's seat is 0, and every other value goes through the announceTicks
            // countdown frames 15 and 14.
            if (announceKind != 4 && announceKind != 5) {
                if (announceKind == 3) {
                    switch (mat.players[mat.announceSeat].seat) {
                        case 0:
                            if (announceTicks == 15) {
                                queueAnimation(scrollX + 120, scrollY + 160, mat.playerCount == 2 ? 10 : 8, 0, 30);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    if (announceTicks <= 15) {
                        if (announceTicks == 15) {
                            queueAnimation(scrollX + 90, scrollY + 160, announceKind != 0 && announceKind != 1 ? 5 : 1, 0, 32);
                        } else if (announceTicks == 14) {
                            queueAnimation(scrollX + 102, scrollY + 160, announceKind == 0 ? 2 : announceKind == 1 ? 4 : 6, 0, 32);
                        }
                        // The seat icon comes from Piece.type when claimSeat is 1, and
                        // otherwise from playerTypes[playerIndex]. With the initial playerTypes values
                        // of -1, every case misses and no icon is drawn.
                        if (mat.claimSeat == 1) {
                            switch (Piece.type) {
                                case 0:
                                    Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                case 1:
                                    Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                case 2:
                                    Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                case 3:
                                    Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (playerTypes[playerIndex]) {
                                case 0:
                                    Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                case 1:
                                    Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                case 2:
                                    Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                case 3:
                                    Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 101);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // animCounter is increased every frame that reaches this branch, whether or
                    // not announceTicks is still in range.
                    animCounter++;
                }
            } else {
                // Win announcements: frame 18 starts a center effect and frame 16 the win effect,
                // 20 pixels left for kind 5. From frame 12 down, and only for kind 5, images 69
                // and 30 are drawn side by side in the center.
                if (announceTicks == 18) {
                    queueAnimation(scrollX + 120, scrollY + 160, 0, 0, 30);
                } else if (announceTicks == 16) {
                    queueAnimation(scrollX + 120 + (announceKind == 5 ? -20 : 0), scrollY + 160, announceKind == 4 ? 7 : 12, 0, 30);
                } else if (announceTicks != 13 && announceTicks <= 12 && announceKind != 4) {
                    Renderer.drawImage(69, (240 - (Renderer.getImage(69).getWidth() + Renderer.getImage(30).getWidth())) / 2 + scrollX,
                            scrollY + (320 - Renderer.getImage(69).getHeight()) / 2, 36, (byte) 0, 200);
                    Renderer.drawImage(30, (240 - (Renderer.getImage(69).getWidth() + Renderer.getImage(30).getWidth())) / 2 + Renderer.getImage(69).getWidth() + scrollX,
                            scrollY + (320 - Renderer.getImage(30).getHeight()) / 2, 36, (byte) 0, 200);
                }
                if (mat.winCheckSeat == 1) {
                    switch (Piece.type) {
                        case 0:
                            Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        case 1:
                            Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        case 2:
                            Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        case 3:
                            Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (playerTypes[playerIndex]) {
                        case 0:
                            Renderer.drawImage(33, 2, (320 - Renderer.getImage(33).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        case 1:
                            Renderer.drawImage(35, 2, (320 - Renderer.getImage(35).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        case 2:
                            Renderer.drawImage(37, 2, (320 - Renderer.getImage(37).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        case 3:
                            Renderer.drawImage(39, 2, (320 - Renderer.getImage(39).getHeight()) / 2, 20, (byte) 0, 110);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // A running pause is counted down here once per drawn frame, not in update.
        if (delayTimer > 0) {
            delayTimer--;
            // The bubble is drawn only for seats other than 0, but the timeout logic below
            // still runs for seat 0.
            if (players[actionSeat].seat != 0) {
                int action = actionType, scrollY = Game.scrollY, scrollX = Game.scrollX;
                MahjongTable mat = this;
                // The text is chosen once per bubble, when the countdown hits 9. Every phrase list
                // cycles through its own static index and wraps to 0 after the last
                // entry, so the rotation carries over between tables. Action 10 indexes
                // tileNames directly by actionValue and does not cycle.
                if (delayTimer == 9) {
                    switch (action) {
                        case 0:
                        case 2:
                            mat.currentText = mat.boastLines[boastLineIndex];
                            if ((++boastLineIndex) > (mat.boastLines.length - 1)) {
                                boastLineIndex = 0;
                            }
                            break;
                        case 1:
                            mat.currentText = mat.hurryLines[hurryLineIndex];
                            if ((++hurryLineIndex) > (mat.hurryLines.length - 1)) {
                                hurryLineIndex = 0;
                            }
                            break;
                        case 3:
                            mat.currentText = mat.chowLines[chowLineIndex];
                            if ((++chowLineIndex) > (mat.chowLines.length - 1)) {
                                chowLineIndex = 0;
                            }
                            break;
                        case 4:
                            mat.currentText = mat.pungLines[pungLineIndex];
                            if ((++pungLineIndex) > (mat.pungLines.length - 1)) {
                                pungLineIndex = 0;
                            }
                            break;
                        case 5:
                        case 12:
                            mat.currentText = mat.winLines[winLineIndex];
                            if ((++winLineIndex) > (mat.winLines.length - 1)) {
                                winLineIndex = 0;
                            }
                            break;
                        case 6:
                            mat.currentText = mat.claimReactionLines[claimReactionLineIndex];
                            if ((++claimReactionLineIndex) > (mat.claimReactionLines.length - 1)) {
                                claimReactionLineIndex = 0;
                            }
                            break;
                        case 7:
                            mat.currentText = mat.worryLines[worryLineIndex];
                            if ((++worryLineIndex) > (mat.worryLines.length - 1)) {
                                worryLineIndex = 0;
                            }
                            break;
                        case 8:
                            mat.currentText = mat.lossLines[lossLineIndex];
                            if ((++lossLineIndex) > (mat.lossLines.length - 1)) {
                                lossLineIndex = 0;
                            }
                            break;
                        case 10:
                            mat.currentText = mat.tileNames[mat.actionValue];
                            break;
                        default:
                            break;
                    }
                }
                // This dereferences currentText, so a nonzero seat reaching here with no text ever
                // assigned fails with a NullPointerException.
                mat.currentText.length();
                int bonus;
                // With three seats, seat 2 takes position 3; all three positions draw the same
                // bubble and text below the top panel.
                if ((bonus = mat.players[mat.actionSeat].seat) == 2 && mat.playerCount == 3) {
                    bonus = 3;
                }
                switch (bonus) {
                    case 1:
                        Renderer.drawImage(10, scrollX + (240 - Renderer.getImage(10).getWidth()) / 2, scrollY + Renderer.getImage(16).getHeight() + 7, 20, (byte) 0, 51);
                        Renderer.drawString((byte) 4, mat.currentText, 120, scrollY + Renderer.getImage(16).getHeight() + 14 + 5, 17, 0, 52);
                        break;
                    case 2:
                        Renderer.drawImage(10, scrollX + (240 - Renderer.getImage(10).getWidth()) / 2, scrollY + Renderer.getImage(16).getHeight() + 7, 20, (byte) 0, 51);
                        Renderer.drawString((byte) 4, mat.currentText, 120, scrollY + Renderer.getImage(16).getHeight() + 14 + 5, 17, 0, 52);
                        break;
                    case 3:
                        Renderer.drawImage(10, scrollX + (240 - Renderer.getImage(10).getWidth()) / 2, scrollY + Renderer.getImage(16).getHeight() + 7, 20, (byte) 0, 51);
                        Renderer.drawString((byte) 4, mat.currentText, 120, scrollY + Renderer.getImage(16).getHeight() + 14 + 5, 17, 0, 52);
                        break;
                    default:
                        break;
                }
            }
            // When the countdown ends, either the AI sequence moves to the next seat, or, if
            // reactingSeat is -1, the pending action in actionType is turned into a pause state.
            if (delayTimer <= 0) {
                if (reactingSeat != -1) {
                    // In a two-player game reactingSeat simply goes up by one. Otherwise it wraps back
                    // to 1 after an upper limit of 4 or 3 (zones 0 and 1) or 3 or 2 (zones 2 and
                    // 3), depending on whether 4 players are seated.
                    reactingSeat = (byte) (playerCount == 2 ? reactingSeat + 1
                            : reactingSeat < (winnerSeat < 2 ? (playerCount == 4 ? 4 : 3) : (playerCount == 4 ? 3 : 2)) ? reactingSeat + 1 : 1);
                    switch (winnerSeat) {
                        case 0:
                        case 1:
                            // Each zone has its own end step. When it is reached, reactingSeat is set to
                            // -1 to mark the sequence as done and the screen changes to 7 with a
                            // value of 20. Otherwise the next seat acts through showReaction(8,
                            // -1, reactingSeat).
                            if (reactingSeat == playerCount) {
                                reactingSeat = -1;
                                setScreen(7, 20);
                            }
                            break;
                        case 2:
                            if (reactingSeat == 2) {
                                reactingSeat = -1;
                                setScreen(7, 20);
                            }
                            break;
                        case 3:
                            if (reactingSeat == 3) {
                                reactingSeat = -1;
                                setScreen(7, 20);
                            }
                            break;
                        default:
                            break;
                    }
                    if (reactingSeat != -1) {
                        showReaction(8, -1, reactingSeat);
                    }
                } else {
                    switch (actionType) {
                        case 3:
                            announceCall(0, turnSeat);
                            break;
                        case 4:
                            announceCall(1, claimSeat);
                            break;
                        case 5:
                        case 12:
                            announceCall(actionType == 12 ? 5 : 4, winnerSeat);
                            switch (winnerSeat) {
                                case 0:
                                    reactingSeat = 1;
                                    break;
                                case 1:
                                    // In a two-player game, zone 1 with player 0 at seat 0 ends the
                                    // wait at once instead of starting the AI sequence at step 2.
                                    if (playerCount == 2 && players[0].seat == 0) {
                                        delayTimer = 0;
                                        break;
                                    }
                                    reactingSeat = 2;
                                    break;
                                case 2:
                                    reactingSeat = (byte) (3 % playerCount);
                                    break;
                                case 3:
                                    reactingSeat = 1;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 11:
                            announceCall(2, 0);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The discard pages replace the whole normal view, so nothing below is drawn while
        // layoutType is set.
        if (layoutType > 0) {
            drawDiscardPages(Game.scrollX, Game.scrollY);
            return;
        }
        // Screen 7 draws its own background, and screen 0 covers the screen with black.
        if (state != 7 && state != 0) {
            drawBoard();
        }
        // While a screen change is pending, pendingState 1 draws the opponent's backs and
        // pendingState 12 keeps the deal on screen.
        if (delay > 0) {
            switch (pendingState) {
                case 1:
                    // othersDealt tiles wrap after 7 per row: tiles 0 to 6 sit on the first row and tile
                    // 7 onward start again from opponentHandX one tile height lower. Example: i = 9
                    // sits at opponentHandX + 40, y = 61.
                    for (int i = 0; i < othersDealt; i++) {
                        if (i > 6) {
                            tileWidth = 20;
                            tileHeight = 30;
                            drawTile(35, opponentHandX + (i - 7) * tileWidth, (tileHeight << 1) + 1, false, 10, true, false);
                        } else {
                            tileWidth = 20;
                            tileHeight = 30;
                            drawTile(35, opponentHandX + i * tileWidth, tileHeight + 1, false, 10, true, false);
                        }
                    }
                    break;
                case 12:
                    drawDeal(Game.scrollX, Game.scrollY);
                    break;
                default:
                    break;
            }
        }
        // Per-screen drawing; screens 14, 17 and 18 and unlisted states draw nothing more here.
        switch (state) {
            case 0:
                drawCharacterChoice();
                break;
            case 1:
                // Screen 1, the opening exchange: marked tiles show as backs, so the player sees
                // which ones will be replaced.
                for (int i = 0; i < playerDealt; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        // Hidden tiles are drawn with id 35, which is the same id used for
                        // face-down othersDealt tiles above. Tiles 7 and beyond go on the row above (y =
                        // 289), while the first seven sit at y = 319.
                        drawTile(swapMarked[i] ? 35 : players[0].hand[i], (i - 7) * tileWidth + playerHandX, 319 - tileHeight, false, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(swapMarked[i] ? 35 : players[0].hand[i], i * tileWidth + playerHandX, 319, false, 10, true, false);
                    }
                }
                tileWidth = 20;
                tileHeight = 30;
                // The cursor position is worked out from cursorIndex: column = index % 7 and row =
                // index / 7, with each row 30 pixels higher. The sprite frame alternates between
                // two 15-pixel cells every frame.
                Renderer.drawRegion(5, cursorIndex % 7 * tileWidth + playerHandX + 4, 315 - tileHeight - cursorIndex / 7 * 30,
                        Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 30);
                for (int i = 0; i < othersDealt; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(35, opponentHandX + (i - 7) * tileWidth, (tileHeight << 1) + 1, false, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(35, opponentHandX + i * tileWidth, tileHeight + 1, false, 10, true, false);
                    }
                }
                // Image 71 bobs 3 pixels on every fourth frame.
                Renderer.drawImage(71, (240 - Renderer.getImage(71).getWidth()) / 2,
                        (320 - Renderer.getImage(71).getHeight()) / 2 + (Game.frameCount % 4 == 0 ? 3 : 0), 20, (byte) 0, 300);
                break;
            case 2:
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                break;
            // Screen 3 chooses the chow partners: the cursor starts on chowPositions[0] and
            // drawHand raises both positions.
            case 3:
                drawDiscards(Game.scrollX, Game.scrollY);
                drawGroups(0, Game.scrollX, Game.scrollY);
                drawHand(chowPositions[0], Game.scrollX, Game.scrollY, 0);
                if (playerCount == 2) {
                    for (int i = 0; i < othersDealt; i++) {
                        if (i > 6) {
                            tileWidth = 20;
                            tileHeight = 30;
                            drawTile(35, opponentHandX + tileWidth + (i - 7) * tileWidth, tileHeight + 1, false, 10, true, false);
                        } else {
                            tileWidth = 20;
                            tileHeight = 30;
                            drawTile(35, opponentHandX + i * tileWidth, (tileHeight << 1) + 1, false, 10, true, false);
                        }
                    }
                }
                break;
            case 4:
                drawGroups(0, Game.scrollX, Game.scrollY);
                break;
            // Screen 5 picks the kong tile, with kongChoice[0] as the cursor.
            case 5:
                drawDiscards(Game.scrollX, Game.scrollY);
                drawGroups(0, Game.scrollX, Game.scrollY);
                drawHand(kongChoice[0], Game.scrollX, Game.scrollY, 0);
                break;
            // Screen 6 picks the ready discard, with readyDiscardIndex as the cursor.
            case 6:
                drawGroups(0, Game.scrollX, Game.scrollY);
                drawDiscards(Game.scrollX, Game.scrollY);
                drawHand(readyDiscardIndex, Game.scrollX, Game.scrollY, 0);
                break;
            case 7:
                drawResultScreen();
                break;
            case 9:
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                break;
            case 10:
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                break;
            case 11:
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                break;
            case 12:
                drawDeal(Game.scrollX, Game.scrollY);
                break;
            case 14:
                break;
            case 15:
                drawDeal(Game.scrollX, Game.scrollY);
                break;
            case 17:
                break;
            case 18:
                break;
            // Screens 19, 20 and 22 let the player pick a hand tile for a skill and differ only in
            // their center image. If selectionIndex points past the hand while a drawn tile is
            // held, it is set back to 0.
            case 19: {
                switch (playerTypes[playerIndex]) {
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
                    default:
                        break;
                }
                Renderer.drawRoundRect((byte) 0, 8, 8, 224, 64, 30, 30, true, 20, 16777215, 100);
                Renderer.drawRoundRect((byte) 0, 10, 10, 220, 60, 30, 30, true, 20, 16772557, 101);
                int textColor;
                if (blinkCounter % 2 == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                String continueHint = "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed";
                String selectHint = "\u5de6\u53f3\u952e\u9009\u724c";
                Renderer.drawString((byte) 4, continueHint, 120, 20, 17, textColor, 102);
                Renderer.drawString((byte) 4, selectHint, 120, 40, 17, textColor, 102);
                blinkCounter++;
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                if (Game.frameCount % 5 > 2) {
                    Renderer.drawImage(58, (240 - Renderer.getImage(58).getWidth()) / 2, (320 - Renderer.getImage(58).getHeight()) / 2, 20, (byte) 0, 100);
                }
                for (int i = 0; i < players[0].tileCount; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].hand[i], (i + 7 - players[0].tileCount) * tileWidth + playerHandX, 320 - tileHeight - 1,
                                pendingState == 7 && winnerSeat == 0, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].hand[i],
                                (players[0].melds[0][0] != 0 && players[0].drawnTile < 0 && totalTiles(0) < 7 && totalTiles(0) % 3 == 2 ? tileWidth : 0)
                                        + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + i) * tileWidth + playerHandX, 319,
                                pendingState == 7 && winnerSeat == 0, 10, true, false);
                    }
                }
                tileWidth = 20;
                tileHeight = 30;
                if (selectionIndex >= players[0].tileCount && players[0].drawnTile >= 0) {
                    selectionIndex = 0;
                } else if (selectionIndex > 6) {
                    cursorX = (7 + selectionIndex - players[0].tileCount) * tileWidth + 4 + playerHandX;
                    cursorY = 254;
                } else {
                    cursorX = (players[0].melds[0][0] != 0 && players[0].drawnTile < 0 && totalTiles(0) < 7 && totalTiles(0) % 3 == 2 ? tileWidth : 0)
                            + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + selectionIndex) * tileWidth + 4 + playerHandX;
                    cursorY = 285;
                }
                Renderer.drawRegion(5, cursorX, cursorY, Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 30);
                break;
            }
            case 20: {
                switch (playerTypes[playerIndex]) {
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
                    default:
                        break;
                }
                Renderer.drawRoundRect((byte) 0, 8, 8, 224, 64, 30, 30, true, 20, 16777215, 100);
                Renderer.drawRoundRect((byte) 0, 10, 10, 220, 60, 30, 30, true, 20, 16772557, 101);
                int textColor;
                if (blinkCounter % 2 == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                String continueHint = "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed";
                String selectHint = "\u5de6\u53f3\u952e\u9009\u724c";
                Renderer.drawString((byte) 4, continueHint, 120, 20, 17, textColor, 102);
                Renderer.drawString((byte) 4, selectHint, 120, 40, 17, textColor, 102);
                blinkCounter++;
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                if (Game.frameCount % 5 > 2) {
                    Renderer.drawImage(26, (240 - Renderer.getImage(26).getWidth()) / 2, (320 - Renderer.getImage(26).getHeight()) / 2, 20, (byte) 0, 100);
                }
                for (int i = 0; i < players[0].tileCount; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].hand[i], (i + 7 - players[0].tileCount) * tileWidth + playerHandX, 320 - tileHeight - 1,
                                pendingState == 7 && winnerSeat == 0, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].hand[i],
                                (players[0].melds[0][0] != 0 && players[0].drawnTile < 0 && totalTiles(0) < 7 && totalTiles(0) % 3 == 2 ? tileWidth : 0)
                                        + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + i) * tileWidth + playerHandX, 319,
                                pendingState == 7 && winnerSeat == 0, 10, true, false);
                    }
                }
                tileWidth = 20;
                tileHeight = 30;
                if (selectionIndex >= players[0].tileCount && players[0].drawnTile >= 0) {
                    selectionIndex = 0;
                } else if (selectionIndex > 6) {
                    cursorX = (7 + selectionIndex - players[0].tileCount) * tileWidth + 4 + playerHandX;
                    cursorY = 254;
                } else {
                    cursorX = (players[0].melds[0][0] != 0 && players[0].drawnTile < 0 && totalTiles(0) < 7 && totalTiles(0) % 3 == 2 ? tileWidth : 0)
                            + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + selectionIndex) * tileWidth + 4 + playerHandX;
                    cursorY = 285;
                }
                Renderer.drawRegion(5, cursorX, cursorY, Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 30);
                break;
            }
            // Screens 21 and 27 show an opponent skill when skillPending is set, with Piece.type
            // picking the portrait, and wait for the center key.
            case 21: {
                if (skillPending) {
                    switch (Piece.type) {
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
                        default:
                            break;
                    }
                } else {
                    switch (playerTypes[playerIndex]) {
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
                        default:
                            break;
                    }
                }
                Renderer.drawRoundRect((byte) 0, 8, 8, 224, 44, 30, 30, true, 20, 16777215, 100);
                Renderer.drawRoundRect((byte) 0, 10, 10, 220, 40, 30, 30, true, 20, 16772557, 101);
                int textColor;
                if (blinkCounter % 2 == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                Renderer.drawString((byte) 4, "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed", 120, 20, 17, textColor, 102);
                blinkCounter++;
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                if (Game.frameCount % 5 > 2) {
                    Renderer.drawImage(19, (240 - Renderer.getImage(19).getWidth()) / 2, (320 - Renderer.getImage(19).getHeight()) / 2, 20, (byte) 0, 100);
                }
                for (int i = 0; i < players[0].tileCount; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].hand[i], (i + 7 - players[0].tileCount) * tileWidth + playerHandX, 320 - tileHeight - 1,
                                pendingState == 7 && winnerSeat == 0, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].hand[i],
                                (players[0].melds[0][0] != 0 && players[0].drawnTile < 0 && totalTiles(0) < 7 && totalTiles(0) % 3 == 2 ? tileWidth : 0)
                                        + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + i) * tileWidth + playerHandX, 319,
                                pendingState == 7 && winnerSeat == 0, 10, true, false);
                    }
                }
                break;
            }
            case 22: {
                switch (playerTypes[playerIndex]) {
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
                    default:
                        break;
                }
                Renderer.drawRoundRect((byte) 0, 8, 8, 224, 64, 30, 30, true, 20, 16777215, 100);
                Renderer.drawRoundRect((byte) 0, 10, 10, 220, 60, 30, 30, true, 20, 16772557, 101);
                int textColor;
                if (blinkCounter % 2 == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                String continueHint = "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed";
                String selectHint = "\u5de6\u53f3\u952e\u9009\u724c";
                Renderer.drawString((byte) 4, continueHint, 120, 20, 17, textColor, 102);
                Renderer.drawString((byte) 4, selectHint, 120, 40, 17, textColor, 102);
                blinkCounter++;
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                if (Game.frameCount % 5 > 2) {
                    Renderer.drawImage(31, (240 - Renderer.getImage(31).getWidth()) / 2, (320 - Renderer.getImage(31).getHeight()) / 2, 20, (byte) 0, 100);
                }
                for (int i = 0; i < players[0].tileCount; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].hand[i], (i + 7 - players[0].tileCount) * tileWidth + playerHandX, 320 - tileHeight - 1,
                                pendingState == 7 && winnerSeat == 0, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].hand[i],
                                (players[0].melds[0][0] != 0 && players[0].drawnTile < 0 && totalTiles(0) < 7 && totalTiles(0) % 3 == 2 ? tileWidth : 0)
                                        + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + i) * tileWidth + playerHandX, 319,
                                pendingState == 7 && winnerSeat == 0, 10, true, false);
                    }
                }
                tileWidth = 20;
                tileHeight = 30;
                if (selectionIndex >= players[0].tileCount && players[0].drawnTile >= 0) {
                    selectionIndex = 0;
                } else if (selectionIndex > 6) {
                    cursorX = (7 + selectionIndex - players[0].tileCount) * tileWidth + 4 + playerHandX;
                    cursorY = 254;
                } else {
                    cursorX = (players[0].melds[0][0] != 0 && players[0].drawnTile < 0 && totalTiles(0) < 7 && totalTiles(0) % 3 == 2 ? tileWidth : 0)
                            + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + selectionIndex) * tileWidth + 4 + playerHandX;
                    cursorY = 285;
                }
                Renderer.drawRegion(5, cursorX, cursorY, Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 30);
                break;
            }
            // Screen 23 shows the five exchangeTiles in a row 12 pixels apart from x 63, with the
            // cursor above the one at exchangeCursor.
            case 23: {
                Renderer.drawRoundRect((byte) 0, 8, 8, 224, 64, 30, 30, true, 20, 16777215, 100);
                Renderer.drawRoundRect((byte) 0, 10, 10, 220, 60, 30, 30, true, 20, 16772557, 101);
                int textColor;
                if (blinkCounter % 2 == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                String continueHint = "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed";
                String selectHint = "\u5de6\u53f3\u952e\u9009\u724c";
                Renderer.drawString((byte) 4, continueHint, 120, 20, 17, textColor, 102);
                Renderer.drawString((byte) 4, selectHint, 120, 40, 17, textColor, 102);
                blinkCounter++;
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                MahjongTable mat = this;
                for (int i = 0; i < mat.exchangeTiles.length; i++) {
                    mat.drawTile(mat.exchangeTiles[i], i * 12 + 35 + 28, 170, true, 101, false, false);
                }
                int markerX = mat.exchangeCursor * 12 + 35 + 28;
                Renderer.drawRegion(5, markerX, 152, Game.frameCount % 2 * 15, 0, 15, 16, 36, (byte) 0, 102);
                break;
            }
            // Screens 24 to 26 draw the table under the parity prompt, the dice and the guess
            // result.
            case 24:
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                drawParityChoice();
                break;
            case 25:
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                drawDiceRoll();
                break;
            case 26:
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                drawGuessResult();
                break;
            case 27: {
                if (skillPending) {
                    switch (Piece.type) {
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
                        default:
                            break;
                    }
                } else {
                    switch (playerTypes[playerIndex]) {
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
                        default:
                            break;
                    }
                }
                Renderer.drawRoundRect((byte) 0, 8, 8, 224, 44, 30, 30, true, 20, 16777215, 100);
                Renderer.drawRoundRect((byte) 0, 10, 10, 220, 40, 30, 30, true, 20, 16772557, 101);
                int textColor;
                if (blinkCounter % 2 == 0) {
                    textColor = 0;
                } else {
                    textColor = 16711680;
                }
                Renderer.drawString((byte) 4, "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed", 120, 20, 17, textColor, 102);
                blinkCounter++;
                drawHands();
                drawDiscards(Game.scrollX, Game.scrollY);
                if (Game.frameCount % 5 > 2) {
                    Renderer.drawImage(65, (240 - Renderer.getImage(65).getWidth()) / 2, (320 - Renderer.getImage(65).getHeight()) / 2, 20, (byte) 0, 100);
                }
                for (int i = 0; i < players[0].tileCount; i++) {
                    if (i > 6) {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].hand[i], (i + 7 - players[0].tileCount) * tileWidth + playerHandX, 320 - tileHeight - 1,
                                pendingState == 7 && winnerSeat == 0, 10, true, false);
                    } else {
                        tileWidth = 20;
                        tileHeight = 30;
                        drawTile(players[0].hand[i],
                                (players[0].melds[0][0] != 0 && players[0].drawnTile < 0 && totalTiles(0) < 7 && totalTiles(0) % 3 == 2 ? tileWidth : 0)
                                        + ((players[0].tileCount < 7 ? 7 - players[0].tileCount : 0) + i) * tileWidth + playerHandX, 319,
                                pendingState == 7 && winnerSeat == 0, 10, true, false);
                    }
                }
                break;
            }
            // Screen 33 shows the call menu only once no screen change is pending.
            case 33:
                drawDiscards(Game.scrollX, Game.scrollY);
                drawHands();
                if (delay == 0) {
                    drawSelector((240 - Renderer.getImage(7).getWidth()) / 2, (320 - Renderer.getImage(7).getHeight()) / 2);
                }
                break;
            // Reached from update when every seat's discards slot 17 is filled, so the round ends
            // without a winner.
            case 34:
                System.out.println("\u8fdb\u5165\u6d41\u5c40");
                Renderer.drawImage(21, 120, 160, 3, (byte) 0, 20);
                // After 50 frames on this screen, the turn moves to the next player, and scores
                // for seats 0 and 1 only (chips and the current type) are saved. Then the new
                // round is started and screen 15 is shown.
                if (++characterCursor >= 50) {
                    characterCursor = 0;
                    dealer = nextIndex(dealer);
                    for (int index = 0; index < 2; index++) {
                        game.savedScores[index][0] = players[index].chips;
                        game.savedScores[index][1] = Piece.type;
                    }
                    startRound(dealer);
                    setScreen(15, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 和牌判断：依次拆去一对将牌、刻子和顺子，返回剩余的牌数，0 表示可以和牌
     */
    private int countRemainingTiles(int[] hand) {
        // Works on one 9-count suit array. Each removal whose recursion leaves tiles over is
        // undone, so on return the array keeps only the removals of a path that reached zero.
        for (int i = 0; i < hand.length; i++) {
            // suitPairTaken makes sure only one pair is ever taken across the whole recursion. It is set
            // before recursing and cleared again only when that branch fails, so a successful
            // return leaves it true.
            if (!suitPairTaken && hand[i] >= 2) {
                hand[i] -= 2;
                suitPairTaken = true;
                if (countRemainingTiles(hand) != 0) {
                    hand[i] += 2;
                    suitPairTaken = false;
                } else if (i > 0 && i < 8) {
                    terminalInEverySet = false;
                }
            }
            if (hand[i] == 3) {
                int saved = hand[i];
                hand[i] = 0;
                // On failure the count is restored from the saved value.
                if (countRemainingTiles(hand) != 0) {
                    hand[i] = saved;
                } else {
                    tripletCount++;
                    if (i > 0 && i < 8) {
                        terminalInEverySet = false;
                    }
                }
            }
            // A run needs i < 7 so that i + 2 stays within the nine counts; a run starting at
            // index 1..5 holds no 1 or 9.
            if (hand[i] != 0 && i < 7 && hand[i + 1] != 0 && hand[i + 2] != 0) {
                hand[i]--;
                hand[i + 1]--;
                hand[i + 2]--;
                if (countRemainingTiles(hand) != 0) {
                    hand[i]++;
                    hand[i + 1]++;
                    hand[i + 2]++;
                } else if (i > 0 && i < 6) {
                    terminalInEverySet = false;
                }
            }
        }
        int remainingCount = 0;
        for (int i = 0; i < hand.length; i++) {
            remainingCount += hand[i];
        }
        return remainingCount;
    }


    /**
     * Scores one seat's hand: meld slots are folded into per-suit counts, each scoring entry is
     * queued in yakuList as {id, value}, and the settlement writes roundScore for every seat.
     * Assumes yakuList starts empty; it is cleared again at the end.
     */
    private void scoreSeat(int seat) {
        // Totals per suit; each meld in that suit adds 3 below.
        int firstSuitTotal = sum(players[seat].manCounts);
        int secondSuitTotal = sum(players[seat].pinCounts);
        int thirdSuitTotal = sum(players[seat].souCounts);
        int honorTotal = sum(players[seat].honorCounts);
        int concealedKongs = 0;
        int exposedKongs = 0;
        int meldCount = 0;
        int meldedPungs = 0;
        boolean noChowMeld = true;
        boolean closedHand = true;
        int handFirst[] = new int[9],
                handSecond[] = new int[9],
                handThird[] = new int[9],
                handHonors[] = new int[7];
        // The hand arrays hold hand plus melds for the pattern checks; the rest arrays later hold
        // only the concealed tiles for splitting.
        copyCounts(handFirst, players[seat].manCounts);
        copyCounts(handSecond, players[seat].pinCounts);
        copyCounts(handThird, players[seat].souCounts);
        copyCounts(handHonors, players[seat].honorCounts);
        // add the melds of the four slots to the hand counts
        for (int v = 0; v < 4; v++) {
            // melds[v][0] is the meld kind (0 empty, 1, 2, 3 or 4) and melds[v][1] the tile
            // index 0..33; kind 2 alone clears noChowMeld, so only it is treated as a run
            // below.
            if (players[seat].melds[v][0] > 1) {
                // Kind 1 keeps the hand closed; any filled kind above 1 opens it.
                closedHand = false;
            }
            if (players[seat].melds[v][0] == 1) {
                concealedKongs++;
            }
            if (players[seat].melds[v][0] == 4) {
                exposedKongs++;
            }
            if (players[seat].melds[v][0] == 3) {
                meldedPungs++;
            }
            if (players[seat].melds[v][0] == 2) {
                noChowMeld = false;
            }
            if (players[seat].melds[v][0] > 0) {
                if (players[seat].melds[v][1] < 9) {
                    firstSuitTotal += 3;
                    if (players[seat].melds[v][0] == 2) {
                        // A run meld of tile n adds n - 1, n and n + 1; a kong meld adds only
                        // three copies.
                        handFirst[players[seat].melds[v][1] - 1]++;
                        handFirst[players[seat].melds[v][1]]++;
                        handFirst[players[seat].melds[v][1] + 1]++;
                    } else {
                        handFirst[players[seat].melds[v][1]] += 3;
                    }
                } else if (players[seat].melds[v][1] < 18) {
                    secondSuitTotal += 3;
                    if (players[seat].melds[v][0] == 2) {
                        handSecond[players[seat].melds[v][1] - 10]++;
                        handSecond[players[seat].melds[v][1] - 9]++;
                        handSecond[players[seat].melds[v][1] - 8]++;
                    } else {
                        handSecond[players[seat].melds[v][1] - 9] += 3;
                    }
                } else if (players[seat].melds[v][1] < 27) {
                    thirdSuitTotal += 3;
                    if (players[seat].melds[v][0] == 2) {
                        handThird[players[seat].melds[v][1] - 19]++;
                        handThird[players[seat].melds[v][1] - 18]++;
                        handThird[players[seat].melds[v][1] - 17]++;
                    } else {
                        handThird[players[seat].melds[v][1] - 18] += 3;
                    }
                } else {
                    honorTotal += 3;
                    handHonors[players[seat].melds[v][1] - 27] += 3;
                }
            }
        }
        // tripletCount is the running total countRemainingTiles leaves behind; it must be zero before each suit or
        // counts from the previous suit carry over.
        tripletCount = 0;
        terminalInEverySet = true;
        int restFirst[] = new int[9],
                restSecond[] = new int[9],
                restThird[] = new int[9],
                restHonors[] = new int[7];
        copyCounts(restFirst, players[seat].manCounts);
        copyCounts(restSecond, players[seat].pinCounts);
        copyCounts(restThird, players[seat].souCounts);
        copyCounts(restHonors, players[seat].honorCounts);
        // Counts of values 2..8 per suit, melds included.
        int firstSuitSimples = handFirst[1] + handFirst[2] + handFirst[3] + handFirst[4] + handFirst[5] + handFirst[6] + handFirst[7];
        int secondSuitSimples = handSecond[1] + handSecond[2] + handSecond[3] + handSecond[4] + handSecond[5] + handSecond[6] + handSecond[7];
        int thirdSuitSimples = handThird[1] + handThird[2] + handThird[3] + handThird[4] + handThird[5] + handThird[6] + handThird[7];
        for (int v = 0; v < 4; v++) {
            if (players[seat].melds[v][0] == 2) {
                // Clears terminalInEverySet when a kind 2 meld reaches neither value 1 nor 9 in its suit, e.g.
                // middle 10 gives (10-1)%9 == 0 and keeps it.
                if ((players[seat].melds[v][1] - 1) % 9 != 0 && (players[seat].melds[v][1] + 1) % 9 != 8) {
                    terminalInEverySet = false;
                }
            } else if (players[seat].melds[v][0] > 0 && players[seat].melds[v][1] > 0 && players[seat].melds[v][1] < 27
                    && players[seat].melds[v][1] % 9 != 0 && players[seat].melds[v][1] % 9 != 8) {
                terminalInEverySet = false;
            }
        }
        // suitPairTaken tells countRemainingTiles whether the suit total is a multiple of 3, and must be set
        // just before each call.
        suitPairTaken = firstSuitTotal % 3 == 0;
        countRemainingTiles(restFirst);
        int triplets = tripletCount;
        tripletCount = 0;
        suitPairTaken = secondSuitTotal % 3 == 0;
        countRemainingTiles(restSecond);
        triplets += tripletCount;
        tripletCount = 0;
        suitPairTaken = thirdSuitTotal % 3 == 0;
        countRemainingTiles(restThird);
        triplets += tripletCount;
        // Honors are not split; each honor with three or more concealed copies counts as a
        // triplet.
        for (int v = 0; v < restHonors.length; v++) {
            if (restHonors[v] > 2) {
                triplets++;
            }
        }
        // pungs counts the concealed ones, that is concealed kongs plus concealed triplets; sets
        // adds exposed kongs and melded pungs.
        int pungs = concealedKongs + triplets;
        int sets = pungs + (exposedKongs + meldedPungs);
        for (int v = 0; v < 4; v++) {
            if (players[seat].melds[v][0] > 0) {
                meldCount++;
            }
        }
        byte bonusTiles = 0;
        for (int v = 0; v < players[seat].melds.length; v++) {
            if (players[seat].melds[v][0] == 1 || players[seat].melds[v][0] == 4) {
                for (int u = 0; u < extraTiles.length; u++) {
                    // A kong's fourth tile: the meld counts below hold three of it.
                    if (players[seat].melds[v][1] == extraTiles[u]) {
                        bonusTiles++;
                    }
                }
            }
        }
        // Every held or melded copy of a bonus tile counts once; a negative entry is skipped.
        for (int v = 0; v < extraTiles.length; v++) {
            if (extraTiles[v] > 18) {
                bonusTiles += handThird[extraTiles[v] - 18];
            } else if (extraTiles[v] > 9) {
                bonusTiles += handSecond[extraTiles[v] - 9];
            } else if (extraTiles[v] >= 0) {
                bonusTiles += handFirst[extraTiles[v]];
            }
        }
        if (bonusTiles > 0) {
            yakuList.addElement(new int[]{46, bonusTiles});
        }
        // Each of honors 4 to 6 held three or more times adds one to entry 44.
        byte dragonTriplets = 0;
        if (handHonors[4] > 2) {
            dragonTriplets = 1;
        }
        if (handHonors[5] > 2) {
            dragonTriplets++;
        }
        if (handHonors[6] > 2) {
            dragonTriplets++;
        }
        if (dragonTriplets > 0) {
            yakuList.addElement(new int[]{44, dragonTriplets});
        }
        // Entry 41 for declaring ready on the first discard; otherwise entry 0 for any ready
        // declaration.
        if (players[seat].readyOnFirstTurn) {
            yakuList.addElement(new int[]{41, 2});
        } else if (players[seat].ready) {
            yakuList.addElement(new int[]{0, 1});
        }
        // Reads the discard just after readyAtDiscard; -1 there is the marker this check keys on.
        if (players[seat].ready && players[seat].discards[players[seat].readyAtDiscard + 1] == -1) {
            yakuList.addElement(new int[]{42, 1});
        }
        // Entry 1 needs a self-drawn win with a closed hand.
        if (players[seat].selfDrawn && closedHand) {
            yakuList.addElement(new int[]{1, 1});
        }
        // Entry 2 needs no triplets or kongs at all, a hand that is not all pairs and is closed,
        // and no honor count of exactly two.
        if (sets == 0 && !isAllPairs && closedHand) {
            boolean noHonorPair = true;
            for (int v = 0; v < 7; v++) {
                if (handHonors[v] == 2) {
                    noHonorPair = false;
                }
            }
            if (noHonorPair) {
                yakuList.addElement(new int[]{2, 1});
            }
        }
        // Entry 3: every 1, 9 and honor is present. It also clears terminalInEverySet, so entry 29
        // is not added with it.
        if (handFirst[0] > 0 && handFirst[8] > 0 && handSecond[0] > 0 && handSecond[8] > 0 && handThird[0] > 0 && handThird[8] > 0
                && handHonors[0] > 0 && handHonors[1] > 0 && handHonors[2] > 0 && handHonors[3] > 0 && handHonors[4] > 0
                && handHonors[5] > 0 && handHonors[6] > 0) {
            terminalInEverySet = false;
            yakuList.addElement(new int[]{3, 32});
        }
        // Entry 4: one suit with three or more each of 1 and 9 and at least one of every middle
        // value, and no melds.
        if (meldCount == 0 && (handFirst[0] > 2 && handFirst[8] > 2 && handFirst[1] > 0 && handFirst[2] > 0 && handFirst[3] > 0
                && handFirst[4] > 0 && handFirst[5] > 0 && handFirst[6] > 0 && handFirst[7] > 0 || handSecond[0] > 2 && handSecond[8] > 2
                && handSecond[1] > 0 && handSecond[2] > 0 && handSecond[3] > 0 && handSecond[4] > 0 && handSecond[5] > 0
                && handSecond[6] > 0 && handSecond[7] > 0 || handThird[0] > 2 && handThird[8] > 2 && handThird[1] > 0
                && handThird[2] > 0 && handThird[3] > 0 && handThird[4] > 0 && handThird[5] > 0 && handThird[6] > 0
                && handThird[7] > 0)) {
            yakuList.addElement(new int[]{4, 32});
        }
        // Entry 5: honor 4 and third-suit values 1, 5, 7 and 9, each at least twice, making up all
        // 14 tiles.
        if (handHonors[4] > 1 && handThird[0] > 1 && handThird[4] > 1 && handThird[6] > 1 && handThird[8] > 1
                && handHonors[4] + handThird[0] + handThird[4] + handThird[6] + handThird[8] == 14) {
            yakuList.addElement(new int[]{5, 32});
        }
        // Entry 6: only third-suit values 2, 3, 4, 6 and 8 and honor 5.
        if (firstSuitTotal == 0 && secondSuitTotal == 0 && handThird[0] == 0 && handThird[4] == 0 && handThird[6] == 0 && handThird[8] == 0
                && handHonors[1] == 0 && handHonors[2] == 0 && handHonors[3] == 0 && handHonors[4] == 0 && handHonors[0] == 0
                && handHonors[6] == 0) {
            yakuList.addElement(new int[]{6, 32});
        }
        // Entry 7: only 1s and 9s and no honors.
        if (firstSuitSimples == 0 && secondSuitSimples == 0 && thirdSuitSimples == 0 && honorTotal == 0) {
            yakuList.addElement(new int[]{7, 32});
        }
        // Entry 8: only honors.
        if (firstSuitTotal + secondSuitTotal + thirdSuitTotal == 0) {
            yakuList.addElement(new int[]{8, 32});
        }
        // Entry 9: only first-suit tiles whose face values (index + 1) add up to at least 100;
        // each kong meld adds its value once more for its fourth tile.
        if (secondSuitTotal + thirdSuitTotal + honorTotal == 0
                && (players[seat].melds[0][0] != 1 && players[seat].melds[0][0] != 4 ? 0 : players[seat].melds[0][1] + 1)
                + (players[seat].melds[1][0] != 1 && players[seat].melds[1][0] != 4 ? 0 : players[seat].melds[1][1] + 1)
                + (players[seat].melds[2][0] != 1 && players[seat].melds[2][0] != 4 ? 0 : players[seat].melds[2][1] + 1)
                + (players[seat].melds[3][0] != 1 && players[seat].melds[3][0] != 4 ? 0 : players[seat].melds[3][1] + 1)
                + handFirst[0] + (handFirst[1] << 1) + handFirst[2] * 3 + (handFirst[3] << 2) + handFirst[4] * 5 + handFirst[5] * 6
                + handFirst[6] * 7 + (handFirst[7] << 3) + handFirst[8] * 9 >= 100) {
            yakuList.addElement(new int[]{9, 32});
        }
        // Entry 10: four kongs of either kind.
        if (concealedKongs + exposedKongs == 4) {
            yakuList.addElement(new int[]{10, 32});
        }
        // four consecutive triplets in one suit
        boolean fourRun = false;
        if (sets == 4) {
            if (firstSuitTotal > 11) {
                for (int v = 0; v < handFirst.length - 3; v++) {
                    if (handFirst[v] > 2 && handFirst[v + 1] > 2 && handFirst[v + 2] > 2 && handFirst[v + 3] > 2) {
                        fourRun = true;
                    }
                }
            }
            if (secondSuitTotal > 11) {
                for (int v = 0; v < handSecond.length - 3; v++) {
                    if (handSecond[v] > 2 && handSecond[v + 1] > 2 && handSecond[v + 2] > 2 && handSecond[v + 3] > 2) {
                        fourRun = true;
                    }
                }
            }
            if (thirdSuitTotal > 11) {
                for (int v = 0; v < handThird.length - 3; v++) {
                    if (handThird[v] > 2 && handThird[v + 1] > 2 && handThird[v + 2] > 2 && handThird[v + 3] > 2) {
                        fourRun = true;
                    }
                }
            }
            if (fourRun) {
                yakuList.addElement(new int[]{11, 32});
            }
        }
        // Entry 12: four concealed triplets or concealed kongs.
        if (pungs == 4) {
            yakuList.addElement(new int[]{12, 32});
        }
        // Entry 13: seven pairs of second-suit values 2 to 8.
        if (isAllPairs && handSecond[1] == 2 && handSecond[2] == 2 && handSecond[3] == 2 && handSecond[4] == 2 && handSecond[5] == 2
                && handSecond[6] == 2 && handSecond[7] == 2) {
            yakuList.addElement(new int[]{13, 32});
        }
        // Entry 14: three or more of each of honors 4 to 6, not all pairs.
        if (handHonors[4] > 2 && handHonors[5] > 2 && handHonors[6] > 2 && !isAllPairs) {
            yakuList.addElement(new int[]{14, 32});
        }
        // Entry 15, worth 48: three or more of each of honors 0 to 3.
        if (handHonors[0] > 2 && handHonors[1] > 2 && handHonors[2] > 2 && handHonors[3] > 2 && !isAllPairs) {
            yakuList.addElement(new int[]{15, 48});
        }
        // Entry 16: honors 0 to 3 each at least twice, with at least one exactly two.
        if (handHonors[0] > 1 && handHonors[1] > 1 && handHonors[2] > 1 && handHonors[3] > 1
                && (handHonors[0] == 2 || handHonors[1] == 2 || handHonors[2] == 2 || handHonors[3] == 2) && !isAllPairs) {
            yakuList.addElement(new int[]{16, 32});
        }
        // Case dealer == seat is tested first, so 19 never stacks with 17 or 18 for that seat.
        if (dealer == seat) {
            if (players[seat].discards[0] < 0) {
                yakuList.addElement(new int[]{19, 32});
            }
        } else if (players[seat].discards[0] < 0) {
            if (players[seat].selfDrawn) {
                yakuList.addElement(new int[]{17, 32});
            } else {
                yakuList.addElement(new int[]{18, 32});
            }
        }
        // one suit holds every value from 1 to 9 and the rest still completes the hand
        boolean fullStraight = false;
        if (firstSuitTotal > 8 || secondSuitTotal > 8 || thirdSuitTotal > 8) {
            if (firstSuitTotal > 8) {
                boolean complete = true;
                for (int v = 0; v < handFirst.length; v++) {
                    if (handFirst[v] == 0) {
                        complete = false;
                    }
                }
                if (complete) {
                    copyCounts(restFirst, handFirst);
                    copyCounts(restSecond, handSecond);
                    copyCounts(restThird, handThird);
                    copyCounts(restHonors, handHonors);
                    for (int v = 0; v < restFirst.length; v++) {
                        restFirst[v]--;
                    }
                    if (isCompleteHand(restFirst, restSecond, restThird, restHonors)) {
                        fullStraight = true;
                    }
                }
            }
            if (secondSuitTotal > 8) {
                boolean complete = true;
                for (int v = 0; v < handSecond.length; v++) {
                    if (handSecond[v] == 0) {
                        complete = false;
                    }
                }
                if (complete) {
                    copyCounts(restFirst, handFirst);
                    copyCounts(restSecond, handSecond);
                    copyCounts(restThird, handThird);
                    copyCounts(restHonors, handHonors);
                    for (int v = 0; v < restSecond.length; v++) {
                        restSecond[v]--;
                    }
                    if (isCompleteHand(restFirst, restSecond, restThird, restHonors)) {
                        fullStraight = true;
                    }
                }
            }
            if (thirdSuitTotal > 8) {
                boolean complete = true;
                for (int v = 0; v < handThird.length; v++) {
                    if (handThird[v] == 0) {
                        complete = false;
                    }
                }
                if (complete) {
                    copyCounts(restFirst, handFirst);
                    copyCounts(restSecond, handSecond);
                    copyCounts(restThird, handThird);
                    copyCounts(restHonors, handHonors);
                    for (int v = 0; v < restThird.length; v++) {
                        restThird[v]--;
                    }
                    if (isCompleteHand(restFirst, restSecond, restThird, restHonors)) {
                        fullStraight = true;
                    }
                }
            }
            if (fullStraight) {
                yakuList.addElement(new int[]{23, closedHand ? 2 : 1});
            }
        }
        // Entry 24: honors 4 to 6 each at least twice, with one of them exactly two.
        if (handHonors[4] > 1 && handHonors[5] > 1 && handHonors[6] > 1
                && (handHonors[4] == 2 || handHonors[5] == 2 || handHonors[6] == 2) && !isAllPairs) {
            yakuList.addElement(new int[]{24, 2});
        }
        // Entry 25: one suit only and no honors; the next check, entry 26, is one suit plus
        // honors.
        if (honorTotal == 0 && (firstSuitTotal == 0 && secondSuitTotal == 0 || firstSuitTotal == 0 && thirdSuitTotal == 0 || secondSuitTotal == 0 && thirdSuitTotal == 0)) {
            yakuList.addElement(new int[]{25, closedHand ? 6 : 5});
        }
        if (honorTotal > 0 && (firstSuitTotal == 0 && secondSuitTotal == 0 || firstSuitTotal == 0 && thirdSuitTotal == 0 || secondSuitTotal == 0 && thirdSuitTotal == 0)
                && firstSuitTotal + secondSuitTotal + thirdSuitTotal > 0) {
            yakuList.addElement(new int[]{26, closedHand ? 3 : 2});
        }
        // Entry 27: four sets, honors present, and the suits hold only 1s and 9s.
        if (sets == 4 && honorTotal > 0 && firstSuitTotal + secondSuitTotal + thirdSuitTotal > 0 && firstSuitSimples + secondSuitSimples + thirdSuitSimples == 0) {
            yakuList.addElement(new int[]{27, 2});
        }
        // Entries 28 and 29 need a 1 or 9 in every set and pair and a hand that is not all pairs;
        // 28 has no honors and 29 has some.
        if (honorTotal == 0 && firstSuitTotal + secondSuitTotal + thirdSuitTotal > 0 && terminalInEverySet && !isAllPairs) {
            yakuList.addElement(new int[]{28, closedHand ? 3 : 2});
        }
        if (honorTotal > 0 && firstSuitTotal + secondSuitTotal + thirdSuitTotal > 0 && terminalInEverySet && !isAllPairs) {
            yakuList.addElement(new int[]{29, closedHand ? 2 : 1});
        }
        // Entry 30: the same value tripled in all three suits; it is added once for each such
        // value.
        if (sets > 2) {
            for (int v = 0; v < 9; v++) {
                if (handFirst[v] > 2 && handSecond[v] > 2 && handThird[v] > 2) {
                    yakuList.addElement(new int[]{30, 2});
                }
            }
        }
        // three consecutive triplets in one suit
        boolean threeRun = false;
        if (sets > 2 && !fourRun) {
            if (firstSuitTotal > 8) {
                for (int v = 0; v < handFirst.length - 2; v++) {
                    if (handFirst[v] > 2 && handFirst[v + 1] > 2 && handFirst[v + 2] > 2) {
                        threeRun = true;
                    }
                }
            }
            if (secondSuitTotal > 8) {
                for (int v = 0; v < handSecond.length - 2; v++) {
                    if (handSecond[v] > 2 && handSecond[v + 1] > 2 && handSecond[v + 2] > 2) {
                        threeRun = true;
                    }
                }
            }
            if (thirdSuitTotal > 8) {
                for (int v = 0; v < handThird.length - 2; v++) {
                    if (handThird[v] > 2 && handThird[v + 1] > 2 && handThird[v + 2] > 2) {
                        threeRun = true;
                    }
                }
            }
            if (threeRun) {
                yakuList.addElement(new int[]{31, 2});
            }
        }
        // Entry 32: exactly three concealed triplets or kongs.
        if (pungs == 3) {
            yakuList.addElement(new int[]{32, 2});
        }
        // Entry 33: a run at the same start value in all three suits while the whole hand tests
        // complete; it is added once for each start value that passes.
        if (firstSuitTotal > 2 && secondSuitTotal > 2 && thirdSuitTotal > 2) {
            copyCounts(restFirst, handFirst);
            copyCounts(restSecond, handSecond);
            copyCounts(restThird, handThird);
            copyCounts(restHonors, handHonors);
            for (int v = 0; v < 7; v++) {
                if (restFirst[v] > 0 && restFirst[v + 1] > 0 && restFirst[v + 2] > 0 && restSecond[v] > 0 && restSecond[v + 1] > 0
                        && restSecond[v + 2] > 0 && restThird[v] > 0 && restThird[v + 1] > 0 && restThird[v + 2] > 0
                        && isCompleteHand(restFirst, restSecond, restThird, restHonors)) {
                    yakuList.addElement(new int[]{33, 2});
                }
            }
        }
        // Entry 34: four sets and no run meld.
        if (sets == 4 && noChowMeld) {
            yakuList.addElement(new int[]{34, closedHand ? 3 : 2});
        }
        // Entry 35 comes from the isAllPairs value left by the last isCompleteHand call.
        if (isAllPairs) {
            yakuList.addElement(new int[]{35, 2});
        }
        // count doubled runs that still leave a complete hand
        if (firstSuitTotal > 5 || secondSuitTotal > 5 || thirdSuitTotal > 5) {
            copyCounts(restFirst, handFirst);
            copyCounts(restSecond, handSecond);
            copyCounts(restThird, handThird);
            copyCounts(restHonors, handHonors);
            int twinRuns = 0;
            for (int v = 0; v < 7; v++) {
                if (restFirst[v] > 1 && restFirst[v + 1] > 1 && restFirst[v + 2] > 1) {
                    restFirst[v] -= 2;
                    restFirst[v + 1] -= 2;
                    restFirst[v + 2] -= 2;
                    boolean matched = false;
                    if (isCompleteHand(restFirst, restSecond, restThird, restHonors)) {
                        twinRuns++;
                        matched = true;
                    }
                    // Restoring also resets restSecond and restThird, so any removal kept there from an
                    // earlier v is lost.
                    copyCounts(restFirst, handFirst);
                    copyCounts(restSecond, handSecond);
                    copyCounts(restThird, handThird);
                    copyCounts(restHonors, handHonors);
                    if (matched) {
                        restFirst[v] -= 2;
                        restFirst[v + 1] -= 2;
                        restFirst[v + 2] -= 2;
                    }
                }
                if (restSecond[v] > 1 && restSecond[v + 1] > 1 && restSecond[v + 2] > 1) {
                    restSecond[v] -= 2;
                    restSecond[v + 1] -= 2;
                    restSecond[v + 2] -= 2;
                    boolean matched = false;
                    if (isCompleteHand(restFirst, restSecond, restThird, restHonors)) {
                        twinRuns++;
                        matched = true;
                    }
                    copyCounts(restFirst, handFirst);
                    copyCounts(restSecond, handSecond);
                    copyCounts(restThird, handThird);
                    copyCounts(restHonors, handHonors);
                    if (matched) {
                        restSecond[v] -= 2;
                        restSecond[v + 1] -= 2;
                        restSecond[v + 2] -= 2;
                    }
                }
                if (restThird[v] > 1 && restThird[v + 1] > 1 && restThird[v + 2] > 1) {
                    restThird[v] -= 2;
                    restThird[v + 1] -= 2;
                    restThird[v + 2] -= 2;
                    boolean matched = false;
                    if (isCompleteHand(restFirst, restSecond, restThird, restHonors)) {
                        twinRuns++;
                        matched = true;
                    }
                    copyCounts(restFirst, handFirst);
                    copyCounts(restSecond, handSecond);
                    copyCounts(restThird, handThird);
                    copyCounts(restHonors, handHonors);
                    if (matched) {
                        restThird[v] -= 2;
                        restThird[v + 1] -= 2;
                        restThird[v + 2] -= 2;
                    }
                }
            }
            // One doubled run in a closed hand gives entry 36; two give entry 37, worth 2 closed
            // or 1 open. Neither is added alongside the triplet-run entries.
            if (twinRuns == 1 && !fourRun && !threeRun && closedHand) {
                yakuList.addElement(new int[]{36, 1});
            }
            if (twinRuns == 2 && !fourRun && !threeRun) {
                yakuList.addElement(new int[]{37, closedHand ? 2 : 1});
            }
        }
        // Entry 39: all 14 tiles are values 2 to 8.
        if (firstSuitSimples + thirdSuitSimples + secondSuitSimples == 14) {
            yakuList.addElement(new int[]{39, 1});
        }
        // Entry 40: a full straight plus exactly five tiles of honors 0 and 3 together.
        if (fullStraight && handHonors[0] + handHonors[3] == 5) {
            yakuList.addElement(new int[]{40, 32});
        }
        // collect the entries; a limit entry of 32 or more replaces all others
        yakuTable = null;
        yakuTable = new int[this.yakuList.size()][];
        int totalFan = 0;
        for (int v = 0; v < this.yakuList.size(); v++) {
            yakuTable[v] = (int[]) this.yakuList.elementAt(v);
            totalFan += yakuTable[v][1];
            if (yakuTable[v][1] >= 32) {
                int limitId = yakuTable[v][0];
                totalFan = 32;
                yakuTable = null;
                yakuTable = new int[][]{{limitId, 32}};
                v = 100;
            }
        }
        // A hand that scored nothing gets the single row {45, 1}.
        if (totalFan == 0) {
            yakuTable = null;
            yakuTable = new int[][]{{45, 1}};
            scoreMultiplier = 1;
        } else if (totalFan == 1) {
            scoreMultiplier = 1;
        } else if (totalFan == 2) {
            scoreMultiplier = 2;
        } else if (totalFan == 3) {
            scoreMultiplier = 4;
        } else if (totalFan < 6) {
            scoreMultiplier = 8;
        } else if (totalFan < 8) {
            scoreMultiplier = 12;
        } else if (totalFan < 12) {
            scoreMultiplier = 16;
        } else if (totalFan < 32) {
            scoreMultiplier = 24;
        } else {
            scoreMultiplier = 32;
        }
        // settle the round: the winner collects, the others pay
        for (int v = 0; v < this.players.length; v++) {
            // The seat at index winnerSeat wins. Self-drawn, every other seat pays 1000 times the
            // multiplier; otherwise the seat loserSeat pays 1000, the rest 500, and the winner takes
            // 500 times the number of seats. With four seats and multiplier 8 that is 8000
            // self-drawn each, or 8000 from loserSeat and 4000 from each other seat, for 16000 in
            // total.
            if (v == winnerSeat) {
                if (this.players[winnerSeat].selfDrawn) {
                    this.players[v].roundScore = scoreMultiplier * 1000 * (this.players.length - 1);
                } else {
                    this.players[v].roundScore = scoreMultiplier * 500 * this.players.length;
                }
                // Seat 0 never has chips changed here; its result is left in scoreToTransfer.
                if (v != 0) {
                    this.players[v].chips += this.players[v].roundScore;
                }
            } else if (this.players[winnerSeat].selfDrawn) {
                this.players[v].roundScore = -scoreMultiplier * 1000;
                if (v != 0) {
                    this.players[v].chips += this.players[v].roundScore;
                }
            } else {
                if (v == loserSeat) {
                    this.players[v].roundScore = -scoreMultiplier * 1000;
                } else {
                    this.players[v].roundScore = -scoreMultiplier * 500;
                }
                if (v != 0) {
                    this.players[v].chips += this.players[v].roundScore;
                }
            }
        }
        // The local seat's change is applied frame by frame in drawResultScreen, not here.
        scoreToTransfer = this.players[0].roundScore;
        this.yakuList.removeAllElements();
    }


    /**
     * Adds every entry; an empty array gives 0.
     */
    private static int sum(int[] values) {
        int total = 0;

        for(int index = 0; index < values.length; ++index) {
            total += values[index];
        }

        return total;
    }

    /**
     * Picks an AI discard from the four count arrays and leaves them unchanged. It tries a lone
     * honor first, then a suit tile with no neighbour within two steps, then the leftover of the
     * best split of each array in the order honors, first, second, third suit. Returns 0 if every
     * array splits fully.
     */
    private int findBestDiscard(int[] first, int[] second, int[] third, int[] honors) {
        for(int index = 0; index < honors.length; ++index) {
            if (honors[index] == 1) {
                return index + 27;
            }
        }

        // an isolated single tile with no neighbours within two steps
        for(int index = 0; index < first.length; ++index) {
            // Example: first = {0, 0, 1, 0, 0, ...} returns 2; if first[4] were also 1, neither
            // tile would count as isolated.
            if (first[index] == 1 && (index < 1 || first[index - 1] == 0) && (index < 2 || first[index - 2] == 0) && (index > 7 || first[index + 1] == 0) && (index > 6 || first[index + 2] == 0)) {
                return index;
            }

            if (second[index] == 1 && (index < 1 || second[index - 1] == 0) && (index < 2 || second[index - 2] == 0) && (index > 7 || second[index + 1] == 0) && (index > 6 || second[index + 2] == 0)) {
                return index + 9;
            }

            if (third[index] == 1 && (index < 1 || third[index - 1] == 0) && (index < 2 || third[index - 2] == 0) && (index > 7 || third[index + 1] == 0) && (index > 6 || third[index + 2] == 0)) {
                return index + 18;
            }
        }

        int[] firstCopy = new int[first.length];
        int[] secondCopy = new int[second.length];
        int[] thirdCopy = new int[third.length];
        int[] honorsCopy = new int[honors.length];

        int index;
        for(index = 0; index < honorsCopy.length; ++index) {
            honorsCopy[index] = honors[index];
        }

        for(index = 0; index < first.length; ++index) {
            firstCopy[index] = first[index];
            secondCopy[index] = second[index];
            thirdCopy[index] = third[index];
        }

        // Each array starts with fresh search state, and the first one with any leftover decides
        // the discard.
        this.pairTaken = false;
        this.fewestLeftover = 14;
        this.bestIndex = -1;
        this.countShantenTiles(honorsCopy);
        if (this.bestIndex >= 0) {
            return this.bestIndex + 27;
        } else {
            this.fewestLeftover = 14;
            this.bestIndex = -1;
            this.countShantenTiles(firstCopy);
            if (this.bestIndex >= 0) {
                return this.bestIndex;
            } else {
                this.fewestLeftover = 14;
                this.bestIndex = -1;
                this.countShantenTiles(secondCopy);
                if (this.bestIndex >= 0) {
                    return this.bestIndex + 9;
                } else {
                    this.fewestLeftover = 14;
                    this.bestIndex = -1;
                    this.countShantenTiles(thirdCopy);
                    return this.bestIndex >= 0 ? this.bestIndex + 18 : 0;
                }
            }
        }
    }

    private static void drawCenterFrame(int frame) {
        int pattern = (new int[]{11, 12, 13, 14})[frame];
        Renderer.drawImage(pattern, 120, 160, 3, (byte) 0, 300);
    }

    private static void queueAnimation(int x, int y, int type, int spare, int duration) {
        animations.addElement(new int[]{x, y, 0, type, 0, 16777215, duration});
    }

    /**
     * Recursive search that mutates tiles in place; afterwards fewestLeftover holds the fewest leftover
     * tiles seen and bestIndex the highest index still holding a tile in that leftover. Callers
     * reset fewestLeftover, bestIndex and pairTaken first and pass a copy.
     */
    private int countShantenTiles(int[] tiles) {
        int index;
        // Honor arrays have length 7 and take no runs, only triplets, quads and one pair.
        if (tiles.length == 7) {
            for(index = 0; index < tiles.length; ++index) {
                if (tiles[index] == 3 || tiles[index] == 4) {
                    tiles[index] = 0;
                    this.countShantenTiles(tiles);
                }

                if (tiles[index] == 2 && !this.pairTaken) {
                    tiles[index] = 0;
                    this.pairTaken = true;
                    this.countShantenTiles(tiles);
                }
            }
        } else {
            for(index = 0; index < tiles.length; ++index) {
                // Only one pair may be taken per search; pairTaken marks that it is used and is
                // cleared again when that branch leaves tiles over.
                if (!this.pairTaken && tiles[index] >= 2) {
                    tiles[index] -= 2;
                    this.pairTaken = true;
                    if (this.countShantenTiles(tiles) != 0) {
                        tiles[index] += 2;
                        this.pairTaken = false;
                    }
                }

                // Runs are tried only in 9-long suit arrays; index < 7 keeps index + 2 in range.
                if (tiles[index] != 0 && index < 7 && tiles[index + 1] != 0 && tiles[index + 2] != 0) {
                    --tiles[index];
                    --tiles[index + 1];
                    --tiles[index + 2];
                    if (this.countShantenTiles(tiles) != 0) {
                        ++tiles[index];
                        ++tiles[index + 1];
                        ++tiles[index + 2];
                    }
                }

                if (tiles[index] == 3 || tiles[index] == 4) {
                    int saved = tiles[index];
                    tiles[index] = 0;
                    if (this.countShantenTiles(tiles) != 0) {
                        tiles[index] = saved;
                    }
                }
            }
        }

        int remaining = 0;

        for(index = 0; index < tiles.length; ++index) {
            remaining += tiles[index];
        }

        // Only nonzero leftovers are recorded, so a full split leaves bestIndex at -1 and
        // findBestDiscard moves on to the next array.
        if (remaining != 0 && remaining < this.fewestLeftover) {
            this.fewestLeftover = remaining;

            for(int slot = 0; slot < tiles.length; ++slot) {
                if (tiles[slot] > 0) {
                    this.bestIndex = slot;
                }
            }
        }

        return remaining;
    }

    /**
     * For the hand with candidateTile removed, tries each of the 34 tiles as an added tile and
     * records {candidateTile, tile} for each one that completes the hand. A tile already held four
     * times is skipped. The copies are restored from the inputs after each try.
     */
    private void collectWaits(int[] first, int[] second, int[] third, int[] honors) {
        int[] firstCopy = new int[first.length];
        int[] secondCopy = new int[second.length];
        int[] thirdCopy = new int[third.length];
        int[] honorsCopy = new int[honors.length];

        int tile;
        for(tile = 0; tile < honors.length; ++tile) {
            honorsCopy[tile] = honors[tile];
        }

        for(tile = 0; tile < third.length; ++tile) {
            firstCopy[tile] = first[tile];
            secondCopy[tile] = second[tile];
            thirdCopy[tile] = third[tile];
        }

        for(tile = 0; tile < 34; ++tile) {
            if (tile < 9) {
                if (firstCopy[tile] == 4) {
                    continue;
                }

                ++firstCopy[tile];
            } else if (tile < 18) {
                if (secondCopy[tile - 9] == 4) {
                    continue;
                }

                ++secondCopy[tile - 9];
            } else if (tile < 27) {
                if (thirdCopy[tile - 18] == 4) {
                    continue;
                }

                ++thirdCopy[tile - 18];
            } else {
                if (honorsCopy[tile - 27] == 4) {
                    continue;
                }

                ++honorsCopy[tile - 27];
            }

            if (this.isCompleteHand(firstCopy, secondCopy, thirdCopy, honorsCopy)) {
                this.waitTile = tile;
                this.discardCandidates.addElement(new int[]{this.candidateTile, this.waitTile});
            }

            int index;
            for(index = 0; index < honors.length; ++index) {
                honorsCopy[index] = honors[index];
            }

            for(index = 0; index < third.length; ++index) {
                firstCopy[index] = first[index];
                secondCopy[index] = second[index];
                thirdCopy[index] = third[index];
            }
        }

    }

    /**
     * Same search as countShantenTiles but only reports the leftover count; zero means the array
     * splits fully into melds, plus at most one pair tracked through pairTaken.
     */
    private int countIncomplete(int[] tiles) {
        int index;
        // Honor arrays of length 7 remove only exact triplets and one pair; runs are never tried
        // there.
        if (tiles.length == 7) {
            for(index = 0; index < tiles.length; ++index) {
                if (tiles[index] == 3) {
                    tiles[index] = 0;
                    this.countIncomplete(tiles);
                }

                if (tiles[index] == 2 && !this.pairTaken) {
                    tiles[index] = 0;
                    this.pairTaken = true;
                    this.countIncomplete(tiles);
                }
            }
        } else {
            for(index = 0; index < tiles.length; ++index) {
                if (!this.pairTaken && tiles[index] >= 2) {
                    tiles[index] -= 2;
                    this.pairTaken = true;
                    if (this.countIncomplete(tiles) != 0) {
                        tiles[index] += 2;
                        this.pairTaken = false;
                    }
                }

                if (tiles[index] > 0 && index < 7 && tiles[index + 1] > 0 && tiles[index + 2] > 0) {
                    --tiles[index];
                    --tiles[index + 1];
                    --tiles[index + 2];
                    if (this.countIncomplete(tiles) != 0) {
                        ++tiles[index];
                        ++tiles[index + 1];
                        ++tiles[index + 2];
                    }
                }

                // Suits remove three from any count of three or more, so a count of 4 leaves one.
                if (tiles[index] >= 3) {
                    tiles[index] -= 3;
                    if (this.countIncomplete(tiles) != 0) {
                        tiles[index] += 3;
                    }
                }
            }
        }

        int remaining = 0;

        for(index = 0; index < tiles.length; ++index) {
            remaining += tiles[index];
        }

        return remaining;
    }

    /**
     * Tests a 14-tile count set for a win in three ways: every terminal and honor plus one
     * duplicate, seven even counts, or sets plus exactly one pair. It leaves pairTaken and
     * isAllPairs from this test, and scoreSeat reads isAllPairs later.
     */
    private boolean isCompleteHand(int[] first, int[] second, int[] third, int[] honors) {
        // every terminal and honor present, fourteen tiles in total
        if (first[0] > 0 && first[8] > 0 && second[0] > 0 && second[8] > 0 && third[0] > 0 && third[8] > 0 && honors[0] > 0 && honors[1] > 0 && honors[2] > 0 && honors[3] > 0 && honors[4] > 0 && honors[5] > 0 && honors[6] > 0 && first[0] + first[8] + second[0] + second[8] + third[0] + third[8] + honors[0] + honors[1] + honors[2] + honors[3] + honors[4] + honors[5] + honors[6] == 14) {
            return true;
        } else {
            this.pairTaken = false;
            this.isAllPairs = false;
            // All pairs needs more than 12 tiles and every count even; a count of 4 also passes as
            // two pairs.
            if (sum(first) + sum(second) + sum(third) + sum(honors) > 12) {
                this.isAllPairs = true;

                int index;
                for(index = 0; index < 9; ++index) {
                    if (first[index] % 2 != 0) {
                        this.isAllPairs = false;
                    }

                    if (third[index] % 2 != 0) {
                        this.isAllPairs = false;
                    }

                    if (second[index] % 2 != 0) {
                        this.isAllPairs = false;
                    }
                }

                for(index = 0; index < 7; ++index) {
                    if (honors[index] % 2 != 0) {
                        this.isAllPairs = false;
                    }
                }

                if (this.isAllPairs) {
                    return true;
                }
            }

            // pairTaken is shared across the four countIncomplete calls, so the single pair may
            // come from any one array and a second pair elsewhere fails.
            if (this.countIncomplete(honors) == 0 && this.countIncomplete(first) == 0 && this.countIncomplete(second) == 0 && this.countIncomplete(third) == 0 && this.pairTaken) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * For a discard: sets options[1] when the player holds two or more and is not ready, and
     * options[2] with a kind-1 kong option when the player holds exactly three.
     */
    private void checkPungKong(int tile, int player) {
        int original = tile;
        int[] suit = new int[9];
        if (tile < 9) {
            copyCounts(suit, this.players[player].manCounts);
        } else if (tile < 18) {
            copyCounts(suit, this.players[player].pinCounts);
            tile -= 9;
        } else if (tile >= 27) {
            if (this.players[player].honorCounts[tile - 27] > 1 && !this.players[player].ready) {
                this.players[player].options[1] = true;
            }

            if (this.players[player].honorCounts[tile - 27] == 3) {
                this.players[player].options[2] = true;
                this.addKongOption(tile, player, 1);
            }

            return;
        } else {
            copyCounts(suit, this.players[player].souCounts);
            tile -= 18;
        }

        if (suit[tile] > 1 && !this.players[player].ready) {
            this.players[player].options[1] = true;
        }

        if (suit[tile] == 3) {
            this.players[player].options[2] = true;
            this.addKongOption(original, player, 1);
        }

    }

    /**
     * Tests whether tile would complete the player's hand: adds it, runs checkWin, then removes
     * it, so the counts end unchanged and options[4] holds the answer.
     */
    private void checkWinOnTile(int tile, int player) {
        this.addTile(tile, player);
        this.checkWin(player);
        this.removeTile(tile, player);
    }

    /**
     * Works on copies, so the searches inside isCompleteHand leave the player's counts untouched.
     */
    private void checkWin(int player) {
        boolean winning = false;
        int[] left = new int[9];
        int[] right = new int[9];
        int[] mid = new int[9];
        int[] honors = new int[7];
        copyCounts(left, this.players[player].manCounts);
        copyCounts(right, this.players[player].pinCounts);
        copyCounts(mid, this.players[player].souCounts);
        copyCounts(honors, this.players[player].honorCounts);
        if (this.isCompleteHand(left, right, mid, honors)) {
            winning = true;
        }

        this.players[player].options[4] = winning;
    }

    /**
     * Waits are searched only when every slot kind is 0 or 1; any kind above 1 counts as an open
     * hand and returns false without touching options[3].
     */
    private boolean checkReady(int player) {
        boolean concealed = true;

        for(int slot = 0; slot < 4; ++slot) {
            if (this.players[player].melds[slot][0] > 1) {
                concealed = false;
            }
        }

        if (!concealed) {
            return false;
        } else {
            boolean waiting = this.findWaits(player);
            this.players[player].options[3] = waiting;
            return waiting;
        }
    }

    /**
     * Tries removing each held tile and collects the waits that would follow, filling
     * discardCandidates and readyDiscards. The player's count arrays are changed and restored
     * around each try. Returns true when any pair was found.
     */
    private boolean findWaits(int player) {
        boolean found = false;
        int[] left = this.players[player].manCounts;
        int[] right = this.players[player].pinCounts;
        int[] mid = this.players[player].souCounts;
        int[] honors = this.players[player].honorCounts;
        MahjongTable table = this;
        this.discardCandidates.removeAllElements();

        // try discarding each held tile and collect the tiles that would then complete the hand
        for(int tile = 0; tile < 34; ++tile) {
            if (tile < 9) {
                if (left[tile] > 0) {
                    --left[tile];
                    table.candidateTile = tile;
                    table.collectWaits(left, right, mid, honors);
                    ++left[tile];
                }
            } else if (tile < 18) {
                if (right[tile - 9] > 0) {
                    --right[tile - 9];
                    table.candidateTile = tile;
                    table.collectWaits(left, right, mid, honors);
                    ++right[tile - 9];
                }
            } else if (tile < 27) {
                if (mid[tile - 18] > 0) {
                    --mid[tile - 18];
                    table.candidateTile = tile;
                    table.collectWaits(left, right, mid, honors);
                    ++mid[tile - 18];
                }
            } else if (honors[tile - 27] > 0) {
                --honors[tile - 27];
                table.candidateTile = tile;
                table.collectWaits(left, right, mid, honors);
                ++honors[tile - 27];
            }
        }

        if (table.discardCandidates.isEmpty()) {
            return found;
        } else {
            // At most 14 pairs are kept.
            this.readyDiscards = new int[Math.min(14, this.discardCandidates.size())][2];

            for(int index = 0; index < this.readyDiscards.length; ++index) {
                this.readyDiscards[index][0] = ((int[])this.discardCandidates.elementAt(index))[0];
                this.readyDiscards[index][1] = ((int[])this.discardCandidates.elementAt(index))[1];
            }

            found = true;
            int[][] pairs = this.readyDiscards;
            int[] held = new int[2];

            // insertion sort by discard tile
            for(int index = 1; index < pairs.length && pairs[index][0] != -1; ++index) {
                if (pairs[index][0] < pairs[index - 1][0]) {
                    held[0] = pairs[index][0];
                    held[1] = pairs[index][1];

                    int slot = index - 1;
                    do {
                        pairs[slot + 1] = pairs[slot];
                    } while (--slot >= 0 && held[0] < pairs[slot][0]);

                    pairs[slot + 1][0] = held[0];
                    pairs[slot + 1][1] = held[1];
                }
            }

            return found;
        }
    }

    /**
     * Next seat index, wrapping to 0; with three seats, 2 gives 0.
     */
    private byte nextIndex(byte index) {
        byte next;
        return (next = (byte)(index + 1)) >= this.players.length ? 0 : next;
    }

    private static void copyCounts(int[] target, int[] source) {
        for(int index = 0; index < source.length; ++index) {
            target[index] = source[index];
        }

    }

    /**
     * Passes the turn: the seat that just acted becomes lastSeat, and the pass flags from the last
     * discard are dropped.
     */
    private void endTurn() {
        this.lastSeat = this.turnSeat;
        this.turnSeat = this.nextIndex(this.turnSeat);
        this.winPassed = false;
        this.claimPassed = false;
    }

    /**
     * Walks player 0's sorted hand from position + 1, wrapping to the start, until a tile forms a
     * run with tile. chowPositions[0] and [1] get the positions of the first two run tiles. With no
     * such tile in the hand, the loop never ends.
     */
    private void findNextChowPair(int position, int tile) {
        boolean searching = true;

        do {
            ++position;
            if (position >= this.totalTiles(0)) {
                position = 0;
            }

            int current;
            // current - tile is -2 when current is two below tile, so current + 1 fills the gap:
            // tile 5 with current 3 needs 4. At -1 current is just below and needs current + 2; at
            // 1 it is just above and needs current + 1.
            switch((current = this.findTileIndex(position, 0)) - tile) {
                case -2:
                    if (current % 9 < 7 && this.tileCount(current + 1, 0) > 0) {
                        searching = false;
                        this.chowPositions[0] = position;

                        // Moves the second position forward to the first place where that partner
                        // tile sits.
                        for(; this.findTileIndex(position, 0) != current + 1; ++position) {
                        }

                        this.chowPositions[1] = position;
                    }
                    break;
                case -1:
                    if (current % 9 < 7 && this.tileCount(current + 2, 0) > 0) {
                        searching = false;
                        this.chowPositions[0] = position;

                        for(; this.findTileIndex(position, 0) != current + 2; ++position) {
                        }

                        this.chowPositions[1] = position;
                    }
                    break;
                case 1:
                    if (current % 9 < 8 && current % 9 > 0 && this.tileCount(current + 1, 0) > 0) {
                        searching = false;
                        this.chowPositions[0] = position;

                        for(; this.findTileIndex(position, 0) != current + 1; ++position) {
                        }

                        this.chowPositions[1] = position;
                    }
                    break;
                default:
                    break;
            }
        } while(searching);

    }

    /**
     * Position totalTiles(0) stands for the drawn tile in drawnTile, one slot past the sorted
     * hand, so both directions wrap through it.
     */
    private void findNextKongTile(int position, boolean backwards) {
        boolean searching = true;

        do {
            if (backwards) {
                if (--position < 0) {
                    position = this.totalTiles(0);
                }
            } else if (++position > this.totalTiles(0)) {
                position = 0;
            }

            int current;
            if (position == this.totalTiles(0)) {
                current = this.players[0].drawnTile;
            } else {
                current = this.findTileIndex(position, 0);
            }

            // kongOptions[3][0] is the number of recorded kong options; a match stores its slot and position.
            // When no drawn tile is held, only currentTile ends the search.
            for(int slot = 0; slot < this.players[0].kongOptions[3][0]; ++slot) {
                if (current == this.players[0].kongOptions[slot][0]) {
                    this.kongChoice[1] = slot;
                    this.kongChoice[0] = position;
                    searching = false;
                    if (this.players[0].drawnTile < 0 && current != this.currentTile) {
                        searching = true;
                    }
                }
            }
        } while(searching);

    }

    // tile ids: 0-8, 9-17 and 18-26 are the three suits, 27-33 the honors
    private int tileCount(int tile, int player) {
        if (tile < 9) {
            return this.players[player].manCounts[tile];
        } else if (tile < 18) {
            return this.players[player].pinCounts[tile - 9];
        } else {
            return tile < 27 ? this.players[player].souCounts[tile - 18] : this.players[player].honorCounts[tile - 27];
        }
    }

    /**
     * Maps a position in the sorted hand to its tile id using running counts; seen starts at -1 so
     * position 0 is the first held tile. With manCounts[0] = 2 and manCounts[3] = 1, positions 0
     * and 1 give 0 and position 2 gives 3; a position past the end gives -1.
     */
    private int findTileIndex(int position, int player) {
        int seen = -1;

        for(int tile = 0; tile < 34; ++tile) {
            if (tile < 9) {
                seen += this.players[player].manCounts[tile];
            } else if (tile < 18) {
                seen += this.players[player].pinCounts[tile - 9];
            } else if (tile < 27) {
                seen += this.players[player].souCounts[tile - 18];
            } else {
                seen += this.players[player].honorCounts[tile - 27];
            }

            if (seen >= position) {
                return tile;
            }
        }

        return -1;
    }

    /**
     * Number of tiles in the player's concealed counts; drawnTile is not included.
     */
    private int totalTiles(int player) {
        int total = 0;

        for(int tile = 0; tile < 34; ++tile) {
            if (tile < 9) {
                total += this.players[player].manCounts[tile];
            } else if (tile < 18) {
                total += this.players[player].pinCounts[tile - 9];
            } else if (tile < 27) {
                total += this.players[player].souCounts[tile - 18];
            } else {
                total += this.players[player].honorCounts[tile - 27];
            }
        }

        return total;
    }

    /**
     * The drawn tile is kept apart from the counts until it is added or discarded.
     */
    private void takeFromWall(int seat) {
        this.players[seat].drawnTile = this.drawFromWall();
    }

    /**
     * Takes a random tile from the wall: starting one past a random id, it walks forward, wrapping
     * after 33, to the first tile with copies left, and removes one copy. If every count is 0, the
     * loop does not end.
     */
    private int drawFromWall() {
        int drawn = 0;
        boolean searching = true;
        int tile = this.randomUpTo(33);

        do {
            if (++tile > 33) {
                tile = 0;
            }

            if (tile < 9) {
                if (this.wallManCounts[tile] > 0) {
                    --this.wallManCounts[tile];
                    drawn = tile;
                    searching = false;
                }
            } else if (tile < 18) {
                if (this.wallPinCounts[tile - 9] > 0) {
                    --this.wallPinCounts[tile - 9];
                    drawn = tile;
                    searching = false;
                }
            } else if (tile < 27) {
                if (this.wallSouCounts[tile - 18] > 0) {
                    --this.wallSouCounts[tile - 18];
                    drawn = tile;
                    searching = false;
                }
            } else if (tile < 34 && this.wallHonorCounts[tile - 27] > 0) {
                --this.wallHonorCounts[tile - 27];
                drawn = tile;
                searching = false;
            }
        } while(searching);

        return drawn;
    }

    /**
     * Like checkPungKong but always for player 0. A suit tile can also set options[0] when it completes a
     * run with two held neighbours, except in a three-player game.
     */
    private void findCalls(int tile, int ignoredSeat) {
        int original = tile;
        int[] suit = new int[9];
        if (tile < 9) {
            copyCounts(suit, this.players[0].manCounts);
        } else if (tile < 18) {
            copyCounts(suit, this.players[0].pinCounts);
            tile -= 9;
        } else if (tile >= 27) {
            if (this.players[0].honorCounts[tile - 27] > 1) {
                this.players[0].options[1] = true;
            }

            if (this.players[0].honorCounts[tile - 27] == 3) {
                this.players[0].options[2] = true;
                this.addKongOption(tile, 0, 1);
            }

            return;
        } else {
            copyCounts(suit, this.players[0].souCounts);
            tile -= 18;
        }

        if (suit[tile] > 1) {
            this.players[0].options[1] = true;
        }

        if (suit[tile] == 3) {
            this.players[0].options[2] = true;
            this.addKongOption(original, 0, 1);
        }

        if (this.players.length != 3 && !this.players[0].ready && (tile % 9 > 1 && suit[tile - 2] > 0 && suit[tile - 1] > 0 || tile % 9 > 0 && tile % 9 < 8 && suit[tile - 1] > 0 && suit[tile + 1] > 0 || tile % 9 < 7 && suit[tile + 2] > 0 && suit[tile + 1] > 0)) {
            this.players[0].options[0] = true;
        }

    }

    /**
     * kongOptions[3][0] works as the meld counter, so rows 0 to 2 hold melds; a fourth meld would
     * overwrite that counter.
     */
    private void addKongOption(int tile, int player, int kind) {
        this.players[player].kongOptions[this.players[player].kongOptions[3][0]][0] = tile;
        this.players[player].kongOptions[this.players[player].kongOptions[3][0]][1] = kind;
        ++this.players[player].kongOptions[3][0];
    }

    /**
     * Fills the first slot whose kind is 0; setting slot to the length ends the loop after one
     * write. If no slot is free the tile is dropped, but rebuildMeldTiles still runs.
     */
    private void addMeld(int tile, int player, int kind, int source) {
        for(int slot = 0; slot < this.players[player].melds.length; ++slot) {
            if (this.players[player].melds[slot][0] == 0) {
                this.players[player].melds[slot][0] = kind;
                this.players[player].melds[slot][1] = tile;
                this.players[player].melds[slot][2] = source;
                slot = this.players[player].melds.length;
            }
        }

        this.rebuildMeldTiles(player);
    }


    /**
     * 处理游戏按键输入
     * @param key 按键代码
     */
    private void handleKey(int key) {
        // Key 42 on screen 2 is checked before the lock and delay guards, so it still acts while
        // input is otherwise blocked. With skillsEnabled it sets game state 11; otherwise it does
        // nothing.
        if (key == Canvas.KEY_STAR && this.state == 2) {
            if (Game.skillsEnabled) {
                Game.setState((byte) 11);
            }
            return;
        }
        
        // While announceTicks is above zero, every key but the one above is dropped.
        if (announceTicks > 0) {
            return;
        }

        // A delayed screen change from setScreen is pending, so keys are ignored until the
        // countdown ends and pendingState is applied.
        if (delay > 0) {
            return;
        }

        // Key -6 on screen 2, with layoutType 0, resets GameMIDlet.sleepTime, textScrollOffset and playerIndex
        // before setting game state 3. It does not return, so the state switch below still runs
        // for the same key.
        if (key == -6 && layoutType == 0 && this.state == 2) {
            GameMIDlet.sleepTime = 100;
            textScrollOffset = 0;
            playerIndex = 0;
            Game.setState((byte) 3);
        } else {
            // 在 5 和 10 之间切换显示模式
            switch (layoutType) {
                case 5:
                    layoutType = 10;
                    break;
                case 10:
                    layoutType = 5;
                    break;
                default:
                    break;
            }
        }

        switch (this.state) {
            case 0:
                switch (key) {
                    case -7:
                        // Going back drops a pick that is still waiting to be applied.
                        pickPending = false;
                        pickDelayTicks = 0;
                        playerIndex = 0;
                        Game.setState((byte) 17);
                        return;
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        // The selected seat is written into playerTypes at playerIndex. The index is
                        // capped at the last slot, so after three picks each further pick
                        // overwrites slot 2, never past the array end.
                        playerTypes[playerIndex] = (byte) characterCursor;
                        playerIndex++;
                        if (playerIndex > playerTypes.length - 1) {
                            playerIndex = (byte) (playerTypes.length - 1);
                        }
                        playerStars = 0;
                        opponentStars = 0;
                        pickPending = true;
                        break;
                    case -4:
                    case Canvas.KEY_NUM6:
                        // With characterCursor above 2 this returns, so moving right stops at 3.
                        // Because 3 is below 4, the else branch that lowers characterListScroll is never reached.
                        if (this.characterCursor > 2) {
                            return;
                        } else if (this.characterCursor < 4) {
                            this.characterCursor++;
                        } else {
                            characterListScroll--;
                            textScrollOffset = 0;
                            if (characterListScroll <= -5) {
                                characterListScroll = -5;
                            }
                        }
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        // Moving left past seat 0 raises characterListScroll, which is capped at 0. It is only
                        // lowered in the unreachable branch above, so its range is -5 to 0.
                        if (this.characterCursor > 0) {
                            this.characterCursor--;
                        } else {
                            characterListScroll++;
                            textScrollOffset = 0;
                            if (characterListScroll >= 0) {
                                characterListScroll = 0;
                            }
                        }
                        break;
                }
                break;
            // 换牌
            case 1:
                // Screen 1: left and right move over the dealt hand, up and down toggle the mark,
                // and center replaces every marked tile with a wall draw.
                if (key == -3 || key == Canvas.KEY_NUM4) {
                    this.cursorIndex--;
                    if (this.cursorIndex < 0) {
                        // The seat in dealer == 0 holds 14 tiles and every other seat 13,
                        // so the cursor wraps to index 13 or 12.
                        this.cursorIndex = (byte) (this.dealer == 0 ? 13 : 12);
                    }
                }
                if (key == -4 || key == Canvas.KEY_NUM6) {
                    this.cursorIndex = (byte) (this.cursorIndex + 1);
                    this.cursorIndex = (byte) (this.cursorIndex % (this.dealer == 0 ? 14 : 13));
                }
                if (key == -1 || key == Canvas.KEY_NUM2) {
                    this.swapMarked[this.cursorIndex] = !this.swapMarked[this.cursorIndex];
                }
                if (key == -2 || key == Canvas.KEY_NUM8) {
                    this.swapMarked[this.cursorIndex] = !this.swapMarked[this.cursorIndex];
                }
                if (key == -5 || key == Canvas.KEY_NUM5) {
                    // Tile ids for every mark are looked up before any tile is removed, because
                    // removing tiles shifts the positions that findTileIndex reads.
                    int[] picks = new int[dealer == 0 ? 14 : 13];

                    // 记下要换掉的牌
                    for (int j = 0; j < (this.dealer == 0 ? 14 : 13); j++) {
                          if (this.swapMarked[j]) {
                               picks[j] = this.findTileIndex(j, 0);
                          }
                    }
                    // 换牌操作
                    for (int j = 0; j < (this.dealer == 0 ? 14 : 13); j++) {
                        if (this.swapMarked[j]) {
                            removeTile(picks[j], 0);
                            addTile(drawFromWall(), 0);
                      }
                    }
                    sortHand(0);
                    // Screen 14 follows after 5 ticks and starts play: screen 10 if the local seat
                    // deals, otherwise 9.
                    this.setScreen(14, 5);
                    return;
                }
                break;
            // 选择要打出的牌
            case 2:
                if (layoutType == 0) {
                    if (key == -5 || key == Canvas.KEY_NUM5) {
                        // When the hand is locked (ready) or the cursor is past the last hand tile,
                        // the discard is the drawn tile drawnTile, not a hand tile.
                        if (players[0].ready || handCursor >= totalTiles(0)) {
                            currentTile = (byte) players[0].drawnTile;
                        } else {
                            currentTile = (byte) findTileIndex(handCursor, 0);
                        }
                        if (players[0].drawnTile >= 0) {
                             addTile(players[0].drawnTile, 0);
                        }
                        removeTile(currentTile, 0);
                        // Screen 9 lets update check the other seats' claims on currentTile.
                        addDiscard(currentTile, 0);
                        setScreen(9, 0);
                        // drawnTile is set to -1 to mean no drawn tile is held separately.
                        players[0].drawnTile = -1;
                        discardDelay = 3;
                        endTurn();
                    }
                }
                // A locked (ready) hand takes no cursor movement.
                if (players[0].ready) {
                    return;
                }
                // Left wraps from the first tile to the drawn tile, or to the last hand tile when
                // no tile is drawn.
                if (key == -3 || key == Canvas.KEY_NUM4) {
                    handCursor--;
                    if (handCursor < 0) {
                        handCursor = (byte) totalTiles(0);
                        if (players[0].drawnTile < 0) {
                            handCursor--;
                        }
                    }
                }
                if (key == -4 || key == Canvas.KEY_NUM6) {
                    handCursor++;
                    // The range is the hand plus the drawn tile when one is held; with 13 tiles
                    // and a drawn tile, 13 wraps to 0.
                    handCursor %= totalTiles(0) + (players[0].drawnTile < 0 ? 0 : 1);
                    return;
                }
                // Pound opens the discard pages, only with three or four seats.
                if (playerCount != 2) {
                    if (key == Canvas.KEY_POUND) {
                        layoutType = 10;
                        return;
                    }
                }
                if (key == -7) {
                    layoutType = 0;
                    return;
                }
                break;
            case 3:
                // Both directions search forward for the next chow pair.
                if (key == -3 || key == Canvas.KEY_NUM4) {
                    findNextChowPair(this.chowPositions[0], this.currentTile);
                }
                if (key == -4 || key == Canvas.KEY_NUM6) {
                    this.findNextChowPair(this.chowPositions[0], this.currentTile);
                }
                if (key == -2 || key == Canvas.KEY_NUM8) {
                    this.setScreen(33, 0);
                }
                if (key == -5 || key == Canvas.KEY_NUM5) {
                    // The meld stores the run's middle tile, one above the lower of the claimed
                    // tile and the first partner: claimed 6 with partner 4 gives 5.
                    for (int j = 0; j < 4; j++) {
                        if (players[0].melds[j][0] == 0) {
                            int first = findTileIndex(this.chowPositions[0], 0);
                            int second = findTileIndex(this.chowPositions[1], 0);
                            players[0].melds[j][0] = 2;
                            players[0].melds[j][1] = Math.min(currentTile, first) + 1;
                            players[0].melds[j][2] = this.currentTile;
                            removeTile(first, 0);
                            removeTile(second, 0);
                            markClaimedDiscard(lastSeat);
                            rebuildMeldTiles(0);
                            showReaction(3, currentTile, 0);
                            j = 4;
                        }
                    }
                    handCursor = (byte) (totalTiles(0) - 1);
                    this.setScreen(2, 0);
                    return;
                }
                break;
            case 4:
                break;
            // 杠
            case 5:
                if (key == -3 || key == Canvas.KEY_NUM4) {
                    findNextKongTile(this.kongChoice[0], true);
                }
                if (key == -4 || key == Canvas.KEY_NUM6) {
                    this.findNextKongTile(this.kongChoice[0], false);
                }
                if (key == -2 || key == Canvas.KEY_NUM8) {
                    this.setScreen(33, 0);
                }
                if (key == -5 || key == Canvas.KEY_NUM5) {
                    // A kong rolls the next empty bonus slot from 1 to 3, moved off a multiple of
                    // 9 as in startRound.
                    if (extraTiles[1] == -1) {
                       extraTiles[1] = this.randomUpTo(26);
                        if (extraTiles[1] % 9 == 0) {
                            extraTiles[1] = extraTiles[1] + 1;
                        }
                    } else if (extraTiles[2] == -1) {
                        extraTiles[2] = this.randomUpTo(26);
                        if (extraTiles[2] % 9 == 0) {
                            extraTiles[2] = extraTiles[2] + 1;
                          }
                    } else if (extraTiles[3] == -1) {
                        extraTiles[3] = this.randomUpTo(26);
                        if (extraTiles[3] % 9 == 0) {
                            extraTiles[3] = extraTiles[3] + 1;
                        }
                    }
                    // A kongOptions type of 2 upgrades an existing meld to type 4. If a drawn tile is
                    // held and differs from the kong tile, the drawn tile goes into the hand and
                    // one kong tile comes out.
                    if (players[0].kongOptions[this.kongChoice[1]][1] == 2) {
                        if (players[0].drawnTile < 0 || players[0].drawnTile == players[0].kongOptions[this.kongChoice[1]][0]) {
                            // 不做任何操作
                        } else {
                            removeTile(players[0].kongOptions[this.kongChoice[1]][0], 0);
                            addTile(players[0].drawnTile, 0);
                        }
                        for (int j = 0; j < 4; j++) {
                            if (players[0].melds[j][1] == players[0].kongOptions[this.kongChoice[1]][0]) {
                                players[0].melds[j][0] = 4;
                                rebuildMeldTiles(0);
                            }
                        }
                        showReaction(11, currentTile, 0);
                    } else {
                        // For a concealed kong whose tile is not the drawn tile, the drawn tile
                        // joins the hand first and all four copies leave it; otherwise three
                        // copies come from the hand.
                        int count = 3;
                        if (players[0].kongOptions[this.kongChoice[1]][1] == 0) {
                            if (players[0].kongOptions[this.kongChoice[1]][0] != players[0].drawnTile) {
                                if (players[0].drawnTile >= 0) {
                                    addTile(players[0].drawnTile, 0);
                                }
                                count = 4;
                            }
                        }
                        turnSeat = 0;
                        for (int q = 0; q < 4; q++) {
                            if (players[0].melds[q][0] == 0) {
                                players[0].melds[q][0] = players[0].kongOptions[this.kongChoice[1]][1] == 0 ? 1 : 4;
                                players[0].melds[q][1] = players[0].kongOptions[this.kongChoice[1]][0];
                                rebuildMeldTiles(0);
                                q = 4;
                            }
                        }
                        if (players[0].kongOptions[this.kongChoice[1]][1] == 1) {
                            markClaimedDiscard(lastSeat);
                            showReaction(11, currentTile, 0);
                        }
                        for (int q = 0; q < count; q++) {
                            removeTile(players[0].kongOptions[this.kongChoice[1]][0], 0);
                        }
                    }
                    players[0].drawnTile = -1;
                    this.setScreen(11, 0);
                    return;
                }
                break;
            case 6:
                if (key == -3 || key == Canvas.KEY_NUM4) {
                    readyDiscardIndex = (byte) nextValidIndex(readyDiscardIndex, true);
                }
                if (key == -4 || key == Canvas.KEY_NUM6) {
                    this.readyDiscardIndex = (byte) nextValidIndex(readyDiscardIndex, false);
                }
                if (key == -2 || key == Canvas.KEY_NUM8) {
                    this.setScreen(33, 0);
                }
                if (key == -5 || key == Canvas.KEY_NUM5) {
                    // readyDiscardIndex equal to totalTiles(0) means the drawn tile is picked.
                    if (this.readyDiscardIndex == totalTiles(0)) {
                        currentTile = (byte) players[0].drawnTile;
                    } else {
                        currentTile = (byte) findTileIndex(this.readyDiscardIndex, 0);
                    }
                    if (players[0].drawnTile >= 0) {
                        addTile(players[0].drawnTile, 0);
                         players[0].drawnTile = -1;
                    }
                    removeTile(currentTile, 0);
                    addDiscard(currentTile, 0);
                    // Declaring locks the hand and turns on playerReadyDeclared, and later discards follow
                    // automatically. If the discard landed in cell 0, readyOnFirstTurn is also set.
                    players[0].ready = true;
                    playerReadyDeclared = true;
                    if (players[0].lastDiscardIndex == 0) {
                        players[0].readyOnFirstTurn = true;
                    }
                    players[0].readyAtDiscard = players[0].lastDiscardIndex;
                    announceCall(3, 0);
                    this.setScreen(9, 0);
                    endTurn();
                }
                break;
            // 本局结算
            case 7:
                // Screen 7: a confirm or soft key goes on to the next round once the chips
                // transfer is done.
                if (key == Canvas.KEY_NUM5 || key == -5 || key == -6 || key == -7) {
                    // Results are only taken once scoreToTransfer reaches 0. While it is positive, keys
                    // are ignored.
                    if (scoreToTransfer > 0) {
                        return;
                    }
                    if (scoreToTransfer == 0) {
                        // Every seat's chips are saved, each with the same Piece.type value.
                        for (int j = 0; j < playerCount; j++) {
                            game.savedScores[j][0] = players[j].chips;
                            game.savedScores[j][1] = Piece.type;
                        }
                        // 换庄
                        if (this.winnerSeat != dealer) {
                            dealer = nextIndex(dealer);
                        }

                        // A local seat at 0 chips or less sets game state 8. An opponent at 0 or
                        // less sets game state 14 once savedProgress is past 2; before that it
                        // advances savedProgress and sets state 1. The round restarts in every
                        // case.
                        for (int j = 1; j < players.length; j++) {
                            if (players[0].chips <= 0) {
                                Game.setState((byte) 8);
                                this.characterCursor = 0;
                            } else if (players[j].chips <= 0) {
                                if (Game.savedProgress > 2) {
                                    Game.setState((byte) 14);
                                } else {
                                    Game.savedProgress++;
                                    Game.setState((byte) 1);
                                }
                            }
                        }
                        startRound(dealer);
                        this.setScreen(15, 0);
                        return;
                    }
                }
                break;
            case 9:
                return;
            case 10:
                return;
            case 15:
                return;
            case 17:
                this.setScreen(15, 0);
                return;
            case 19:
                // Screens 19, 20 and 22 move through the hand and confirm one slot; 19 and 20
                // apply the swap through pendingState 10, and 22 moves on to screen 23.
                if (key == -3 || key == Canvas.KEY_NUM4) {
                    selectionIndex--;
                    if (selectionIndex < 0) {
                        selectionIndex = (byte) (totalTiles(0) - 1);
                    }
                }
                if (key == -4 || key == Canvas.KEY_NUM6) {
                    this.selectionIndex++;
                    this.selectionIndex %= totalTiles(0);
                }
                if (key == -5 || key == Canvas.KEY_NUM5) {
                    // The single-pass loop stores the slot only if none is stored yet; choosing
                    // the stored slot again keeps it.
                    for (int j = 0; j < 1; j++) {
                        if (this.chosenSlots[0] == this.selectionIndex) {
                            j = 1;
                            continue;
                        }
                        if (chosenSlots[0] < 0) {
                            chosenSlots[0] = this.selectionIndex;
                            j = 1;
                        }
                    }
                    if (chosenSlots[0] >= 0) {
                        this.setScreen(10, 10);
                        return;
                    }
                }
                break;
            case 20:
                if (key == -3 || key == Canvas.KEY_NUM4) {
                    this.selectionIndex--;
                    if (this.selectionIndex < 0) {
                         this.selectionIndex = (byte) (totalTiles(0) - 1);
                    }
                }
                if (key == -4 || key == Canvas.KEY_NUM6) {
                    selectionIndex++;
                    selectionIndex %= totalTiles(0);
                }
                if (key == -5 || key == Canvas.KEY_NUM5) {
                     for (int j = 0; j < 1; j++) {
                         if (chosenSlots[0] == selectionIndex) {
                             j = 1;
                          } else if (chosenSlots[0] < 0) {
                              chosenSlots[0] = selectionIndex;
                               j = 1;
                        }
                     }

                    if (chosenSlots[0] >= 0) {
                         setScreen(10, 10);
                          return;
                    }
                }
                break;
            case 21:
                if (key == -5 || key == Canvas.KEY_NUM5) {
                     setScreen(10, 10);
                    return;
                }
                break;
            case 22:
                 if (key == -3 || key == Canvas.KEY_NUM4) {
                     selectionIndex--;
                    if (selectionIndex < 0) {
                         selectionIndex = (byte) (totalTiles(0) - 1);
                    }
                }
                if (key == -4 || key == Canvas.KEY_NUM6) {
                     selectionIndex++;
                     selectionIndex %= totalTiles(0);
                }
                if (key == -5 || key == Canvas.KEY_NUM5) {
                    for (int j = 0; j < 1; j++) {
                        if (chosenSlots[0] == selectionIndex) {
                            j = 1;
                            continue;
                        }
                        if (chosenSlots[0] < 0) {
                            chosenSlots[0] = this.selectionIndex;
                            j = 1;
                        }
                    }
                    if (chosenSlots[0] >= 0) {
                        // After a slot is chosen, every exchangeTiles entry is refilled with
                        // randomUpTo(33).
                        for (int j = 0; j < exchangeTiles.length; j++) {
                            exchangeTiles[j] = randomUpTo(33);
                        }
                        this.setScreen(23, 10);
                        return;
                    }
                }
                break;
            case 23:
                // Screen 23: left and right wrap over the five offered tiles.
                if (key == -3 || key == Canvas.KEY_NUM4) {
                    exchangeCursor--;
                    if (exchangeCursor < 0) {
                        exchangeCursor = 4;
                    }
                }
                if (key == -4 || key == Canvas.KEY_NUM6) {
                    exchangeCursor++;
                    exchangeCursor %= 5;
                }
                if (key == -5 || key == Canvas.KEY_NUM5) {
                     setScreen(10, 10);
                    return;
                }
                break;
            case 24:
                 if (key == -3 || key == Canvas.KEY_NUM4) {
                    parityGuess--;
                     if (parityGuess < 0) {
                        parityGuess = 1;
                    }
                }
                if (key == -4 || key == Canvas.KEY_NUM6) {
                    parityGuess++;
                    if (parityGuess > 1) {
                        parityGuess = 0;
                    }
                }
                if (key == -5 || key == Canvas.KEY_NUM5) {
                    diceRollTicks = 0;
                    // The faces are rolled when the guess is confirmed; screen 25 shows them after
                    // 5 ticks.
                    firstDieFace = this.randomUpTo(5);
                    secondDieFace = this.randomUpTo(5);
                    this.setScreen(25, 5);
                    return;
                }
                break;
            case 25:
                if (key == -5 || key == Canvas.KEY_NUM5) {
                    sortHand(0);
                    // A correct guess raises playerStars and a wrong one raises opponentStars. Both
                    // are capped at 4.
                    if (diceParity == parityGuess) {
                        guessResultTicks = 0;
                        guessResult = 0;
                        playerStars++;
                        if (playerStars > 4) {
                           playerStars = 4;
                        }
                    } else {
                        guessResult = 1;
                        opponentStars++;
                        if (opponentStars > 4) {
                            opponentStars = 4;
                        }
                    }
                     this.setScreen(26, 5);
                    return;
                }
                break;
            case 26:
                if (key == -5 || key == Canvas.KEY_NUM5) {
                    sortHand(0);
                    this.setScreen(14, 5);
                    return;
                }
                break;
            case 27:
                if (key == -5 || key == Canvas.KEY_NUM5) {
                     setScreen(10, 10);
                     return;
                }
                break;
            // 操作菜单
            case 33:
                // 光标只停在可用的选项上
                if (key == -3 || key == Canvas.KEY_NUM4) {
                    // This loop needs at least one enabled option, or it does not end.
                    do {
                        menuCursor--;
                        if (menuCursor < 0) {
                            menuCursor = 4;
                        }
                    } while (!players[0].options[menuCursor]);
                }
                if (key == -4 || key == Canvas.KEY_NUM6) {
                    do {
                        menuCursor++;
                        if (menuCursor > 4) {
                            menuCursor = 0;
                        }
                    } while (!players[0].options[menuCursor]);
                }

                if (key == -5 || key == Canvas.KEY_NUM5) {
                     switch (this.menuCursor) {
                        // Entry 0 opens chow selection, 1 takes a pung at once, 2 a kong, 3 opens
                        // the ready choice and 4 takes the win.
                        case 0:
                            setScreen(3, 0);
                            findNextChowPair(0, currentTile);
                            break;
                         case 1:
                              // Two copies leave the hand, and the claimed discard makes the third
                              // in meld kind 3.
                              removeTile(this.currentTile, 0);
                              removeTile(currentTile, 0);

                             for (int j = 0; j < 4; j++) {
                                if (players[0].melds[j][0] == 0) {
                                    players[0].melds[j][0] = 3;
                                    players[0].melds[j][1] = this.currentTile;
                                    j = 4;
                                }
                             }
                             markClaimedDiscard(lastSeat);
                             rebuildMeldTiles(0);
                             this.setScreen(2, 0);
                             handCursor = (byte) (totalTiles(0) - 1);
                             turnSeat = 0;
                             showReaction(4, currentTile, 0);
                            break;
                        case 2:
                            // If kongOptions[3][0] is above 1 there is more than one kong option, so
                            // screen 5 lets the player choose. Otherwise option 0 runs directly,
                            // as in case 5.
                            if (players[0].kongOptions[3][0] > 1) {
                                findNextKongTile(0, true);
                                setScreen(5, 0);
                            } else {
                                if (extraTiles[1] == -1) {
                                    extraTiles[1] = randomUpTo(26);
                                    if (extraTiles[1] % 9 == 0) {
                                         extraTiles[1] = extraTiles[1] + 1;
                                    }
                                } else if (extraTiles[2] == -1) {
                                    extraTiles[2] = randomUpTo(26);
                                    if (extraTiles[2] % 9 == 0) {
                                        extraTiles[2] = extraTiles[2] + 1;
                                    }
                                } else if (extraTiles[3] == -1) {
                                    extraTiles[3] = randomUpTo(26);
                                    if (extraTiles[3] % 9 == 0) {
                                        extraTiles[3] = extraTiles[3] + 1;
                                    }
                                }

                                // 杠操作
                                if (players[0].kongOptions[0][1] == 2) {
                                    if (players[0].drawnTile != players[0].kongOptions[0][0]) {
                                        removeTile(players[0].kongOptions[0][0], 0);

                                        if (players[0].drawnTile >= 0) {
                                            addTile(players[0].drawnTile, 0);
                                        }
                                    }
                                    for (int j = 0; j < 4; j++) {
                            if (players[0].melds[j][1] == players[0].kongOptions[0][0]) {
                                players[0].melds[j][0] = 4;
                                rebuildMeldTiles(0);
                            }
                                    }
                                    showReaction(11, currentTile, 0);
                                } else {
                                    int count = 3;
                                     if (players[0].kongOptions[0][1] == 0) {
                                         if (players[0].kongOptions[0][0] != players[0].drawnTile) {
                                            if (players[0].drawnTile >= 0) {
                                                addTile(players[0].drawnTile, 0);
                                        }
                                        count = 4;
                                     }
                                    }
                                    turnSeat = 0;
                                    for (int q = 0; q < 4; q++) {
                                        if (players[0].melds[q][0] == 0) {
                                            players[0].melds[q][0] = players[0].kongOptions[0][1] == 0 ? 1 : 4;
                                            players[0].melds[q][1] = players[0].kongOptions[0][0];
                                            q = 4;
                                            rebuildMeldTiles(0);
                                        }
                                    }
                                    if (players[0].kongOptions[0][1] == 1) {
                                        markClaimedDiscard(lastSeat);
                                        showReaction(11, currentTile, 0);
                                    }

                                    for (int q = 0; q < count; q++) {
                                        removeTile(players[0].kongOptions[0][0], 0);
                                    }
                                }
                                players[0].drawnTile = -1;
                                this.setScreen(11, 0);
                            }
                            handCursor = 0;
                            break;
                        case 3:
                             setScreen(6, 0);
                            this.readyDiscardIndex = (byte) nextValidIndex(readyDiscardIndex, true);
                             break;
                         case 4:
                            players[0].selfDrawn = true;
                            if (players[0].drawnTile < 0) {
                                // A 14-tile hand already holds the winning tile and stays
                                // self-drawn. Otherwise the called discard is added, and a win on
                                // a discard clears selfDrawn.
                                if (totalTiles(0) != 14) {
                                    addTile(this.currentTile, 0);
                                    players[0].selfDrawn = false;
                                }
                            } else {
                                addTile(players[0].drawnTile, 0);
                                players[0].drawnTile = -1;
                            }
                            winnerSeat = 0;
                           // A self-drawn win uses loserSeat -1 and action 12. A win on a discard
                           // records lastSeat and uses action 5.
                           this.loserSeat = players[0].selfDrawn ? -1 : lastSeat;
                            showReaction(players[0].selfDrawn ? 12 : 5, currentTile, winnerSeat);
                            setScreen(7, 20);
                            handCursor = 0;
                            break;
                             default:
                             break;
                    }
                    this.menuCursor = 0;
                }
                // 返回
                if (key == -7 || key == -2 || key == Canvas.KEY_NUM8) {
                    // While a discard is still owed (2 mod 3 tiles, or a drawn tile), backing out
                    // returns to the discard screen with the cursor at the last position, at most
                    // 13.
                    if (totalTiles(0) % 3 == 2 || players[0].drawnTile >= 0) {
                        setScreen(2, 0);
                        handCursor = (byte) Math.min(totalTiles(0), 13);
                        return;
                    }

                    // If players[turnSeat].seat is 0, the view returns to screen 11. Otherwise
                    // screen 9 is shown, and options 4 and 1 being on are remembered as winPassed
                    // and claimPassed.
                    if (players[turnSeat].seat == 0) {
                         setScreen(11, 0);
                         return;
                    }
                    setScreen(9, 0);
                    if (players[0].options[4]) {
                         winPassed = true;
                    }
                    if (players[0].options[1]) {
                   claimPassed = true;
                return;
                    }
                }
                break;
            default:
                break;
        }
    }

    // 记录打出的牌，并把它放进第一个空位
    private void addDiscard(int tile, int seat) {
        // The slot is filled from currentTile, not tile. Callers set currentTile to the same tile
        // before calling.
        players[seat].lastDiscard = tile;
        for (int j = 0; j < players[seat].discards.length; j++) {
            if (this.players[seat].discards[j] == -1) {
                players[seat].discards[j] = currentTile;
                players[seat].lastDiscardIndex = j;
                // Only the first free cell (-1) is filled. If there is none, lastDiscardIndex stays unchanged.
                j = players[seat].discards.length;
            }
        }
    }

    // 循环移动手牌索引，直到停在 readyDiscards 中列出的牌上
    private int nextValidIndex(int position, boolean backwards) {
        // Blocked here means listed in readyDiscards, and the scan stops on such a tile. If none
        // are present, the loop never ends.
        int searching = 1;
        do {
            // backwards moves toward lower indexes. The range runs from 0 to totalTiles(0), with the
            // top value meaning the drawn tile.
            position += backwards ? -1 : 1;
            if (position > totalTiles(0)) {
                position = 0;
            }
            if (position < 0) {
                position = totalTiles(0);
            }
            int tile;
            if (position == totalTiles(0)) {
                tile = this.players[0].drawnTile;
            } else {
                tile = findTileIndex(position, 0);
            }
            for (int j = 0; j < readyDiscards.length; j++) {
                if (readyDiscards[j][0] == tile) {
                    searching = 0;
                }
            }
    } while (searching != 0);
        return position;
    }

    /**
     * 切换界面；ticks 大于 0 时延迟切换
     */
    public final void setScreen(int screen, int ticks) {
        if (ticks > 0) {
            pendingState = (byte) screen;
            this.delay = ticks;
            return;
        }
            this.state = (byte) screen;

        // Entering the menu moves menuCursor back to the nearest enabled option below the current
        // one, wrapping from 0 to 4.
        switch (this.state) {
            case 33:
                do {
                    menuCursor--;
                    if (menuCursor < 0) {
                        menuCursor = 4;
                    }
                } while (!players[0].options[menuCursor]);
                break;
            default:
                break;
        }
    }


    /**
     * Draws one frame when Game.selectedOption is 0: the table for the current screen; then, on
     * normal play screens, each Piece's update and draw and possibly a taunt from another seat;
     * last, the queued animations.
     */
    public final void render(Graphics graphics) {
        switch (Game.selectedOption) {
            case 0:

                this.drawTable();

                if (this.state != 7 && this.layoutType == 0 && this.state != 0) {

                    for (int i = 0; i < this.playerCount; i++) {
                        this.players[i].update();
                    }
                    switch (this.players[0].command) {
                        case 0:
                            int anyReject = -1;
                            int targetSeat = -1;

                            // Once the local seat's step counter reaches 30 (update raises it once
                            // per screen-2 tick), another seat reacts: seat 1 with two players,
                            // seat 1 or 2 with three, seats 1 to 3 with four.
                            if (this.players[0].step >= 30) {
                                switch (this.playerCount) {
                                    case 2:
                                        targetSeat = 1;
                                        break;
                                    case 3:
                                        targetSeat = this.randomUpTo(1) + 1;
                                        break;
                                    case 4:
                                        targetSeat = this.randomUpTo(2) + 1;
                                        break;
                                    default:
                                        break;
                                }
                                this.actionSeat = targetSeat;
                                // Ten of the eleven roll values take this branch; a roll of 1
                                // gives the plain command 3 and reaction 0.
                                if (this.randomUpTo(10) != 1) {
                                    this.players[0].step = 0;
                                    int anyPass = 0;
                                    // Setting i2 to the array length ends the scan at the first
                                    // player marked ready. Only that player's presence matters,
                                    // together with a single random reject roll.
                                    for (int i2 = 0; i2 < this.players.length; i2++) {
                                        if (this.players[i2].ready) {
                                            anyPass = 1;
                                            anyReject = this.randomUpTo(1);
                                            i2 = this.players.length;
                                        }
                                    }
                                    // Command 4 is used only when some player is ready and the
                                    // reject roll came out 0. Every other case falls back to
                                    // command 3.
                                    this.players[targetSeat].setCommand(anyPass != 0 ? anyReject == 0 ? (byte) 4 : (byte) 3 : (byte) 3);
                                    // While a dialogue is showing, the seat gets its command but
                                    // showReaction is held back.
                                    if (Game.dialogMode == 0) {
                                        int reaction = anyPass != 0 ? anyReject == 0 ? 7 : 1 : 1;
                                        this.showReaction(reaction, -1, targetSeat);
                                        break;
                                    } else {
                                        break;
                                    }
                                } else {
                                    this.players[0].step = 0;
                                    this.players[targetSeat].setCommand((byte) 3);
                                    if (Game.dialogMode == 0) {
                                        this.showReaction(0, -1, targetSeat);
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    for (int i = 0; i < this.playerCount; i++) {
                        this.players[i].draw();
                    }
                }
                // Each row: x, y, current frame, animation type, direction selector
                for (int i = 0; i < animations.size(); i++) {
                    int[] row = (int[]) animations.elementAt(i);
                    int spriteId = -1;
                    byte[] frameSequence = null;
                    // Types 0, 1, 5 and 8 play the four center frames for three frames each; the
                    // other types set a sprite, its rectangles and its movement tables.
                    switch (row[3]) {
                        case 0: {
                            byte[] pattern = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                            frameSequence = pattern;
                            drawCenterFrame(pattern[row[2]]);
                            break;
                        }
                        case 1: {
                            byte[] pattern = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                            frameSequence = pattern;
                            drawCenterFrame(pattern[row[2]]);
                            break;
                        }
                        case 2:
                            frameRects = new byte[][]{new byte[]{0, 0, 50, 53}, new byte[]{0, 0, 50, 53}, new byte[]{0, 0, 50, 53}};
                            frameSequence = new byte[]{0, 1, 2, 2, 2, 2, 2, 2, 2, 2};
                            deltaY = new byte[]{0, 8, 8, 8, 16, 16, 16, 32, 32, 32};
                            altDeltaX = deltaX = new byte[10];
                            spriteId = 3;
                            break;
                        case 4:
                            frameRects = new byte[][]{new byte[]{0, 0, 54, 48}, new byte[]{0, 0, 54, 48}, new byte[]{0, 0, 54, 48}};
                            frameSequence = new byte[]{0, 1, 2, 2, 2, 2, 2, 2, 2, 2};
                            deltaY = new byte[]{0, 8, 8, 8, 16, 16, 16, 32, 32, 32};
                            altDeltaX = deltaX = new byte[10];
                            spriteId = 41;
                            break;
                        case 5: {
                            byte[] pattern = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                            frameSequence = pattern;
                            drawCenterFrame(pattern[row[2]]);
                            break;
                        }
                        case 6:
                            frameRects = new byte[][]{new byte[]{0, 0, 50, 52}, new byte[]{0, 0, 50, 52}, new byte[]{0, 0, 50, 52}};
                            frameSequence = new byte[]{0, 1, 2, 2, 2, 2, 2, 2, 2, 2};
                            deltaY = new byte[]{0, 8, 8, 8, 16, 16, 16, 32, 32, 32};
                            altDeltaX = deltaX = new byte[10];
                            spriteId = 17;
                            break;
                        case 7:
                            frameRects = new byte[][]{new byte[]{0, 0, 46, 53}, new byte[]{0, 0, 46, 53}, new byte[]{0, 0, 46, 53}, new byte[]{0, 0, 46, 53}};
                            frameSequence = new byte[]{0, 1, 2, 2, 2, 2, 2, 2, 2, 2};
                            deltaY = new byte[]{0, 8, 8, 8, 16, 16, 16, 32, 32, 32};
                            altDeltaX = deltaX = new byte[10];
                            spriteId = 20;
                            break;
                        case 8: {
                            byte[] pattern = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                            frameSequence = pattern;
                            drawCenterFrame(pattern[row[2]]);
                            break;
                        }
                        case 9:
                            frameRects = new byte[][]{new byte[]{0, 13, 17, 18}, new byte[]{17, 9, 28, 26}, new byte[]{45, 2, 40, 40}, new byte[]{86, 0, 42, 44}};
                            frameSequence = new byte[]{0, 1, 2, 3};
                            break;
                        case 10:
                            frameRects = new byte[][]{new byte[]{0, 0, 49, 55}, new byte[]{0, 0, 49, 55}, new byte[]{0, 0, 49, 55}};
                            frameSequence = new byte[]{0, 1, 2, 2, 2, 2, 2, 2, 2, 2};
                            deltaY = new byte[]{0, 8, 8, 8, 16, 16, 16, 32, 32, 32};
                            altDeltaX = deltaX = new byte[10];
                            spriteId = 54;
                            break;
                        case 11:
                            frameRects = new byte[][]{new byte[]{0, 0, 53, 44}, new byte[]{54, 0, 53, 46}, new byte[]{0, 44, 36, 26},
                                    new byte[]{41, 46, 39, 26}, new byte[]{0, 73, 41, 26}, new byte[]{41, 73, 39, 26}};
                            frameSequence = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                            break;
                        case 12:
                            frameSequence = new byte[]{0, 1, 2, 3, 4, 5};
                            deltaY = new byte[]{5, 4, 3, 2, 1, 0};
                            break;
                        default:
                            break;
                    }

                    // Type 12 moves images 69 and 30 toward each other over six frames while they
                    // settle from 5 pixels below center.
                    if (row[3] == 12) {
                        int w = (240 - (Renderer.getImage(69).getWidth() + Renderer.getImage(30).getWidth())) / 12;
                        int w2 = ((240 - (Renderer.getImage(69).getWidth() + Renderer.getImage(30).getWidth())) / 2 + Renderer.getImage(69).getWidth()) / 6;
                        Renderer.drawImage(69, frameSequence[row[2]] * w, ((320 - Renderer.getImage(69).getHeight()) / 2) + deltaY[row[2]], 36, (byte) 0, 200);
                        Renderer.drawImage(30, (240 - Renderer.getImage(30).getWidth()) - frameSequence[row[2]] * w2, ((320 - Renderer.getImage(30).getHeight()) / 2) + deltaY[row[2]], 36, (byte) 0, 200);
                    }

                    // Sprite types move by deltaX and deltaY twice per frame, once for the sprite
                    // and once for the sparkles, and twelve sparkles are drawn around the sprite.
                    if (row[3] != 11 && row[3] != 1 && row[3] != 12 && row[3] != 0 && row[3] != 5) {
                        Renderer.drawRegion(spriteId, row[0] += row[4] == 0 ? deltaX[row[2]] : altDeltaX[row[2]], row[1] -= deltaY[row[2]], frameRects[frameSequence[row[2]]], 36, (byte) 0, 200);
                        int phase = sparkleCounter % 4;
                        int x2 = row[0] += row[4] == 0 ? deltaX[row[2]] : altDeltaX[row[2]];
                        int y2 = row[1] -= deltaY[row[2]];
                        int[][] sparkleOffsets = new int[][]{{5, 2}, {20, 0}, {45, 3}, {65, 7}, {5, 26}, {13, 31}, {35, 25}, {52, 29}, {6, 49}, {20, 53}, {45, 48}, {55, 60}};
                        int[] sparkleIds = {61, 62, 63, 64};
                        for (int sparkle = 0; sparkle < 12; sparkle++) {
                            Renderer.drawImage(sparkleIds[phase], x2 + sparkleOffsets[sparkle][0] - 5, y2 + sparkleOffsets[sparkle][1] - 5 - Renderer.getImage(3).getHeight(), 3, (byte) 0, 300);
                        }
                        drawCount++;
                    }

                    // Advance the frame and drop the animation once its sequence is done
                    if (++row[2] == frameSequence.length) {
                        animations.removeElementAt(i);
                        i--;
                    }
                    sparkleCounter++;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Advances the game one tick while Game.subStage is 0. discardDelay, announceTicks and
     * delayTimer each stall it, and a pending setScreen is applied when delay runs out. Otherwise
     * the current screen's logic runs: AI turns on 9, the local option check on 10, drawing on 11
     * and the deal on 12, 13 and 15. The last branch ends an announcement and starts the next
     * reaction.
     */
    public final void update() {
        if (Game.subStage != 0) {
            return;
        }
        if (discardDelay > 0) {
            discardDelay--;
            return;
        }
        // announceTicks and delayTimer block all state logic. While announceTicks runs, only the
        // effect-expiry branch at the end of the method executes.
        if (announceTicks <= 0 && delayTimer <= 0) {
            if (presetDealTicks > 0) {
                presetDealTicks--;
            }
            // A pending state change: apply its effect when the countdown runs out
            if (delay > 0) {
                // A pending change from setScreen(x, n) with n > 0 takes effect on the tick this
                // reaches zero. The side effect for the pending state runs first, then state is
                // assigned, and the tick ends with no further step.
                if (--delay == 0) {
                    switch (pendingState) {
                        case 7:
                            // Scoring happens as screen 7 appears, so yakuTable and
                            // scoreToTransfer are ready for drawResultScreen.
                            scoreSeat(winnerSeat);
                            break;
                        case 10:
                            if (state == 19) {
                                // swap a chosen tile with a random tile of seat 1
                                byte tile = selectionIndex;
                                // randomUpTo(3) picks the index passed to findTileIndex for seat 1. The
                                // tile is removed from one hand and added to the other in matching
                                // pairs, so both hand sizes stay the same.
                                int otherIndex = randomUpTo(3);
                                byte given = (byte) findTileIndex(tile, 0);
                                byte taken = (byte) findTileIndex(otherIndex, 1);
                                removeTile(given, 0);
                                addTile(taken, 0);
                                removeTile(taken, 1);
                                addTile(given, 1);
                            }
                            if (state == 20) {
                                byte tile = selectionIndex;
                                // The limit is the index just before the first empty slot, which is the last filled
                                // slot. For example, tiles in slots 0..12 and slot 13 empty gives 12, and
                                // randomUpTo(12) can pick any of slots 0..12.
                                for (int slot = 0; slot < players[0].discards.length; slot++) {
                                    if (players[0].discards[slot] == -1) {
                                        swapSlotLimit = slot - 1;
                                        break;
                                    }
                                }
                                // If the discards have no empty slot, the limit keeps its value from an
                                // earlier run, because it is static.
                                int slot = randomUpTo(swapSlotLimit);
                                int replaced = players[0].discards[slot];
                                byte taken = (byte) findTileIndex(tile, 0);
                                removeTile(taken, 0);
                                addTile(replaced, 0);
                                players[0].discards[slot] = taken;
                            }
                            if (state == 21) {
                                int otherIndex = randomUpTo(2);
                                for (int slot = 0; slot < players[0].discards.length; slot++) {
                                    if (players[0].discards[slot] == -1) {
                                        stealSlotLimit = slot - 1;
                                        break;
                                    }
                                }
                                int slot = randomUpTo(stealSlotLimit);
                                int replaced = players[0].discards[slot];
                                byte taken = (byte) findTileIndex(otherIndex, 1);
                                removeTile(taken, 1);
                                addTile(replaced, 1);
                                players[0].discards[slot] = taken;
                                skillPending = false;
                            }
                            if (state == 23) {
                                byte tile = selectionIndex;
                                byte wallSlot = exchangeCursor;
                                int replaced = exchangeTiles[wallSlot];
                                byte taken = (byte) findTileIndex(tile, 0);
                                removeTile(taken, 0);
                                addTile(replaced, 0);
                                exchangeTiles[wallSlot] = taken;
                            }
                            if (state == 27) {
                                // A pending skill spends a playerStars charge. Otherwise an opponentStars charge
                                // is spent. Both are kept at zero or above.
                                if (skillPending) {
                                    playerStars--;
                                    skillPending = false;
                                } else {
                                    opponentStars--;
                                }
                                if (playerStars < 0) {
                                    playerStars = 0;
                                }
                                if (opponentStars < 0) {
                                    opponentStars = 0;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    state = pendingState;
                }
                return;
            }
            switch (state) {
                case 1:
                    return;
                // The discard screen counts its ticks in players[0].step, which render checks
                // against 30.
                case 2:
                    players[0].step++;
                    if (players[0].ready) {
                        // Once the player is ready, the cursor moves to the newest tile after
                        // every 6 ticks.
                        if (timer >= 5) {
                            timer = 0;
                            handCursor = (byte) (totalTiles(0) - 1);
                            handleKey(Canvas.KEY_NUM5);
                            return;
                        }
                        timer++;
                        return;
                    }
                    break;
                case 3:
                    return;
                case 4:
                    return;
                case 5:
                    return;
                case 6:
                    return;
                case 7:
                    return;
                // Screen 9 runs one AI step after a discard: skill rolls, the opening discard, win
                // and claim checks on currentTile, a chow, and then the next seat's draw and
                // discard.
                case 9:
                    {
                        // A non-empty first discards slot shows the human has discarded. From here on,
                        // firstDiscardMade stays true until the next deal resets it.
                        if (players[0].discards[0] != -1) {
                            firstDiscardMade = true;
                        }
                        // All call options and kong option rows are cleared for every seat before
                        // the checks.
                        for (int seat = 0; seat < players.length; seat++) {
                            players[seat].options[4] = false;
                            players[seat].options[3] = false;
                            players[seat].options[2] = false;
                            players[seat].options[1] = false;
                            players[seat].options[0] = false;
                            players[seat].kongOptions = null;
                            players[seat].kongOptions = new int[4][2];
                        }
                        // Each turn has about a 10% chance to trigger a steal skill. It needs
                        // opponentStars and at least four tiles in the player's discards.
                        if (opponentStars > 0 && players[0].discards[3] != -1 && randomUpTo(100) < 10 && Game.skillsEnabled) {
                            skillPending = true;
                            if (--opponentStars < 0) {
                                opponentStars = 0;
                            }
                            setScreen(21, 0);
                        }
                        // This check is independent of the steal check above. If both pass on one
                        // tick, setScreen(27) is the later call and replaces the earlier request.
                        if (opponentStars > 0 && players[0].discards[3] != -1 && playerStars > 0 && randomUpTo(100) > 90
                                && Game.skillsEnabled) {
                            skillPending = true;
                            if (--opponentStars < 0) {
                                opponentStars = 0;
                            }
                            setScreen(27, 0);
                        }
                        // An empty discards row for the previous seat means no discard exists yet. This is
                        // the opening turn, so the turn seat acts on its dealt tiles directly.
                        if (players[lastSeat].discards[0] == -1) {
                            checkWin(turnSeat);
                            if (players[turnSeat].options[4]) {
                                setScreen(7, 20);
                                winnerSeat = turnSeat;
                                showReaction(12, currentTile, winnerSeat);
                                break;
                            }
                            checkReady(turnSeat);
                            if (players[turnSeat].options[3]) {
                                // readyDiscards is filled by checkReady. Its first entry is the
                                // discard that leaves the hand ready.
                                currentTile = (byte) readyDiscards[0][0];
                                removeTile(currentTile, turnSeat);
                                addDiscard(currentTile, turnSeat);
                                players[turnSeat].setCommand((byte) 2);
                                announceCall(3, turnSeat);
                                players[turnSeat].ready = true;
                                autoReadyDeclared = true;
                                players[turnSeat].readyOnFirstTurn = true;
                                endTurn();
                                break;
                            }
                            // With no ready discard, the tile from findBestDiscard goes out, and
                            // showReaction type 10 names it.
                            currentTile = (byte) findBestDiscard(players[turnSeat].manCounts, players[turnSeat].pinCounts,
                                    players[turnSeat].souCounts, players[turnSeat].honorCounts);
                            addDiscard(currentTile, turnSeat);
                            removeTile(currentTile, turnSeat);
                            discardDelay = 3;
                            showReaction(10, currentTile, turnSeat);
                            endTurn();
                            break;
                        }
                        // Does anyone win on the last discard?
                        if (currentTile >= 0) {
                            // Checks the seats after lastSeat in turn order, players.length - 1 of
                            // them; with four seats and lastSeat 2 it checks 3, 0 and 1.
                            for (int seat = lastSeat; seat < lastSeat - 1 + players.length; seat++) {
                                winCheckSeat = (seat + 1) % players.length;
                                checkWinOnTile(currentTile, winCheckSeat);
                                if (players[winCheckSeat].options[4]) {
                                    if (players[winCheckSeat].seat != 0) {
                                        addTile(currentTile, winCheckSeat);
                                        players[winCheckSeat].selfDrawn = false;
                                        setScreen(7, 20);
                                        winnerSeat = (byte) winCheckSeat;
                                        loserSeat = lastSeat;
                                        showReaction(5, currentTile, winnerSeat);
                                        return;
                                    }
                                    // The local seat's win is offered through the menu; on its own
                                    // turn, screen 10 makes the offer together with its other
                                    // options.
                                    if (!winPassed) {
                                        if (turnSeat == 0) {
                                            setScreen(10, 0);
                                            return;
                                        }
                                        checkPungKong(currentTile, 0);
                                        setScreen(33, 0);
                                        return;
                                    }
                                    winPassed = false;
                                }
                            }
                        }
                        boolean allFull = true;
                        for (int seat = 0; seat < players.length; seat++) {
                            // When every seat's last discards slot is filled, the wall counts as
                            // exhausted and the round ends with no winner.
                            if (players[seat].discards[17] < 0) {
                                allFull = false;
                                break;
                            }
                        }
                        if (allFull) {
                            setScreen(34, 0);
                            break;
                        }
                        if (currentTile >= 0) {
                            // Does anyone claim the last discard for a pung or kong?
                            for (int seat = lastSeat; seat < lastSeat - 1 + players.length; seat++) {
                                claimSeat = (byte) (seat + 1 >= players.length ? (seat + 1) % players.length : seat + 1);
                                checkPungKong(currentTile, claimSeat);
                                if ((players[claimSeat].options[1] || players[claimSeat].options[2])
                                        && !players[claimSeat].ready) {
                                    if (players[claimSeat].seat == 0) {
                                        if (!claimPassed) {
                                            if (turnSeat == 0) {
                                                setScreen(10, 0);
                                                return;
                                            }
                                            setScreen(33, 0);
                                            return;
                                        }
                                        claimPassed = false;
                                        if (turnSeat == 0) {
                                            setScreen(11, 0);
                                            return;
                                        }
                                    } else {
                                        // An AI seat claims a pung only when taking the pair out
                                        // of its hand leaves it ready; the test removes and
                                        // restores the pair.
                                        byte tile = currentTile;
                                        byte seatToCheck = claimSeat;
                                        boolean readyAfterPung = false;
                                        if (tileCount(tile, seatToCheck) > 1) {
                                            removeTile(tile, seatToCheck);
                                            removeTile(tile, seatToCheck);
                                            if (checkReady(seatToCheck)) {
                                                readyAfterPung = true;
                                            }
                                            addTile(tile, seatToCheck);
                                            addTile(tile, seatToCheck);
                                        }
                                        if (readyAfterPung) {
                                            markClaimedDiscard(lastSeat);
                                            byte pungTile = currentTile;
                                            byte pungSeat = claimSeat;
                                            removeTile(pungTile, pungSeat);
                                            removeTile(pungTile, pungSeat);
                                            addMeld(pungTile, pungSeat, 3, 0);
                                            // The ready discard found by checkReady is thrown at
                                            // once.
                                            currentTile = (byte) readyDiscards[0][0];
                                            removeTile(currentTile, claimSeat);
                                            addDiscard(currentTile, claimSeat);
                                            showReaction(4, currentTile, claimSeat);
                                            turnSeat = claimSeat;
                                            endTurn();
                                            return;
                                        }
                                    }
                                }
                            }
                            // Can the next seat take the discard for a chow?
                            if (players.length != 3 && !players[turnSeat].ready) {
                                if (players[turnSeat].seat == 0) {
                                    setScreen(10, 0);
                                    break;
                                }
                                byte tile = currentTile;
                                byte seat = turnSeat;
                                // The AI chow is tried with the discard added and must leave a
                                // ready hand. The search looks for a run containing the tile whose
                                // removal lets the rest of the suit split fully, and accepts one
                                // only when the claimed tile differs from the first listed wait.
                                boolean canChow = false;
                                addTile(tile, seat);
                                if (checkReady(seat)) {
                                    int[] candidate = (int[]) discardCandidates.elementAt(0);
                                    int discardIndex = candidate[1];
                                    int tileIndex = tile;
                                    int[] result = {-1, -1, -1};
                                    int suitOffset = 0;
                                    int[] counts = new int[9];
                                    search: {
                                        if (tileIndex < 9) {
                                            copyCounts(counts, players[seat].manCounts);
                                        } else if (tileIndex < 18) {
                                            copyCounts(counts, players[seat].pinCounts);
                                            tileIndex -= 9;
                                            discardIndex -= 9;
                                            suitOffset = 9;
                                        } else {
                                            if (tileIndex >= 27) {
                                                break search;
                                            }
                                            copyCounts(counts, players[seat].souCounts);
                                            tileIndex -= 18;
                                            discardIndex -= 18;
                                            suitOffset = 18;
                                        }
                                        int[] work;
                                        copyCounts(work = new int[9], counts);
                                        for (int start = 0; start < work.length - 2; start++) {
                                            if ((start == tileIndex || start + 1 == tileIndex || start + 2 == tileIndex)
                                                    && work[start] > 0 && work[start + 1] > 0 && work[start + 2] > 0) {
                                                work[start]--;
                                                work[start + 1]--;
                                                work[start + 2]--;
                                                // countIncomplete reads this flag: with a suit total divisible by 3 no pair
                                                // may be taken from work.
                                                pairTaken = sum(counts) % 3 == 0;
                                                if (tileIndex != discardIndex && countIncomplete(work) == 0) {
                                                    result[0] = start + suitOffset;
                                                    result[1] = start + 1 + suitOffset;
                                                    result[2] = start + 2 + suitOffset;
                                                    break;
                                                }
                                                copyCounts(work, counts);
                                            }
                                        }
                                    }
                                    chowTiles = result;
                                    if (chowTiles[0] >= 0) {
                                        canChow = true;
                                    }
                                }
                                removeTile(tile, seat);
                                if (canChow) {
                                    addMeld(chowTiles[1], turnSeat, 2, currentTile);
                                    for (int n = 0; n < 3; n++) {
                                        if (chowTiles[n] != currentTile) {
                                            removeTile(chowTiles[n], turnSeat);
                                        }
                                    }
                                    currentTile = (byte) ((int[]) discardCandidates.elementAt(0))[0];
                                    removeTile(currentTile, turnSeat);
                                    addDiscard(currentTile, turnSeat);
                                    markClaimedDiscard(lastSeat);
                                    showReaction(3, currentTile, turnSeat);
                                    endTurn();
                                    break;
                                }
                            }
                        }
                        if (players[turnSeat].seat == 0) {
                            setScreen(11, 0);
                            break;
                        }
                        // Otherwise an AI seat draws: it wins on a complete hand, discards the
                        // draw if ready, declares ready when possible, and otherwise discards
                        // through findWaits or findBestDiscard.
                        takeFromWall(turnSeat);
                        checkWinOnTile(players[turnSeat].drawnTile, turnSeat);
                        if (players[turnSeat].options[4]) {
                            addTile(players[turnSeat].drawnTile, turnSeat);
                            players[turnSeat].selfDrawn = true;
                            setScreen(7, 20);
                            winnerSeat = turnSeat;
                            showReaction(12, currentTile, winnerSeat);
                            break;
                        }
                        if (players[turnSeat].ready) {
                            currentTile = (byte) players[turnSeat].drawnTile;
                            addDiscard(players[turnSeat].drawnTile, turnSeat);
                            discardDelay = 3;
                            showReaction(10, currentTile, turnSeat);
                            endTurn();
                            break;
                        }
                        addTile(players[turnSeat].drawnTile, turnSeat);
                        if (checkReady(turnSeat)) {
                            currentTile = (byte) readyDiscards[0][0];
                            removeTile(currentTile, turnSeat);
                            addDiscard(currentTile, turnSeat);
                            players[turnSeat].setCommand((byte) 2);
                            announceCall(3, turnSeat);
                            players[turnSeat].ready = true;
                            autoReadyDeclared = true;
                            endTurn();
                            break;
                        }
                        if (findWaits(turnSeat)) {
                            currentTile = (byte) readyDiscards[0][0];
                            removeTile(currentTile, turnSeat);
                            addDiscard(currentTile, turnSeat);
                            discardDelay = 3;
                            showReaction(10, currentTile, turnSeat);
                            endTurn();
                            break;
                        }
                        currentTile = (byte) findBestDiscard(players[turnSeat].manCounts, players[turnSeat].pinCounts,
                                players[turnSeat].souCounts, players[turnSeat].honorCounts);
                        removeTile(currentTile, turnSeat);
                        addDiscard(currentTile, turnSeat);
                        discardDelay = 3;
                        showReaction(10, currentTile, turnSeat);
                        endTurn();
                        return;
                    }
                // Screen 10 decides the local seat's options. With no drawn tile it checks a call
                // or win on currentTile; otherwise it looks for a win, kongs and ready with the
                // drawn tile counted in, then takes the drawn tile back out.
                case 10:
                    {
                        // All human options are reset before the checks below. The fourth
                        // kongOptions row starts as {0, 0}, not -1.
                        for (int option = 0; option < players[0].options.length; option++) {
                            players[0].options[option] = false;
                            players[0].kongOptions = new int[][] {{-1, 0}, {-1, 0}, {-1, 0}, new int[2]};
                        }
                        // No tile drawn yet: the player may call the last discard
                        if (players[0].drawnTile < 0 && totalTiles(0) % 3 != 2) {
                            checkWinOnTile(currentTile, 0);
                            if (players[0].options[4]) {
                                if (!players[0].ready) {
                                    findCalls(currentTile, 0);
                                }
                                setScreen(33, 0);
                                return;
                            }
                            if (players[0].ready) {
                                setScreen(11, 0);
                                return;
                            }
                            findCalls(currentTile, 0);
                            if (!players[0].options[0] && !players[0].options[1] && !players[0].options[2]) {
                                setScreen(11, 0);
                                return;
                            }
                            setScreen(33, 0);
                            return;
                        }
                        if (players[0].drawnTile >= 0) {
                            addTile(players[0].drawnTile, 0);
                        }
                        checkWin(0);
                        players[0].kongOptions = new int[][] {{-1, 0}, {-1, 0}, {-1, 0}, new int[2]};
                        // Concealed kongs: four of a kind in the hand
                        for (int tile = 0; tile < 34; tile++) {
                            if (tile < 9) {
                                if (players[0].manCounts[tile] == 4) {
                                    addKongOption(tile, 0, 0);
                                    players[0].options[2] = true;
                                }
                            } else if (tile < 18) {
                                if (players[0].pinCounts[tile - 9] == 4) {
                                    addKongOption(tile, 0, 0);
                                    players[0].options[2] = true;
                                }
                            } else if (tile < 27) {
                                if (players[0].souCounts[tile - 18] == 4) {
                                    addKongOption(tile, 0, 0);
                                    players[0].options[2] = true;
                                }
                            } else if (players[0].honorCounts[tile - 27] == 4) {
                                addKongOption(tile, 0, 0);
                                players[0].options[2] = true;
                            }
                        }
                        // Added kongs: an exposed pung with its fourth tile in the hand
                        for (int meld = 0; meld < 4; meld++) {
                            if (players[0].melds[meld][0] == 3) {
                                int tile;
                                if ((tile = players[0].melds[meld][1]) < 9) {
                                    if (players[0].manCounts[tile] == 1) {
                                        addKongOption(tile, 0, 2);
                                        players[0].options[2] = true;
                                    }
                                } else if (tile < 18) {
                                    if (players[0].pinCounts[tile - 9] == 1) {
                                        addKongOption(tile, 0, 2);
                                        players[0].options[2] = true;
                                    }
                                } else if (tile < 27) {
                                    if (players[0].souCounts[tile - 18] == 1) {
                                        addKongOption(tile, 0, 2);
                                        players[0].options[2] = true;
                                    }
                                } else if (players[0].honorCounts[tile - 27] == 1) {
                                    addKongOption(tile, 0, 2);
                                    players[0].options[2] = true;
                                }
                            }
                        }
                        if (!players[0].ready) {
                            checkReady(0);
                        }
                        if (!players[0].options[2] && !players[0].options[3] && !players[0].options[4]) {
                            setScreen(2, 0);
                            handCursor = (byte) (totalTiles(0) - 1);
                        } else {
                            setScreen(33, 0);
                        }
                        if (players[0].drawnTile >= 0) {
                            removeTile(players[0].drawnTile, 0);
                            return;
                        }
                        break;
                    }
                // Screen 11 draws a tile for the local seat and moves to screen 10 with a short
                // effect.
                case 11:
                    takeFromWall(0);
                    setScreen(10, 0);
                    queueAnimation(0, 0, 11, 0, 3);
                    return;
                // Screen 12 moves the deal to the next seat; once the deal has gone round four
                // times, screen 13 follows after 5 ticks.
                case 12:
                    dealSeat = nextIndex(dealSeat);
                    countdown--;
                    if (countdown < 0) {
                        countdown = (byte) (playerCount == 4 ? 3 : 2);
                    }
                    if (dealSeat == dealer && ++dealRound > 3) {
                        dealDone = true;
                        setScreen(13, 5);
                        return;
                    }
                    setScreen(15, 0);
                    return;
                // Screen 13 clears the ready flags and picks the next screen. With two seats that
                // is the parity prompt 24 if skills are on and fewer than 8 stars exist, else
                // exchange screen 1; otherwise it is 10 for a local dealer and 9 for others. It
                // then puts each seat's startTiles into its counts.
                case 13:
                    {
                        firstDiscardMade = false;
                        autoReadyDeclared = false;
                        playerReadyDeclared = false;
                        if (players.length == 2) {
                            if (Game.skillsEnabled) {
                                if (playerStars + opponentStars < 8) {
                                    setScreen(24, 5);
                                } else {
                                    setScreen(1, 5);
                                }
                            } else {
                                setScreen(1, 5);
                            }
                        } else if (dealer == 0 && players[dealer].seat == 0) {
                            setScreen(10, 0);
                        } else {
                            setScreen(9, 0);
                        }
                        turnSeat = dealer;
                        byte previous;
                        // lastSeat is the seat before the dealer, so the dealer acts as if that
                        // seat had just played.
                        lastSeat = (byte) ((previous = (byte) (turnSeat - 1)) < 0 ? players.length - 1 : previous);
                        drawDeal(Game.scrollX, Game.scrollY);
                        // The dealer starts with 14 tiles, everyone else with 13
                        for (int seat = 0; seat < players.length; seat++) {
                            for (int n = 0; n < (seat == dealer ? 14 : 13); n++) {
                                addTile(players[seat].startTiles[n], seat);
                            }
                        }
                        sortHand(0);
                        break;
                    }
                case 14:
                    if (dealer == 0) {
                        setScreen(10, 0);
                        return;
                    }
                    setScreen(9, 0);
                    return;
                case 15:
                    // Deal four tiles a round, then two to the dealer and one to the others
                    if (dealRound < 3) {
                        dealCount = 4;
                    } else if (dealSeat == dealer) {
                        dealCount = 2;
                    } else {
                        dealCount = 1;
                    }
                    if (dealSeat == 0) {
                        playerDealt += dealCount;
                    } else {
                        othersDealt += dealCount;
                    }
                    for (int n = 0; n < dealCount; n++) {
                        dealBatch[n] = drawFromWall();
                        if (players.length == 2 && dealSeat == 0 && presetDealTicks > 0) {
                            int tile;
                            if (presetIndex > 10) {
                                tile = drawFromWall();
                            } else {
                                presetIndex++;
                                tile = presetHands[handPreset][presetIndex - 1];
                            }
                            dealBatch[n] = tile;
                        }
                        // Round r's batch fills startTiles from index 4r, so the dealer's final 2
                        // land at 12 and 13.
                        players[dealSeat].startTiles[(dealRound << 2) + n] = dealBatch[n];
                    }
                    setScreen(12, 3);
                    return;
                case 17:
                    return;
                default:
                    break;
            }
            return;
        }
        // When the announcement ends, a chow, pung or kong clears actionSeat's lastDiscard and,
        // for a seat other than 0, starts the reaction of type 6. A win starts the next seat's
        // reaction in the sequence.
        if (announceTicks > 0 && --announceTicks <= 0) {
            switch (actionType) {
                case 3:
                case 4:
                case 11:
                    players[actionSeat].lastDiscard = -1;
                    if (actionSeat != 0) {
                        showReaction(6, -1, actionSeat);
                        return;
                    }
                    break;
                case 5:
                case 12:
                    if (reactingSeat != -1) {
                        showReaction(8, -1, reactingSeat);
                    }
                    break;
                default:
                    break;
            }
        }
    }


	public final void onResume() {
	}

	/**
	 * Keys reach handleKey only when Game.selectedOption is 0.
	 */
	public final void handleEvent(int key) {
		switch (Game.selectedOption) {
			case 0:
				handleKey(key);
				return;
		}
	}

	/**
	 * Returns a value from 0 to max inclusive, so randomUpTo(1) is a coin flip and randomUpTo(26)
	 * gives 27 values.
	 */
	public final int randomUpTo(int max) {
		return Math.abs(this.random.nextInt()) % (max + 1);
	}

	// Draws the number digit by digit from right to left, starting at x.
	private static void drawDigits(int number, int x, int y, byte[][] digits, int imageId, int digitGap, int layer) {
		// Example: 1204 at x 230 draws 4 at 230, then 0 at 223, 2 at 216 and 1 at 209, with 6-wide
		// cells and a gap of 1. A number of 0 draws a single 0.
		do {
			byte[] digit = digits[number % 10];

			Renderer.drawRegion(imageId, x, y, digit, 36, (byte) 0, layer);

			if (number / 10 <= 0) {
				break;
			}

			int rest = number / 10;
			int w = digits[number % 10][2];

			x -= w + digitGap;
			number = rest;
		} while (true);
	}

	/**
	 * Runs setup step phase and returns true only for phase 10; every other phase requests garbage
	 * collection and returns false. Phase 0 prepares two seats from the character picks, phase 5
	 * builds the Pieces and the wall, and phase 8 rolls the two-player deal extras.
	 */
	public final boolean handlePhase(int phase) {
		boolean result = false;
		switch (phase) {
			case 0:
				this.resetRound();
				this.presetDealTicks = 0;

				// The opponent is the character at savedProgress, moved one on if it equals
				// playerIndex.
				this.seatCharacters[0] = MahjongTable.playerTypes[playerIndex];
				if (Game.savedProgress == playerIndex) {
					Game.savedProgress += 1;
				}
				this.seatCharacters[1] = Game.savedProgress;
				MahjongTable.playerTypes[1] = Game.savedProgress;
				// Local chips start at 10000 and the opponent's at 10000 times (savedProgress +
				// 1), for example 30000 for savedProgress 2.
				this.game.savedScores[0][0] = 10000;
				this.game.savedScores[0][1] = MahjongTable.playerIndex;
				this.game.savedScores[1][0] = (1 + Game.savedProgress) * 10000;
				this.game.savedScores[1][1] = Game.savedProgress;
				this.currentTile = -1;
				this.actionSeat = -1;
				this.extraTiles = new int[]{-1, -1, -1, -1};
				this.extraTiles[0] = this.randomUpTo(26);

				if (this.extraTiles[0] % 9 == 0) {
					++this.extraTiles[0];
				}

				this.claimedSeat = -1;
				this
						.lastMeldTile = -1;
				this.delayTimer = 0;
				this.dealDone = false;

				if (this.playerCount == 3) {
					this.countdown = 2;

				} else if (this.playerCount == 4) {
					this.countdown = 3;
				}

				if (this.playerCount == 2) {
					this.tileWidth = 12;
					this.tileHeight = 18;
					this.cellGap = 5;

					this.game.pickDistinct(this.game.buffer);
					this.flags = new boolean[]{true, false};
					this.scores = new int[]{0, 6};
					this.opponentSpeeds = new int[][]{{146, 120}};
				}

				break;
			case 5:
				this.characterListScroll = 0;

				// Relies on seatCharacters, flags, scores and opponentSpeeds being set beforehand; the per-seat
				// loop indexes all of them by seat, and seats above 0 read opponentSpeeds[i - 1].
				this.players = new Piece[this.playerCount];
				for (int i = 0; i < this.players.length; i++) {
					this.players[i] = new Piece(this.seatCharacters[i], this.flags[i], this.scores[i],
							(i == 0 ? 0 : this.opponentSpeeds[i - 1][0]), i == 0 ? 0 : this.opponentSpeeds[i - 1][1],
							this.playerCount, i);
				}

				this.wallManCounts = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4};
				this.wallPinCounts = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4};
				this.wallSouCounts = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4};

				this.wallHonorCounts = new int[]{4, 4, 4, 4, 4, 4, 4};

				this.dealer = 0;
				this.dealSeat = this.dealer;
				this.turnSeat = this.dealer;
				this.dealCount = 4;
				this.dealRound = 0;

				for (int i = 0; i < this.players.length; ++i) {
					this.players[i].reset();
				}

				this.cursorIndex = 0;
				this.swapMarked = new boolean[14];
				break;
			case 6:
			case 7:
			default:
				break;
			case 8:
				if (this.players.length == 2) {
					int i;
					int roll;
					// Once presetDealTicks is nonzero it is never cleared here, so the roughly 5 percent
					// roll (values 0..4 of 0..100) only happens while it is still zero.
					if (this.presetDealTicks == 0) {
						roll = this.randomUpTo(100);

						if (roll < 5) {
							this.presetDealTicks = 1000;
						}
					}

					this.dragonsWithheld = 0;
					// Bonus tiles are only rolled while presetDealTicks is still zero, so a round that
					// has just started presetDealTicks gets no bonus.
					if (this.presetDealTicks == 0) {
						roll = this.randomUpTo(100);
						if (roll < 10) {
							this.dragonsWithheld = 3;

						}
					}

					this.selectionIndex = 0;
					this.chosenSlots = new byte[]{-1, -1, -1};

					// Same as in startRound: a preset row is picked, and if a preset is running,
					// its tiles come out of the wall.
					this.handPreset = this.randomUpTo(11);
					this.presetIndex = 0;

					if (this.presetDealTicks > 0) {
						for (i = 0; i < 11; i++) {
							if (this.presetHands[this.handPreset][i] < 9) {
								--this.wallManCounts[this.presetHands[this.handPreset][i]];

							} else if (this.presetHands[this.handPreset][i] < 18) {
								--this.wallPinCounts[this.presetHands[this.handPreset][i] - 9];

							} else if (this.presetHands[this.handPreset][i] < 27) {
								--this.wallSouCounts[this.presetHands[this.handPreset][i] - 18];

							} else if (this.presetHands[this.handPreset][i] < 34) {
								--this.wallHonorCounts[this.presetHands[this.handPreset][i] - 27];
							}
						}
					}

					if (this.dragonsWithheld > 0) {
						this.wallHonorCounts[4] -= 3;
						this.wallHonorCounts[5] -= 3;
						this.wallHonorCounts[6] -= 3;
					}
				}

				break;
			case 9:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				break;
			case 10:
				result = true;
				break;
		}

		if (result) {
			return true;
		} else {
			System.gc();
			return false;
		}
	}

	public final void resetRound() {
		this.playerDealt = 0;
		this.othersDealt = 0;
		Renderer.clear();
	}

	private static void drawStar(int x, int y) {
		Renderer.drawImage(60, x, y, 20, (byte) 0, 50);
	}

	/**
	 * Paints the table background, side panels and skill markers. In two-player mode it also draws
	 * the bonus tiles, wall blocks, ready banners and the remaining-tile counter.
	 */
	private void drawBoard() {
		Renderer.drawImage(1, 0, 0, 20, (byte) 0, 0);

		int x = (240 - Renderer.getImage(68).getWidth()) / 2;

		int y = (320 - Renderer.getImage(68).getHeight()) / 2;

		Renderer.drawImage(68, x, y, 20, (byte) 0, 1);

		byte layer = 2;

		x = 240 - Renderer.getImage(16).getWidth() - Renderer.getImage(24).getWidth();

		y = 0;
		Renderer.drawImage(24, x, y, 20, (byte) 0, layer);


		x = Renderer.getImage(16).getWidth();

		y = 320 - Renderer.getImage(24).getHeight();

		Renderer.drawImage(24, x, y, 20, (byte) 0, layer);

		if (Game.skillsEnabled) {
			if (frameCount % 2 == 0) {
				// playerStars picks how many markers (one to four) go in the bottom-left panel;
				// any other value draws none.
				switch (playerStars) {
					case 1:
						drawStar(0, 320 - Renderer.getImage(16).getHeight());
						break;
					case 2:
						drawStar(0, 320 - Renderer.getImage(16).getHeight());
						drawStar(Renderer.getImage(16).getWidth() - Renderer.getImage(60).getWidth(),
								320 - Renderer.getImage(16).getHeight());
						break;
					case 3:
						drawStar(0, 320 - Renderer.getImage(16).getHeight());
						drawStar(Renderer.getImage(16).getWidth() - Renderer.getImage(60).getWidth(),
								320 - Renderer.getImage(16).getHeight());
						drawStar(0, 320 - Renderer.getImage(60).getHeight());
						break;
					case 4:
						drawStar(0, 320 - Renderer.getImage(16).getHeight());
						drawStar(Renderer.getImage(16).getWidth() - Renderer.getImage(60).getWidth(),
								320 - Renderer.getImage(16).getHeight());
						drawStar(0, 320 - Renderer.getImage(60).getHeight());
						drawStar(Renderer.getImage(16).getWidth() - Renderer.getImage(60).getWidth(),
								320 - Renderer.getImage(60).getHeight());
				}
			}

			if (frameCount % 2 == 0) {
				// opponentStars works the same way for the top-right panel.
				switch (opponentStars) {
					case 1:
						drawStar(240 - Renderer.getImage(16).getWidth(), 0);
						break;
					case 2:
						drawStar(240 - Renderer.getImage(16).getWidth(), 0);
						drawStar(240 - Renderer.getImage(60).getWidth(), 0);
						break;
					case 3:
						drawStar(240 - Renderer.getImage(16).getWidth(), 0);
						drawStar(240 - Renderer.getImage(60).getWidth(), 0);
						drawStar(240 - Renderer.getImage(16).getWidth(),
								Renderer.getImage(16).getHeight() - Renderer.getImage(60).getHeight());
						break;
					case 4:
						drawStar(240 - Renderer.getImage(16).getWidth(), 0);
						drawStar(240 - Renderer.getImage(60).getWidth(), 0);
						drawStar(240 - Renderer.getImage(16).getWidth(),
								Renderer.getImage(16).getHeight() - Renderer.getImage(60).getHeight());
						drawStar(240 - Renderer.getImage(60).getWidth(),
								Renderer.getImage(16).getHeight() - Renderer.getImage(60).getHeight());
				}
			}
		}

		++frameCount;
		// Two-player center: bonus tiles in a row 12 apart, four wall blocks, and the counter
		// panel 96 pixels to the right.
		if (playerCount == 2) {
			for (int i = 0; i < this.extraTiles.length; ++i) {
				if (this.extraTiles[i] >= 0) {
					this.drawTile(this.extraTiles[i],
							(240 - Renderer.getImage(32).getWidth() - 96) / 2 + i * 12,
							(320 - Renderer.getImage(32).getHeight()) / 2 + 14, true, 50, false, false);
				}
			}

			Renderer.drawRegion(29, (240 - Renderer.getImage(32).getWidth() - 96) / 2,
					(320 - Renderer.getImage(32).getHeight()) / 2, 23, 23,
					48, 23, 20, (byte) 0, 6);
			Renderer.drawRegion(29, (240 - Renderer.getImage(32).getWidth() - 96) / 2,
					(320 - Renderer.getImage(32).getHeight()) / 2 + 14, 23, 23,
					48, 23, 20, (byte) 0, 6);
			Renderer.drawRegion(29, (240 - Renderer.getImage(32).getWidth() - 96) / 2 + 48,
					(320 - Renderer.getImage(32).getHeight()) / 2, 23, 23, 48, 23, 20, (byte) 0, 6);
			Renderer.drawRegion(29, (240 - Renderer.getImage(32).getWidth() - 96) / 2 + 48,
					(320 - Renderer.getImage(32).getHeight()) / 2 + 14, 23, 23, 48, 23, 20, (byte) 0, 6);
			// The ready banner shows above the local hand, and for the opponent only between
			// announcements.
			if (players[0].ready) {
				tileHeight = 30;
				Renderer.drawImage(55, (240 - Renderer.getImage(55).getWidth()) / 2,
						320 - (tileHeight << 1) - 2, 36, (byte) 0, 100);
			}

			if (announceTicks == 0 && players[1].ready) {
				tileHeight = 30;
				Renderer.drawImage(55, (240 - Renderer.getImage(55).getWidth()) / 2,
						(tileHeight << 1) + 2, 20, (byte) 0, 100);
			}

			Renderer.drawImage(32, (240 - Renderer.getImage(32).getWidth() - 96) / 2 + 96,
					(320 - Renderer.getImage(32).getHeight()) / 2, 20, (byte) 0, 6);

			int i;
			// Copies the first discardLog.length discards of player 0; the inner search only ever
			// matches j == i, so a cell is copied only while i is within that player's discards.
			for (i = 0; i < this.discardLog.length; ++i) {
				for (int j = 0; j < this.players[0].discards.length; ++j) {
					if (j == i) {
						this.discardLog[i] = this.players[0].discards[j];
						break;
					}
				}
			}

			for (i = 0; i < this.opponentDiscardLog.length; ++i) {
				for (int j = 0; j < this.players[1].discards.length; ++j) {
					if (j == i) {
						this.opponentDiscardLog[i] = this.players[1].discards[j];
						break;
					}
				}
			}

			// The first -1 marks the end of each hand. If no -1 is found, playerDiscardCount and
			// opponentDiscardCount keep their value from an earlier frame.
			for (i = 0; i < this.discardLog.length; ++i) {
				if (this.discardLog[i] == -1) {
					playerDiscardCount = i;
					break;
				}
			}

			for (i = 0; i < this.opponentDiscardLog.length; ++i) {
				if (this.opponentDiscardLog[i] == -1) {
					opponentDiscardCount = i;
					break;
				}
			}

			// Example: 5 local and 4 opponent discards show 27.
			wallTileCount = 36 - playerDiscardCount - opponentDiscardCount;

			x = (240 - Renderer.getImage(32).getWidth() - 96) / 2 + 96 + (Renderer.getImage(32).getWidth() - 12) / 2 + 6;
			y = (320 - Renderer.getImage(32).getHeight()) / 2 + (Renderer.getImage(32).getHeight() - 8) / 2 + 8;

			drawDigits(MahjongTable.wallTileCount, x, y, digitSprites, 52, 1, 8);

		}
	}
}
