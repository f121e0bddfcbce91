/*
 * Draw calls are stored as parallel arrays indexed by entry number (kind, layer, packed ints and
 * optional text) so drawing can be deferred and reordered, and drawEntry later replays one entry
 * on a Graphics. Images are cached in a Hashtable keyed by Integer id and are loaded on first use
 * by either draw path. The arrays double in size together when full. beginFrame resets the entry
 * count, so entries from a previous frame are simply overwritten.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's draw queue. Each draw call records one entry with its layer (the last argument);
 * Game.paint sorts drawOrder by layers and calls drawEntry for each entry, then empties the queue.
 * Images are loaded from the jar as /id.png once and kept until freed.
 */
public final class Renderer {
    /**
     * Kind tags stored in kinds; drawEntry handles REGION and STRING by name and sends everything
     * else to one branch that tells RECT from ROUND_RECT.
     */
    private static final byte REGION = 1, STRING = 2, RECT = 3, ROUND_RECT = 4;

    static int drawCount = 0;
    /**
     * drawOrder starts as the identity (entry i at slot i); reordering only this array keeps the
     * other arrays addressed by entry number.
     */
    static int[] drawOrder = new int[256];
    static int[] layers = new int[256];
    private static byte[] kinds = new byte[256];
    /**
     * The layout depends on the kind: REGION {id, x, y, sx, sy, w, h, anchor, transform}, STRING
     * {x, y, anchor, color, outline or -1}, RECT {x, y, w, h, fill, anchor, color}, and ROUND_RECT
     * is RECT plus {arcW, arcH}.
     */
    private static int[][] values = new int[256][];
    private static String[] texts = new String[256];
    private static Hashtable images = new Hashtable();

    public static void beginFrame(Graphics g, int color) {
        drawCount = 0;
        // The clip is reset to the full 240x320 screen so a clip left by the previous frame does
        // not cut off this one.
        g.setClip(0, 0, 240, 320);
    }

    public static Image getImage(int id) {
        Integer key = new Integer(id);
        Image image = (Image) images.get(key);
        if (image == null) {
            try {
                // For example, id 12 loads the jar resource "/12.png"; the IOException is rethrown
                // unchecked with the id in its message.
                image = Image.createImage("/" + id + ".png");
            } catch (java.io.IOException e) {
                throw new RuntimeException("image " + id + ": " + e);
            }
            images.put(key, image);
        }
        return image;
    }

    public static void freeImage(int id) {
        // Only the cache entry is dropped; a later getImage or queued REGION entry reloads it from
        // the jar.
        images.remove(new Integer(id));
    }

    public static void clear() {
        images.clear();
    }

    private static void add(byte kind, String text, int[] v, int layer) {
        // All five arrays grow to twice their size together (256, then 512, ...), copying only the
        // drawCount used entries, so every index stays aligned across them.
        if (drawCount == layers.length) {
            int n = drawCount * 2;
            int[] order = new int[n], lay = new int[n];
            byte[] k = new byte[n];
            int[][] vals = new int[n][];
            String[] t = new String[n];
            System.arraycopy(drawOrder, 0, order, 0, drawCount);
            System.arraycopy(layers, 0, lay, 0, drawCount);
            System.arraycopy(kinds, 0, k, 0, drawCount);
            System.arraycopy(values, 0, vals, 0, drawCount);
            System.arraycopy(texts, 0, t, 0, drawCount);
            drawOrder = order;
            layers = lay;
            kinds = k;
            values = vals;
            texts = t;
        }
        drawOrder[drawCount] = drawCount;
        layers[drawCount] = layer;
        kinds[drawCount] = kind;
        values[drawCount] = v;
        texts[drawCount] = text;
        drawCount++;
    }

    public static void drawImage(int id, int x, int y, int anchor, byte transform, int layer) {
        Image image = getImage(id);
        // The image is loaded here only to read its size, making the region the whole image from
        // (0, 0).
        add(REGION, null, new int[]{id, x, y, 0, 0, image.getWidth(), image.getHeight(), anchor, transform}, layer);
    }

    public static void drawRegion(int id, int x, int y, int sx, int sy, int w, int h, int anchor, byte transform,
            int layer) {
        add(REGION, null, new int[]{id, x, y, sx, sy, w, h, anchor, transform}, layer);
    }

    /** rect is {x, y, width, height} in the image. */
    public static void drawRegion(int id, int x, int y, int[] rect, int anchor, byte transform, int layer) {
        drawRegion(id, x, y, rect[0], rect[1], rect[2], rect[3], anchor, transform, layer);
    }

    public static void drawRegion(int id, int x, int y, byte[] rect, int anchor, byte transform, int layer) {
        // Java bytes are signed, so this form can only express region values from -128 to 127.
        drawRegion(id, x, y, rect[0], rect[1], rect[2], rect[3], anchor, transform, layer);
    }

    public static void drawString(byte font, String text, int x, int y, int anchor, int color, int layer) {
        // An outline of -1 means none, so drawEntry cannot tell it from an outline colour whose
        // int value is -1.
        add(STRING, text, new int[]{x, y, anchor, color, -1}, layer);
    }

    public static void drawOutlinedString(byte font, String text, int x, int y, int anchor, int color,
            int outlineColor, int layer) {
        add(STRING, text, new int[]{x, y, anchor, color, outlineColor}, layer);
    }

    public static void drawRect(byte kind, int x, int y, int w, int h, boolean fill, int anchor, int color,
            int layer) {
        add(RECT, null, new int[]{x, y, w, h, fill ? 1 : 0, anchor, color}, layer);
    }

    public static void drawRoundRect(byte kind, int x, int y, int w, int h, int arcW, int arcH, boolean fill,
            int anchor, int color, int layer) {
        add(ROUND_RECT, null, new int[]{x, y, w, h, fill ? 1 : 0, anchor, color, arcW, arcH}, layer);
    }

    /** Moves x, y from the anchor point to the top-left corner of a w x h box. */
    private static int left(int x, int w, int anchor) {
        // HCENTER is tested before RIGHT; for x = 100 and w = 40, HCENTER gives 80, RIGHT gives
        // 60, and LEFT or no horizontal flag gives 100. Odd widths round down: w = 41 gives 80.
        return (anchor & Graphics.HCENTER) != 0 ? x - w / 2 : (anchor & Graphics.RIGHT) != 0 ? x - w : x;
    }

    private static int top(int y, int h, int anchor) {
        // As in left, but BASELINE is not handled and leaves y as it is, like TOP.
        return (anchor & Graphics.VCENTER) != 0 ? y - h / 2 : (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
    }

    public static void drawEntry(Graphics g, int i) {
        int[] v = values[i];
        switch (kinds[i]) {
        case REGION: {
            // The stored order is remapped to drawRegion's parameter order: source rect v[3..6],
            // transform v[8], then destination x, y and anchor v[1], v[2], v[7].
            g.drawRegion(getImage(v[0]), v[3], v[4], v[5], v[6], v[8], v[1], v[2], v[7]);
            break;
        }
        case STRING: {
            Font font = Game.FONT;
            g.setFont(font);
            // The top-left corner is computed here and every draw uses anchor 20 (TOP | LEFT), so
            // the outline copies and the main text share one position.
            int x = left(v[0], font.stringWidth(texts[i]), v[2]);
            int y = top(v[1], font.getHeight(), v[2]);
            // Four copies offset by one pixel in each direction are drawn in the outline colour
            // first, so the main text drawn last sits on top.
            if (v[4] != -1) {
                g.setColor(v[4]);
                g.drawString(texts[i], x - 1, y, 20);
                g.drawString(texts[i], x + 1, y, 20);
                g.drawString(texts[i], x, y - 1, 20);
                g.drawString(texts[i], x, y + 1, 20);
            }
            g.setColor(v[3]);
            g.drawString(texts[i], x, y, 20);
            break;
        }
        default: {
            // RECT and ROUND_RECT share the first seven values, so both anchor and colour come
            // from v[5] and v[6].
            int x = left(v[0], v[2], v[5]);
            int y = top(v[1], v[3], v[5]);
            g.setColor(v[6]);
            if (kinds[i] == RECT) {
                if (v[4] == 1) {
                    g.fillRect(x, y, v[2], v[3]);
                } else {
                    g.drawRect(x, y, v[2], v[3]);
                }
            } else if (v[4] == 1) {
                // Round rectangles take their arc width and height from v[7] and v[8].
                g.fillRoundRect(x, y, v[2], v[3], v[7], v[8]);
            } else {
                g.drawRoundRect(x, y, v[2], v[3], v[7], v[8]);
            }
        }
        }
    }
}
