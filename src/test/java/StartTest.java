import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsAtTheMainMenuAndOpensHelp() throws Exception {
        GameHarness h = GameHarness.start();
        h.frames(3);
        assertEquals(2, Game.state);
        // 确定 and 退出 are drawn in black on the soft key corners
        assertTrue(h.inks(0, 300, 30, 20) > 0);
        assertTrue(h.inks(210, 300, 30, 20) > 0);
        // menu items: 开始, 继续, 设置, 帮助
        h.press(Canvas.KEY_NUM6);
        h.press(Canvas.KEY_NUM6);
        h.press(Canvas.KEY_NUM6);
        // The third step lands on 帮助, the fourth item.
        h.press(Canvas.KEY_NUM5);
        assertEquals(5, Game.state);
        assertTrue(h.inks(0, 40, 240, 150) > 0);
    }
}
