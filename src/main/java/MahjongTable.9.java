import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MahjongTable {

    byte playerCount = 4;
    Piece[] players;
    int[] counts;
    private int layoutTimer;
    private byte state;
    byte currentPlayer2;
    private byte actingPlayer;
    private int actionSeat;

    int frameCounter;
    byte flag;

    private static byte[] deltaX = null;
    private static byte[] deltaY = null;
    private static byte[] dataBytes = null;
    private static Vector animations = new Vector<>();

    private static byte[][] frameBytes = null;
    private static int loadCount;

    private static int drawCount;

    static boolean autoPlay;
    static boolean verbose;
    private byte layoutType;

    public final void render(Graphics graphics) {
        switch (Game.lastChoice) {
            case 0:
                MahjongTable curTable;

                this.updateTable();

                // Players are updated and drawn only outside states 0 and 7 and for layout type 0.
                // The animation list below still runs in every case.
                if (this.state != 7 && this.layoutType == 0 && this.state != 0) {

                    for (int i = 0; i < this.playerCount; i++) {
                        this.players[i].update();
                    }
                    switch (this.players[0].command) {
                        case 0:
                            int anyReject = -1;
                            int targetSeat = -1;

                            // A pause of 30 steps passes before player 0 hands the turn to a
                            // random seat. Seat 0 is never chosen, and player counts outside 2 to
                            // 4 leave the seat at -1.
                            if (this.players[0].step >= 30) {
                                switch (this.playerCount) {
                                    case 2:
                                        targetSeat = 1;
                                        break;
                                    case 3:
                                        // If randomUpTo(n) returns a value from 0 to n, three
                                        // players pick seat 1 or 2 and four players pick seat 1, 2
                                        // or 3.
                                        targetSeat = this.randomUpTo(1) + 1;
                                        break;
                                    case 4:
                                        targetSeat = this.randomUpTo(2) + 1;
                                        break;
                                    default:
                                        break;
                                }
                                this.actionSeat = targetSeat;
                                // Roughly one draw in eleven skips the pass and reject check and
                                // goes straight to action 0.
                                if (this.randomUpTo(10) != 1) {
                                    this.players[0].step = 0;
                                    int anyPass = 0;
                                    // Setting i2 to the array length ends the scan at the first
                                    // player marked done. Only that player's presence matters,
                                    // together with a single random reject roll.
                                    for (int i2 = 0; i2 < this.players.length; i2++) {
                                        if (this.players[i2].done) {
                                            anyPass = 1;
                                            anyReject = this.randomUpTo(1);
                                            i2 = this.players.length;
                                        }
                                    }
                                    // Command 4 is used only when some player is done and the
                                    // reject roll came out 0. Every other case falls back to
                                    // command 3.
                                    this.players[targetSeat].setCommand(anyPass != 0 ? anyReject == 0 ? (byte) 4 : (byte) 3 : (byte) 3);
                                    // While a dialogue is showing, the seat gets its command but
                                    // handleAction is held back.
                                    if (Game.dialogueOn == 0) {
                                        curTable = this;
                                        // The action number mirrors the command chosen above: 7
                                        // goes with command 4, and 1 goes with command 3.
                                        int state = anyPass != 0 ? anyReject == 0 ? 7 : 1 : 1;
                                        curTable.handleAction(state, -1, targetSeat);
                                        break;
                                    } else {
                                        break;
                                    }
                                } else {
                                    this.players[0].step = 0;
                                    this.players[targetSeat].setCommand((byte) 3);
                                    if (Game.dialogueOn == 0) {
                                        this.handleAction(0, -1, targetSeat);
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    curTable = this;
                    for (int i = 0; i < curTable.playerCount; i++) {
                        curTable.players[i].draw();
                    }
                }
                // Each row: x, y, current frame, animation type, direction selector
                for (int i = 0; i < animations.size(); i++) {
                    int[] row = (int[]) animations.elementAt(i);
                    int spriteId = -1;
                    byte[] index = null;
                    switch (row[3]) {
                        case 0: {
                            byte[] pattern = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                            index = pattern;
                            // Patterns of twelve entries need row[2] to stay below 12 here, and
                            // the loop below enforces that limit.
                            initPattern(pattern[row[2]]);
                            break;
                        }
                        case 1: {
                            byte[] pattern = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                            index = pattern;
                            initPattern(pattern[row[2]]);
                            break;
                        }
                        case 2:
                            frameBytes = new byte[][]{new byte[]{0, 0, 50, 53}, new byte[]{0, 0, 50, 53}, new byte[]{0, 0, 50, 53}};
                            index = new byte[]{0, 1, 2, 2, 2, 2, 2, 2, 2, 2};
                            deltaY = new byte[]{0, 8, 8, 8, 16, 16, 16, 32, 32, 32};
                            // Both horizontal tables share one all-zero array, so this animation
                            // only rises; with deltaY summing to 136, the sprite ends 272 pixels
                            // above its start because of the double advance.
                            dataBytes = deltaX = new byte[10];
                            spriteId = 3;
                            break;
                        case 4:
                            frameBytes = new byte[][]{new byte[]{0, 0, 54, 48}, new byte[]{0, 0, 54, 48}, new byte[]{0, 0, 54, 48}};
                            index = new byte[]{0, 1, 2, 2, 2, 2, 2, 2, 2, 2};
                            deltaY = new byte[]{0, 8, 8, 8, 16, 16, 16, 32, 32, 32};
                            dataBytes = deltaX = new byte[10];
                            spriteId = 41;
                            break;
                        case 5: {
                            byte[] pattern = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                            index = pattern;
                            initPattern(pattern[row[2]]);
                            break;
                        }
                        case 6:
                            frameBytes = new byte[][]{new byte[]{0, 0, 50, 52}, new byte[]{0, 0, 50, 52}, new byte[]{0, 0, 50, 52}};
                            index = new byte[]{0, 1, 2, 2, 2, 2, 2, 2, 2, 2};
                            deltaY = new byte[]{0, 8, 8, 8, 16, 16, 16, 32, 32, 32};
                            dataBytes = deltaX = new byte[10];
                            spriteId = 17;
                            break;
                        case 7:
                            frameBytes = new byte[][]{new byte[]{0, 0, 46, 53}, new byte[]{0, 0, 46, 53}, new byte[]{0, 0, 46, 53}, new byte[]{0, 0, 46, 53}};
                            index = new byte[]{0, 1, 2, 2, 2, 2, 2, 2, 2, 2};
                            deltaY = new byte[]{0, 8, 8, 8, 16, 16, 16, 32, 32, 32};
                            dataBytes = deltaX = new byte[10];
                            spriteId = 20;
                            break;
                        case 8: {
                            byte[] pattern = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                            index = pattern;
                            initPattern(pattern[row[2]]);
                            break;
                        }
                        case 9:
                            frameBytes = new byte[][]{new byte[]{0, 13, 17, 18}, new byte[]{17, 9, 28, 26}, new byte[]{45, 2, 40, 40}, new byte[]{86, 0, 42, 44}};
                            index = new byte[]{0, 1, 2, 3};
                            break;
                        case 10:
                            frameBytes = new byte[][]{new byte[]{0, 0, 49, 55}, new byte[]{0, 0, 49, 55}, new byte[]{0, 0, 49, 55}};
                            index = new byte[]{0, 1, 2, 2, 2, 2, 2, 2, 2, 2};
                            deltaY = new byte[]{0, 8, 8, 8, 16, 16, 16, 32, 32, 32};
                            dataBytes = deltaX = new byte[10];
                            spriteId = 54;
                            break;
                        case 11:
                            frameBytes = new byte[][]{new byte[]{0, 0, 53, 44}, new byte[]{54, 0, 53, 46}, new byte[]{0, 44, 36, 26},
                                    new byte[]{41, 46, 39, 26}, new byte[]{0, 73, 41, 26}, new byte[]{41, 73, 39, 26}};
                            index = new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
                            break;
                        case 12:
                            index = new byte[]{0, 1, 2, 3, 4, 5};
                            deltaY = new byte[]{5, 4, 3, 2, 1, 0};
                            break;
                        default:
                            break;
                    }

                    if (row[3] == 12) {
                        // The centre gap between sprites 69 and 30 on the 240-pixel-wide screen is
                        // split into steps. The index table for type 12 reaches 5, so the left
                        // sprite covers at most five twelfths of the gap.
                        int w = (240 - (Sprites.getImage(69).getWidth() + Sprites.getImage(30).getWidth())) / 12;
                        int w2 = ((240 - (Sprites.getImage(69).getWidth() + Sprites.getImage(30).getWidth())) / 2 + Sprites.getImage(69).getWidth()) / 6;
                        // The bounce offsets 5 down to 0 let both sprites settle onto the vertical
                        // centre of the 320-pixel screen by the last of the six frames.
                        Sprites.drawSprite(69, index[row[2]] * w, ((320 - Sprites.getImage(69).getHeight()) / 2) + deltaY[row[2]], 36, (byte) 0, 200);
                        Sprites.drawSprite(30, (240 - Sprites.getImage(30).getWidth()) - index[row[2]] * w2, ((320 - Sprites.getImage(30).getHeight()) / 2) + deltaY[row[2]], 36, (byte) 0, 200);
                    }

                    // Types 0, 1, 5, 11 and 12 are excluded because they either draw elsewhere or
                    // never set spriteId and deltaX. For type 9, spriteId stays -1 and deltaX
                    // keeps whatever an earlier row left behind.
                    if (row[3] != 11 && row[3] != 1 && row[3] != 12 && row[3] != 0 && row[3] != 5) {
                        // Each drawn animation moves twice per frame: once here before drawing,
                        // and again below for the sparkle origin, so the stored position advances
                        // by two deltas per tick.
                        Sprites.drawSpriteRegion(spriteId, row[0] += row[4] == 0 ? deltaX[row[2]] : dataBytes[row[2]], row[1] -= deltaY[row[2]], frameBytes[index[row[2]]], 36, (byte) 0, 200);
                        // The sparkle image cycles through four ids using the running count of
                        // processed rows, not the animation's own frame, so several animations on
                        // screen share the same phase pattern.
                        int phase = loadCount % 4;
                        // The second advance is written back into row[0] and row[1]. Removing it
                        // would halve the sprite's speed and shift where the sparkles appear.
                        int x2 = row[0] += row[4] == 0 ? deltaX[row[2]] : dataBytes[row[2]];
                        int y2 = row[1] -= deltaY[row[2]];
                        int[][] points = new int[][]{{5, 2}, {20, 0}, {45, 3}, {65, 7}, {5, 26}, {13, 31}, {35, 25}, {52, 29}, {6, 49}, {20, 53}, {45, 48}, {55, 60}};
                        int[] sparkleIds = {61, 62, 63, 64};
                        for (int p = 0; p < 12; p++) {
                            Sprites.drawSprite(sparkleIds[phase], x2 + points[p][0] - 5, y2 + points[p][1] - 5 - Sprites.getImage(3).getHeight(), 3, (byte) 0, 300);
                        }
                        drawCount++;
                    }

                    // Advance the frame and drop the animation once its sequence is done
                    if (++row[2] == index.length) {
                        // Removing shifts the later rows down one place, so the loop counter is
                        // stepped back to avoid skipping the next row.
                        animations.removeElementAt(i);
                        i--;
                    }
                    loadCount++;
                }
                break;
            default:
                break;
        }
    }
}
