/*
 * Drives MahjongTable's private methods by reflection on the table of a match that startMatch
 * starts once for the whole class. Each test rewrites seat 0's hand with hand(), which also places
 * one discard per seat and clears the bonus tiles, then checks hand recognition, the ready check,
 * the calls offered for a discard, a win on the deal and scoring. Tile numbers are 0..33, as
 * hand's comment gives.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules a round rests on, through the table's own methods, on the table of a started match. */
public class RulesTest {
    private static GameHarness h;
    private static MahjongTable t;

    @BeforeClass
    public static void startMatch() throws Exception {
        h = GameHarness.start();
        h.frames(3);
        h.press(Canvas.KEY_NUM5);
        h.press(Canvas.KEY_NUM5);
        h.press(Canvas.KEY_NUM5);
        // The tests below need the table in state 1 with the match screen showing.
        assertTrue(h.until(() -> Game.state == 7 && h.tableState() == 1, 200));
        t = h.table();
    }

    private static Object call(String name, Object... args) throws Exception {
        for (Method m : MahjongTable.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                // The first declared method with a matching name and argument count is used;
                // argument types are not compared, and invoke unboxes the Integer arguments.
                return m.invoke(t, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Gives seat 0 exactly these concealed tiles (0..8 characters, 9..17 dots, 18..26 bamboo, 27..33 honours). */
    private static Piece hand(int... tiles) throws Exception {
        Piece p = t.players[0];
        p.reset();
        for (int tile : tiles) {
            call("addTile", tile, 0);
        }
        // not the first turn: one discard and one from the other seat already on the table
        p.discards[0] = 33;
        t.players[1].discards[0] = 33;
        // Clears any bonus tiles an earlier test set, so they are not scored.
        bonusTiles(-1, -1);
        return p;
    }

    /** The 宝牌 shown on the table. */
    private static void bonusTiles(int first, int second) {
        int[] tiles = (int[]) GameHarness.field(t, "extraTiles");
        tiles[0] = first;
        tiles[1] = second;
        // Only the first two bonus slots are ever set here; the other two stay at -1.
        tiles[2] = -1;
        tiles[3] = -1;
    }

    private static boolean complete(Piece p) throws Exception {
        // The counts are cloned so isCompleteHand can work on them without changing the Piece.
        return (Boolean) call("isCompleteHand", p.manCounts.clone(), p.pinCounts.clone(), p.souCounts.clone(),
                p.honorCounts.clone());
    }

    /** The scoring entries {yaku, fan} scoreSeat leaves for seat 0. */
    @SuppressWarnings("unchecked")
    private static String score(Piece p) throws Exception {
        complete(p);
        ((Vector<int[]>) GameHarness.field(t, "yakuList")).removeAllElements();
        call("scoreSeat", 0);
        StringBuilder s = new StringBuilder();
        for (int[] e : (int[][]) GameHarness.field(t, "yakuTable")) {
            // Entries are joined as "yaku:fan" pairs separated by spaces, e.g. "35:2".
            s.append(e[0]).append(':').append(e[1]).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void recognisesWinningHands() throws Exception {
        assertTrue("thirteen orphans", complete(hand(0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 33)));
        assertTrue("seven pairs", complete(hand(1, 1, 3, 3, 5, 5, 10, 10, 12, 12, 20, 20, 30, 30)));
        // 0-1-2, 4-4-4, 11-12-13 and 22-23-24 are the four sets and 31-31 is the pair; below,
        // 31-32 is not a pair.
        assertTrue("four sets and a pair", complete(hand(0, 1, 2, 4, 4, 4, 11, 12, 13, 22, 23, 24, 31, 31)));
        assertFalse("one tile short", complete(hand(0, 1, 2, 4, 4, 4, 11, 12, 13, 22, 23, 24, 31, 32)));
    }

    @Test
    public void findsTheDiscardsThatLeaveTheHandWaiting() throws Exception {
        hand(0, 1, 2, 4, 4, 4, 11, 12, 13, 22, 23, 24, 31, 33);
        assertTrue((Boolean) call("checkReady", 0));
        assertTrue(t.players[0].options[3]);
        // {discard, winning tile}: throw the red dragon and wait on white, or the other way round
        assertArrayEquals(new int[][]{{31, 33}, {33, 31}}, (int[][]) GameHarness.field(t, "readyDiscards"));
        hand(0, 1, 4, 4, 7, 11, 12, 16, 22, 23, 26, 31, 32, 33);
        // Cleared first, so the assertion shows checkReady leaves it off for this scattered hand
        // rather than reading the previous result.
        t.players[0].options[3] = false;
        assertFalse((Boolean) call("checkReady", 0));
        assertFalse(t.players[0].options[3]);
    }

    @Test
    public void offersTheCallsTheHandAllowsForADiscard() throws Exception {
        Piece p = hand(3, 4, 6, 6, 6, 11, 12, 13, 22, 23, 24, 31, 31);
        // Tile 5 completes the run 3-4-5, so only the first option comes on.
        call("findCalls", 5, 0);
        assertArrayEquals(new boolean[]{true, false, false, false, false}, p.options);
        p = hand(3, 4, 6, 6, 6, 11, 12, 13, 22, 23, 24, 31, 31);
        // Tile 6 matches the three 6s held, so the second and third options come on; tile 31
        // matches only the pair 31-31, so only the second does.
        call("findCalls", 6, 0);
        assertArrayEquals(new boolean[]{false, true, true, false, false}, p.options);
        p = hand(3, 4, 6, 6, 6, 11, 12, 13, 22, 23, 24, 31, 31);
        call("findCalls", 31, 0);
        assertArrayEquals(new boolean[]{false, true, false, false, false}, p.options);
        p = hand(3, 4, 6, 6, 6, 11, 12, 13, 22, 23, 24, 31, 31);
        call("findCalls", 27, 0);
        assertArrayEquals(new boolean[5], p.options);
    }

    @Test
    public void aDealerWhoWinsOnTheDealWinsSelfDrawn() throws Exception {
        Piece p = hand(0, 1, 2, 4, 4, 4, 11, 12, 13, 22, 23, 24, 31, 31);
        h.press(Canvas.KEY_NUM5); // keep the dealt tiles
        assertTrue(h.until(() -> h.tableState() == 33, 200));
        // The call menu (table state 33) offers the win to the dealer who was dealt a complete
        // hand.
        assertTrue(p.options[4]);
        h.press(Canvas.KEY_NUM5); // 胡
        assertTrue(p.selfDrawn);
        // loserSeat -1 means no seat pays as discarder.
        assertEquals((byte) -1, GameHarness.field(t, "loserSeat"));
    }

    @Test
    public void scoresEntriesAndFan() throws Exception {
        assertEquals("35:2", score(hand(1, 1, 3, 3, 5, 5, 10, 10, 12, 12, 20, 20, 30, 30)));
        // a limit hand replaces every other entry
        assertEquals("3:32", score(hand(0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 33)));
        Piece p = hand(0, 1, 2, 5, 5, 5, 11, 12, 13, 22, 23, 24, 31, 31);
        bonusTiles(5, 12);
        // The hand holds three 5s and one 12, so bonus tiles 5 and 12 match four tiles: entry 46
        // with 4 fan.
        assertEquals("46:4", score(p));
        // a kong of a bonus tile counts all four
        p = hand(0, 1, 2, 11, 12, 13, 22, 23, 24, 31, 31);
        p.melds[0] = new int[]{4, 5, 1};
        bonusTiles(5, -1);
        assertEquals("46:4", score(p));
        // 纯全带幺 counts a melded chow only when it holds a 1 or 9
        p = hand(0, 1, 2, 6, 7, 8, 18, 18, 18, 26, 26);
        p.melds[0] = new int[]{2, 10, 9};
        // Tile 9 is the 1 of dots, so the chow {10, 9} counts and gives 28:2; {13, 12} has no 1 or
        // 9 and leaves only 45:1.
        assertEquals("28:2", score(p));
        p = hand(0, 1, 2, 6, 7, 8, 18, 18, 18, 26, 26);
        p.melds[0] = new int[]{2, 13, 12};
        assertEquals("45:1", score(p));
        p = hand(0, 1, 2, 5, 5, 5, 11, 12, 13, 22, 23, 24, 31, 31);
        p.ready = true;
        p.discards[1] = 7;
        // With ready set and a second discard on the table, this hand scores only entry 0 with 1
        // fan.
        assertEquals("0:1", score(p));
    }
}
