/*
 * Starts 心跳模式 matches until the player guesses the dice right and holds a star, then spends it on
 * the skill that swaps one of the player's tiles for one of the opponent's and checks both hands
 * changed. tileAt reaches the table's private findTileIndex by reflection and countOf reads a
 * seat's count of one tile.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SkillTest {
    private static int tileAt(MahjongTable t, int seat, int position) throws Exception {
        java.lang.reflect.Method m = MahjongTable.class.getDeclaredMethod("findTileIndex", int.class, int.class);
        m.setAccessible(true);
        // findTileIndex takes position first and seat second, the reverse of tileAt's parameters.
        return (Integer) m.invoke(t, position, seat);
    }

    @Test
    public void aRightGuessGivesAStarThatSwapsATileWithTheOpponent() throws Exception {
        final GameHarness h = GameHarness.start();
        h.frames(3);
        final MahjongTable t = h.table();
        // a new 心跳模式 match until the player guesses the dice right
        for (int tries = 0; MahjongTable.playerStars == 0; tries++) {
            // At most 30 matches; each one goes back to the main menu (state 2) first.
            assertTrue(tries < 30);
            Game.setState((byte) 2);
            h.press(Canvas.KEY_NUM5); // 开始
            h.press(Canvas.KEY_NUM2); // 心跳模式
            h.press(Canvas.KEY_NUM5);
            assertTrue(Game.skillsEnabled);
            h.press(Canvas.KEY_NUM5); // the first character
            assertTrue(h.until(() -> Game.state == 7 && h.tableState() == 24, 300));
            h.press(Canvas.KEY_NUM6); // 双
            h.press(Canvas.KEY_NUM5); // roll
            assertTrue(h.until(() -> h.tableState() == 25, 20));
            h.frames(8);
            h.press(Canvas.KEY_NUM5);
            assertTrue(h.until(() -> h.tableState() == 26, 20));
            // a wrong guess gives the star to the opponent
            assertEquals(1, MahjongTable.playerStars + (Integer) GameHarness.field(MahjongTable.class, "opponentStars"));
        }
        h.press(Canvas.KEY_NUM5);
        assertTrue(h.toPlayersTurn(200));
        h.press(Canvas.KEY_STAR);
        // The star key opens the skill menu (state 11); three steps down pick 偷梁换柱 and 5 confirms
        // it in state 12.
        assertEquals(11, Game.state);
        h.press(Canvas.KEY_NUM8);
        h.press(Canvas.KEY_NUM8);
        h.press(Canvas.KEY_NUM8); // 偷梁换柱: a chosen tile for one of the opponent's
        h.press(Canvas.KEY_NUM5);
        assertEquals(12, Game.state);
        h.press(Canvas.KEY_NUM5);
        assertEquals(7, Game.state);
        assertEquals(19, h.tableState());
        assertEquals(0, MahjongTable.playerStars);
        // give a tile the opponent's first four tiles do not match, so the swap shows
        int position = 0;
        // The first of the player's positions whose tile is above the opponent's tile at position
        // 3; e.g. with opponent tile 10 and player tiles 2, 7, 15 the position is 2.
        while (tileAt(t, 0, position) <= tileAt(t, 1, 3)) {
            position++;
        }
        for (int i = 0; i < position; i++) {
            h.press(Canvas.KEY_NUM6);
        }
        int given = tileAt(t, 0, position);
        int held = countOf(t.players[0], given);
        h.press(Canvas.KEY_NUM5);
        assertTrue(h.until(() -> h.tableState() != 10 && h.tableState() != 19, 30));
        // The player holds one fewer of the given tile and the opponent holds at least one.
        assertEquals(held - 1, countOf(t.players[0], given));
        assertNotEquals(0, countOf(t.players[1], given));
    }

    private static int countOf(Piece p, int tile) {
        // Tile numbers map to the four count arrays; e.g. tile 20 reads souCounts[2] and tile 30
        // reads honorCounts[3].
        return tile < 9 ? p.manCounts[tile] : tile < 18 ? p.pinCounts[tile - 9]
                : tile < 27 ? p.souCounts[tile - 18] : p.honorCounts[tile - 27];
    }
}
