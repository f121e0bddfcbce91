import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The start-up screen shown by Game's first paint: one white frame, then the display goes back to
 * the game canvas.
 */
public final class LoadingScreen extends Canvas implements Runnable {
    private final Display display;
    private final Game game;

    public LoadingScreen(Display display, Game game) {
        this.display = display;
        this.game = game;
        setFullScreenMode(true);
        display.setCurrent(this);
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        // callSerially runs run() only after this paint returns, so the white frame is shown
        // before the display switches to the game.
        display.callSerially(this);
    }

    public void run() {
        display.setCurrent(game);
    }
}
