/*
 * Walks the main menu one key at a time through help, the gallery of winning patterns, the
 * settings dialog toggle and the exit confirmation, checking Game's static state after each step.
 * The help page number is read by reflection from Game's static page field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {
    private static int page() {
        return (Integer) GameHarness.field(Game.class, "page");
    }

    @Test
    public void helpSettingsAndTheWayOut() throws Exception {
        GameHarness h = GameHarness.start();
        h.frames(3);
        // Three steps right from 开始 land on 帮助, the fourth item.
        for (int i = 0; i < 3; i++) {
            h.press(Canvas.KEY_NUM6);
        }
        h.press(Canvas.KEY_NUM5); // 帮助
        assertEquals(5, Game.state);
        // nine pages of seven lines; the last one stops the arrow
        for (int i = 0; i < 10; i++) {
            h.press(Canvas.KEY_NUM6);
        }
        // Ten presses on nine pages stop at the last index, 8.
        assertEquals(8, page());
        h.press(Canvas.KEY_NUM4);
        assertEquals(7, page());
        h.press(Canvas.KEY_NUM5); // the gallery of the 15 winning patterns, from the same page
        h.press(Canvas.KEY_NUM4);
        h.press(Canvas.KEY_NUM4);
        h.press(Canvas.KEY_NUM4);
        h.press(Canvas.KEY_NUM4);
        h.press(Canvas.KEY_NUM4);
        h.press(Canvas.KEY_NUM4);
        h.press(Canvas.KEY_NUM4);
        h.press(Canvas.KEY_NUM4);
        // After eight steps left the gallery shows page 14; the fifteen presses right below leave
        // it there.
        assertEquals(14, page());
        for (int i = 0; i < 15; i++) {
            h.press(Canvas.KEY_NUM6);
            // The band from y 46 to 63 must hold more than 1400 white pixels on every gallery
            // page.
            assertTrue(h.pixels(0, 46, 240, 18, 0xFFFFFF) > 14 * 100); // the example hand: 14 blank tiles
        }
        assertEquals(14, page());
        h.press(-7);
        assertEquals(2, Game.state);

        h.press(Canvas.KEY_NUM4);
        h.press(Canvas.KEY_NUM4);
        h.press(Canvas.KEY_NUM4);
        h.press(Canvas.KEY_NUM4);
        // Five steps left on the four-item menu end where one would, moving from 帮助 to 设置.
        h.press(Canvas.KEY_NUM4); // 设置
        h.press(Canvas.KEY_NUM5);
        assertEquals(4, Game.state);
        h.press(Canvas.KEY_NUM6);
        assertEquals(1, Game.dialogMode); // 对话 关
        h.press(Canvas.KEY_NUM4);
        assertEquals(0, Game.dialogMode);
        h.press(-7);
        assertEquals(2, Game.state);

        h.press(-7);
        assertEquals(15, Game.state); // 确认退出
        h.press(-7);
        assertEquals(2, Game.state); // 否
        h.press(-7);
        // 是 keeps state 15 and shows the more-games text; the next 否 ends the MIDlet.
        h.press(-6); // 是: the more-games text
        assertEquals(15, Game.state);
        h.press(-7); // 否: exit without the portal
        assertNull(GameMIDlet.instance);
    }
}
