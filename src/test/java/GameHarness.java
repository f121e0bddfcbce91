import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts GameMIDlet inside MicroEmulator in this JVM and drives the Game canvas frame by frame. */
final class GameHarness {
    /**
     * One emulator per JVM: every test shares the same MIDlet and Game, in whatever state the last
     * test left them.
     */
    private static boolean started;
    final Game game;
    private final Image screen = Image.createImage(240, 320);

    private GameHarness(Game game) {
        this.game = game;
    }

    static synchronized GameHarness start() throws InterruptedException {
        if (!started) {
            // The MIDlet's own thread repaints every sleepTime ms; the test paints the frames itself.
            GameMIDlet.sleepTime = Short.MAX_VALUE;
            Headless.main(new String[]{"--usesystemclassloader", "GameMIDlet"});
            started = true;
        }
        // Waits at most 100 x 50 ms = 5 s; if Game.instance is still null then, the harness holds
        // null.
        for (int i = 0; i < 100 && Game.instance == null; i++) {
            Thread.sleep(50);
        }
        return new GameHarness(Game.instance);
    }

    /** From the main menu through 开始 and 梦幻模式 to the character choice. */
    static GameHarness toTheCharacterChoice() throws InterruptedException {
        GameHarness h = start();
        h.frames(3);
        // Forces the main menu, since the shared game may be on any screen.
        Game.setState((byte) 2);
        h.press(javax.microedition.lcdui.Canvas.KEY_NUM5);
        h.press(javax.microedition.lcdui.Canvas.KEY_NUM5);
        return h;
    }

    /** Runs the action on the display's event thread, as the device runs paint and key events. */
    private void serially(final Runnable action) {
        final Throwable[] failure = new Throwable[1];
        final Object done = new Object();
        // The lock is held until wait releases it, so the event thread's notify cannot come before
        // the wait.
        synchronized (done) {
            GameMIDlet.display.callSerially(new Runnable() {
                public void run() {
                    try {
                        action.run();
                    } catch (Throwable t) {
                        failure[0] = t;
                    }
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            try {
                // After 10 s this returns whether or not the action has run.
                done.wait(10000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (failure[0] != null) {
            // An error on the event thread is rethrown here so that it fails the test.
            throw new RuntimeException(failure[0]);
        }
    }

    /** Paints one frame into the 240x320 screen image. */
    void frame() {
        serially(new Runnable() {
            public void run() {
                // Paints into an off-screen image the test can read back, not onto the device
                // screen.
                game.paint(screen.getGraphics());
            }
        });
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    void press(final int key) {
        serially(new Runnable() {
            public void run() {
                game.keyPressed(key);
                game.keyReleased(key);
            }
        });
        // A frame after each key lets the game act on it and draws the result.
        frame();
    }

    static Object field(Object owner, String name) {
        try {
            // A Class as owner reads a static field; only fields declared on that exact class are
            // found.
            java.lang.reflect.Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    MahjongTable table() {
        return (MahjongTable) field(game, "table");
    }

    /** The table's own screen state. */
    int tableState() {
        return ((Byte) field(table(), "state")).intValue();
    }

    static int count(int[] tiles) {
        int n = 0;
        for (int tile : tiles) {
            // Negative slots are empty.
            if (tile >= 0) {
                n++;
            }
        }
        return n;
    }

    /** Plays on until the player's turn to discard, passing on any call the menu (table state 33) offers. */
    boolean toPlayersTurn(int max) {
        for (int i = 0; i < max && tableState() != 2; i++) {
            if (tableState() == 33) {
                press(-7);
            } else {
                frame();
            }
        }
        return tableState() == 2;
    }

    /** Paints frames until the condition holds, at most max frames. */
    boolean until(java.util.function.BooleanSupplier condition, int max) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
            frame();
        }
        return condition.getAsBoolean();
    }

    int[] pixels() {
        int[] rgb = new int[240 * 320];
        screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    /** Counts the dark (text) pixels in a rectangle of the last frame. */
    int inks(int x, int y, int w, int h) {
        // Red plus green plus blue below 200 counts as ink, e.g. 0x404040 sums to 192.
        return pixels(x, y, w, h, c -> ((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF) < 200);
    }

    /** Counts the pixels of one colour in a rectangle of the last frame. */
    int pixels(int x, int y, int w, int h, int color) {
        return pixels(x, y, w, h, c -> (c & 0xFFFFFF) == color);
    }

    private int pixels(int x, int y, int w, int h, java.util.function.IntPredicate which) {
        int[] rgb = pixels();
        int n = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                // The rectangle must lie inside 240x320; the index is row * 240 + column.
                if (which.test(rgb[j * 240 + i])) {
                    n++;
                }
            }
        }
        return n;
    }

    void save(String name) throws java.io.IOException {
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 240, 320, pixels(), 0, 240);
        new File("target/screens").mkdirs();
        ImageIO.write(image, "png", new File("target/screens/" + name + ".png"));
    }
}
