/*
 * Plays a 梦幻模式 match with the second character to the player's turn, saves from the pause menu and
 * goes back to the main menu, then checks that 继续 restores the characters and opponent. A second
 * test checks that hiding the canvas pauses the game until a key is pressed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SaveTest {
    /** From the menu into a 梦幻模式 match with the second character, up to the player's turn. */
    private static GameHarness playUntilPlayersTurn() throws Exception {
        final GameHarness h = GameHarness.toTheCharacterChoice();
        // One step right picks the second character, so seat 0's type is 1.
        h.press(Canvas.KEY_NUM6);
        h.press(Canvas.KEY_NUM5);
        assertTrue(h.until(() -> Game.state == 7 && h.tableState() == 1, 200));
        h.press(Canvas.KEY_NUM5);
        assertTrue(h.toPlayersTurn(200));
        return h;
    }

    @Test
    public void savesFromThePauseMenuAndContinuesFromTheMainMenu() throws Exception {
        final GameHarness h = playUntilPlayersTurn();
        byte[] characters = MahjongTable.playerTypes.clone();
        assertEquals(1, characters[0]);
        // The opponent is kept in savedProgress and must come back as seat 1's character.
        int opponent = Game.savedProgress;
        h.press(-6);
        assertEquals(3, Game.state);
        for (int i = 0; i < 4; i++) {
            // Four steps down from the first pause item reach 回主菜单.
            h.press(Canvas.KEY_NUM8);
        }
        h.press(Canvas.KEY_NUM5); // 回主菜单
        assertEquals(3, Game.state);
        h.press(-6); // 是否返回主菜单: yes
        assertEquals(2, Game.state);
        // a new match would reset them
        MahjongTable.playerTypes = new byte[]{-1, -1, -1};
        Game.savedProgress = 0;
        h.press(Canvas.KEY_NUM6);
        h.press(Canvas.KEY_NUM5); // 继续
        assertEquals(1, Game.state);
        assertArrayEquals(characters, MahjongTable.playerTypes);
        assertEquals(opponent, Game.savedProgress);
        // The restored match must reach table state 12 within 40 frames.
        assertTrue(h.until(() -> Game.state == 7 && h.tableState() == 12, 40));
        assertEquals(characters[0], h.table().seatCharacters[0]);
        assertEquals(opponent, h.table().seatCharacters[1]);
    }

    @Test
    public void aHiddenGameWaitsForAKey() throws Exception {
        final GameHarness h = playUntilPlayersTurn();
        // Called directly, as the platform would; the next frame moves Game to state 9.
        h.game.hideNotify();
        h.frame();
        assertEquals(9, Game.state);
        h.press(Canvas.KEY_NUM1);
        assertEquals(7, Game.state);
    }
}
