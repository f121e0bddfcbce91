import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MatchTest {
    @Test
    public void playsFromTheMenuIntoARoundAndTheComputerAnswers() throws Exception {
        final GameHarness h = GameHarness.start();
        h.frames(3);
        // The game is shared with other tests, so the menu state is set outright.
        Game.setState((byte) 2);
        h.press(Canvas.KEY_NUM5); // 开始
        assertEquals(17, Game.state);
        h.press(Canvas.KEY_NUM5); // 梦幻模式
        assertEquals(0, h.tableState());
        h.press(Canvas.KEY_NUM6); // the next character
        assertEquals(1, h.table().characterCursor);
        h.press(Canvas.KEY_NUM5);
        assertTrue(h.until(() -> Game.state == 1, 20));
        assertTrue(h.until(() -> Game.state == 7 && h.tableState() == 12, 40));
        assertTrue(h.until(() -> h.tableState() == 1, 100));
        final MahjongTable t = h.table();
        assertEquals(1, MahjongTable.playerTypes[0]);
        assertEquals(14, GameHarness.count(t.players[0].hand));
        h.press(Canvas.KEY_NUM5); // keep the dealt tiles
        assertTrue(h.toPlayersTurn(200));
        // The opponent's discard count once it has answered the player's discard.
        final int answered = GameHarness.count(t.players[1].discards) + 1;
        h.press(Canvas.KEY_NUM5); // discard the tile under the cursor
        assertEquals(1, GameHarness.count(t.players[0].discards));
        assertTrue(h.until(() -> GameHarness.count(t.players[1].discards) == answered, 60));
        // with 对话 开 the computer names the tile it throws in its bubble
        String thrown = ((String[]) GameHarness.field(t, "tileNames"))[t.players[1].discards[answered - 1]];
        // The bubble text must be set and some ink drawn in the 160x40 box at 40,60.
        assertTrue(h.until(() -> thrown.equals(GameHarness.field(t, "currentText")) && h.inks(40, 60, 160, 40) > 0, 10));
        // a player who keeps it waiting is hurried
        assertTrue(h.toPlayersTurn(200));
        String[] hurry = (String[]) GameHarness.field(t, "hurryLines");
        // Up to 400 frames of waiting for a hurry line.
        assertTrue(h.until(() -> java.util.Arrays.asList(hurry).contains(GameHarness.field(t, "currentText")), 400));
    }

    @Test
    public void theLastOpponentIsNeverThePlayersOwnCharacter() throws Exception {
        final GameHarness h = GameHarness.toTheCharacterChoice();
        for (int i = 0; i < 3; i++) {
            h.press(Canvas.KEY_NUM6); // the fourth character
        }
        h.press(Canvas.KEY_NUM5);
        assertTrue(h.until(() -> Game.state == 1, 20));
        // Set after the pick is applied and before the match table appears.
        Game.savedProgress = 3; // the opponents before it are beaten
        assertTrue(h.until(() -> Game.state == 7 && h.tableState() == 1, 200));
        assertEquals(3, MahjongTable.playerTypes[0]);
        // With three opponents beaten, the next would be the fourth character, the player's own,
        // so the first one is faced instead.
        assertEquals(Piece.names[0], h.table().players[1].name);
    }

    @Test
    public void aCharacterPickedAndTakenBackIsNotApplied() throws Exception {
        final GameHarness h = GameHarness.toTheCharacterChoice();
        h.press(Canvas.KEY_NUM5); // the first character
        h.press(-7); // back at once, before the pick is applied
        assertEquals(17, Game.state);
        h.press(Canvas.KEY_NUM5);
        h.frames(10);
        assertEquals(7, Game.state);
        h.press(Canvas.KEY_NUM6);
        h.press(Canvas.KEY_NUM5); // the second character
        assertTrue(h.until(() -> Game.state == 7 && h.tableState() == 1, 200));
        // Only the second pick, index 1, is applied, not the first.
        assertEquals(1, MahjongTable.playerTypes[0]);
    }
}
