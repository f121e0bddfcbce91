import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RoundTest {
    @Test
    public void playsToARoundResultAndOnToTheNextDeal() throws Exception {
        final GameHarness h = GameHarness.start();
        h.frames(3);
        h.press(Canvas.KEY_NUM5);
        h.press(Canvas.KEY_NUM5);
        h.press(Canvas.KEY_NUM5);
        final MahjongTable t = h.table();
        int before = 0;
        // take every call offered and throw the tile under the cursor, until a round is won
        for (int frame = 0; frame < 20000 && h.tableState() != 7; frame++) {
            int state = h.tableState();
            // In these table states the player acts, and 5 takes the call or throws the tile.
            if (Game.state == 7 && (state == 1 || state == 2 || state == 3 || state == 5 || state == 6 || state == 33
                    || state == 34)) {
                // Both seats' chips just before the last press; paying moves chips between them
                // without changing the sum.
                before = t.players[0].chips + t.players[1].chips;
                h.press(Canvas.KEY_NUM5);
            } else {
                h.frame();
            }
        }
        assertEquals(7, h.tableState());
        assertNotNull(GameHarness.field(t, "yakuTable"));
        // the money moves in steps of 500 until the round's amount is paid
        assertTrue(h.until(() -> (Integer) GameHarness.field(t, "scoreToTransfer") == 0, 200));
        assertEquals(before, t.players[0].chips + t.players[1].chips);
        h.press(Canvas.KEY_NUM5);
        assertEquals(15, h.tableState());
    }
}
