public final class MahjongTable {

    byte playerCount = 4;
    Piece[] players;

    int[] counts;

    private int timer;

    private byte state;

    byte currentPlayer2;

    private int handLimit;
    private static int choice;
    private static int counterR;

    private byte blinkCounter;

    private int cursorX, cursorY, layoutW, layoutX, handBaseX, handBaseX2;
    int frameCounter;

    byte flag;

    static boolean finished2;

    private int[] boardOffsets;

    private byte layoutType;
    private static boolean pendingReset = false;
    private byte tileWidth, tileHeight, cellGap;
    private int[] extraTiles;

    int activeSeat;

    static byte slots = 0;
    static byte[] noneSlots = new byte[]{-1, -1, -1};

    private void drawTopBar() {
        Renderer.drawRoundRect((byte) 0, 8, 78, 224, 164, 30, 30, true, 20, 0xFFFFFF, 100);
        Renderer.drawRoundRect((byte) 0, 10, 80, 220, 160, 30, 30, true, 20, 0xFFEDCD, 101);

        // The slot sprite strip (image 9) holds four 23-pixel frames; x spaces two frames evenly,
        // so the second sits at 2x plus one frame width.
        int x = (240 - Renderer.getImage(9).getWidth() / 4) / 3;

        // The arrow moves between the two options, and each option shows its highlighted frame (0
        // or 46) or its plain frame (23 or 69). The counterR % 4 term nudges the arrow left by 0
        // to 3 pixels as an animation.
        switch (choice) {
            case 0:
                Renderer.drawImage(8/*箭头*/, x - Renderer.getImage(8).getWidth() - 5 - (counterR % 4), 240, 36, (byte) 0, 102);
                Renderer.drawRegion(9, x, 240, 0, 0, 23, 25, 36, (byte) 0, 102);
                Renderer.drawRegion(9, (x << 1) + Renderer.getImage(9).getWidth() / 4, 240, 69, 0, 23, 25, 36, (byte) 0, 102);
                break;

            case 1:
                Renderer.drawImage(8/*箭头*/, (x << 1) + Renderer.getImage(9).getWidth() / 4 - Renderer.getImage(8).getWidth() - 5 - (counterR % 4), 240, 36, (byte) 0, 102);
                Renderer.drawRegion(9, x, 240, 23, 0, 23, 25, 36, (byte) 0, 102);
                Renderer.drawRegion(9, (x << 1) + Renderer.getImage(9).getWidth() / 4, 240, 46, 0, 23, 25, 36, (byte) 0, 102);
                break;
        }

        // The prompt colour alternates between black and red on every call, because counterR is
        // advanced once per draw.
        int col = (counterR % 2 == 0) ? 0x000000 : 0xff0000;

        // The prompt is split after handLimit characters onto two lines; when it fits, it is drawn
        // once near the top at y 7 with priority 5.
        String str = "选择单双有机会赢取幸运星";
        if (str.length() > handLimit) {
            Renderer.drawText((byte) 4, str.substring(0, handLimit), 240 / 2, 90, 17, col, 102);
            Renderer.drawText((byte) 4, str.substring(handLimit), 240 / 2, 115, 17, col, 102);
        } else Renderer.drawText((byte) 4, str, 240 / 2, 7, 17, col, 5);

        counterR++;
    }

    /**
     * Draws one tile. Ids below 34 take the face from the tile sheet and a back plate drawn one
     * priority lower, so the face stays on top. Any other id draws only a plain back. The big flag
     * selects the 20x30 sheets over the 12x18 ones.
     */
    public final void drawTile(int id, int x, int y, boolean down, int priority, boolean big, boolean reverse) {
        if(!big) {
            tileWidth = 12;
            tileHeight = 18;
            cellGap = 5;
        }
        else {
            tileWidth = 20;
            tileHeight = 30;
            cellGap = 6;
        }


        if (id < 34) {
            // The face column is id % 9 and the row is id / 9, with rows spaced by tileHeight +
            // cellGap. Reversed or face-down tiles shift down by cellGap to the alternate variant;
            // for example, id 20 small takes column 2, row 2, at x 24, y 46.
            Renderer.drawRegion(big ? 28 : 27,  Game.scrollX + x, Game.scrollY + y, (id % 9) * tileWidth,
                    (id / 9) * (tileHeight + cellGap) + ((reverse || down) ? cellGap : 0), tileWidth, tileHeight, 36, (byte) 0, priority);
            // The back plate frame is column 4 when reversed, column 1 when down, and column 0
            // otherwise.
            Renderer.drawRegion(big ? 2 : 0, Game.scrollX + x, Game.scrollY + y, (reverse ? 4 * tileWidth : (down ? tileWidth : 0)), 0, tileWidth, tileHeight, 36, (byte) 0, priority - 1);
        } else
            Renderer.drawRegion(big ? 2 : 0, Game.scrollX + x, Game.scrollY + y, (down ? 3 * tileWidth : 2 * tileWidth), 0, tileWidth, tileHeight, 36, (byte) 0, priority);

        // restore the default tile size for the current table
        if(playerCount == 2) {
            tileWidth = 12;
            tileHeight = 18;
            cellGap = 5;
        }
        else {
            tileWidth = 20;
            tileHeight = 30;
            cellGap = 6;
        }
    }

    /**
     * Draws the local hand with the cursor. Tiles with index above 6 sit on an upper row, 30
     * pixels higher. In state 3 both boardOffsets entries are raised as selected; otherwise only p
     * is raised. The lone lastIndex tile is drawn at the right edge.
     */
    private void drawHand(int p, int xx, int yy, int obj) {
        tileWidth = 20;
        tileHeight = 30;

        if (playerCount == 2) {
            int i = 0, i2 = 0;
            // i is always 0 here; i2 shifts the two-player hand by handBaseX2.
            if(playerCount == 2) {i = 0; i2 = handBaseX2;}
            i = 0;
            for (int k = players[i].phase - 1; k > -1; k--) {
                if(k > 6){
                    tileWidth = 20;
                    tileHeight = 30;

                    drawTile(players[i].tiles[k], xx + (k + 7 - players[i].phase) * tileWidth + i2, yy + 320 - ((state == 3 ? (boardOffsets[0] == k || boardOffsets[1] == k) : p == k) ? 36 : 31), false, 10, true, false);
                }
                else {
                    tileWidth = 20;
                    tileHeight = 30;

                    // Short hands are right-aligned on the lower row by skipping 7 - phase slots;
                    // for example, phase 4 starts k = 0 in slot 3.
                    drawTile(players[i].tiles[k], xx + i2 + ((players[i].phase < 7 ? 7 - players[i].phase : 0) + k) * tileWidth, yy + 320 - ((state == 3 ? (boardOffsets[0] == k || boardOffsets[1] == k) : p == k) ? 6 : 1), false, 10, true, false);
                }
            }

            if (state == 6) {
                tileWidth = 20;
                tileHeight = 30;

                // When p is past the hand and a drawn tile exists, the cursor points at the
                // separate tile in the rightmost 20-pixel column.
                if (p >= players[i].phase && players[i].lastIndex >= 0) {
                    cursorX = (240 - tileWidth) + 4;
                    cursorY = 319 - tileHeight - 2;
                } else {
                    if(p > 6){
                        cursorX = (p + 7 - players[i].phase) * 20 + 4 + xx + i2;
                        cursorY = yy + 286 - tileHeight - 2;
                    }
                    else {
                        cursorX = xx + i2 + ((players[i].phase < 7 ? 7 - players[i].phase : 0) + p) * 20+ 4;
                        cursorY = yy + 320 - 8 - 25 - 2;
                    }
                }

                Renderer.drawRegion(5, xx +cursorX, cursorY + yy, (Game.frameCount % 2) * 15, 0, 15, 16, 36, (byte) 0, 30);
            } else {
                if (p >= players[i].phase && players[i].lastIndex >= 0) {
                    cursorX = 224;
                    cursorY = 287;
                } else {
                    if(p > 6){
                        cursorX = (p + 7 - players[i].phase) * 20 + 4 + xx + i2;
                        cursorY = yy + 254;
                    }
                    else {
                        cursorX = xx + i2 + ((players[i].phase < 7 ? 7 - players[i].phase : 0) + p) * 20+ 4;
                        cursorY = yy + 320 - 8 - 25 - 2;
                    }
                }

                // In selection state 3 a second cursor marks boardOffsets[1], using the same row
                // split as the tiles.
                if(state == 3){
                    if(boardOffsets[1] > 6){
                        layoutW = xx + i2 + (7 + boardOffsets[1] - players[i].phase) * 20 + 4;
                        layoutX = yy + 320 - 34 -30- 2;
                    }
                    else {
                        layoutW = xx + i2 + ((players[i].phase < 7 ? 7 - players[i].phase : 0) + boardOffsets[1]) * 20 + 4;
                        layoutX = yy + 320 - 8 - 25 - 2;
                    }
                    Renderer.drawRegion(5, layoutW, layoutX, (Game.frameCount % 2) * 15, 0, 15, 16, 36, (byte) 0, 80);
                }
                Renderer.drawRegion(5, cursorX, cursorY, (Game.frameCount % 2) * 15, 0, 15, 16, 36, (byte) 0, 80);
            }
        } else {
            // For three or four players the hand uses big tiles; otherwise it uses small ones,
            // even though the spacing stays at 20.
            for (int k = 0; k < players[0].phase; k++) {
                if(k > 6){
                    tileWidth = 20;
                    tileHeight = 30;

                    drawTile(players[0].tiles[k], xx + (k + 7 - players[0].phase) * tileWidth, yy + 320 - ((state == 3 ? (boardOffsets[0] == k || boardOffsets[1] == k) : p == k) ? 36 : 31), false, 10, playerCount == 4 || playerCount == 3, false);
                }
                else {
                    tileWidth = 20;
                    tileHeight = 30;

                    drawTile(players[0].tiles[k], xx + ((players[0].phase < 7 ? 7 - players[0].phase : 0) + k) * tileWidth, yy + 320 - ((state == 3 ? (boardOffsets[0] == k || boardOffsets[1] == k) : p == k) ? 6: 1), false, 10, playerCount == 4 || playerCount == 3, false);
                }
            }

            if (p >= players[0].phase && players[0].lastIndex >= 0) {
                cursorX = (240 - tileWidth) + 4;
                cursorY = 319 - tileHeight - 2;
            } else {
                if(p > 6){
                    cursorX = (p + 7 - players[0].phase) * tileWidth + 4 + xx;
                    cursorY = yy + 286 - tileHeight - 2;
                }
                else {
                    cursorX = xx + ((players[0].phase < 7 ? 7 - players[0].phase : 0) + p) * tileWidth+ 4;
                    cursorY = yy + 320 - 8 - 25 - 2;
                }
            }

            if(state == 3){
                if(boardOffsets[1] > 6){
                    layoutW = xx + (7 + boardOffsets[1] - players[0].phase) * tileWidth + 4;
                    layoutX = yy + 320 - 34-tileHeight - 2;
                }
                else {
                    layoutW = xx + ((players[0].phase < 7 ? 7 - players[0].phase : 0) + boardOffsets[1]) * tileWidth+ 4;
                    layoutX = yy + 320 - 8 - 25 - 2;
                }
                Renderer.drawRegion(5, layoutW, layoutX, (Game.frameCount % 2) * 15, 0, 15, 16, 36, (byte) 0, 30);
            }
            Renderer.drawRegion(5, cursorX, cursorY, (Game.frameCount % 2) * 15, 0, 15, 16, 36, (byte) 0, 30);
        }

        // The tile is raised only when the cursor index equals phase, which is the slot just past
        // the hand.
        if (players[0].lastIndex >= 0) {
            tileWidth = 20;
            tileHeight = 30;
            drawTile(players[0].lastIndex, xx + 240 - tileWidth, yy + 320 - ((p == players[0].phase) ? 6 : 1), false, 10, true, false);
        }
    }

    /**
     * Draws the seat chooser with four portraits in a staggered zigzag, each overlapping the
     * previous by 20 pixels. activeSeat picks the arrow, the two side images and the bodyStats
     * lines.
     */
    private void drawMainScreen() {
        Renderer.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0, 0);

        Renderer.drawImage(4, 0, 0, 20, (byte) 0, 0);

        int x = (240 - ((Renderer.getImage(16).getWidth()) << 2) + 60) / 2;
        Renderer.drawImage(16, x, 20, 20, (byte) 0, 5);
        Renderer.drawRegion(18, x + 7, 20 + 7, 0 , 0, 53, 51, 20, (byte) 0, 5);
        Renderer.drawImage(16, x + Renderer.getImage(16).getWidth() - 20, 20 + Renderer.getImage(16).getHeight() - 20, 20, (byte) 0, 5);
        Renderer.drawRegion(18,x + Renderer.getImage(16).getWidth() - 20 + 7, 20 + Renderer.getImage(16).getHeight() - 20 + 7, 53 , 0, 53, 51, 20, (byte) 0, 5);
        Renderer.drawImage(16, x + ((Renderer.getImage(16).getWidth()) << 1) - 40, 20, 20, (byte) 0, 5);
        Renderer.drawRegion(18, x + ((Renderer.getImage(16).getWidth()) << 1) - 40 + 7, 20 + 7, 2*53 , 0, 53, 51, 20, (byte) 0, 5);
        Renderer.drawImage(16, x + Renderer.getImage(16).getWidth() * 3 - 60, 20 + Renderer.getImage(16).getHeight() - 20, 20, (byte) 0, 5);
        Renderer.drawRegion(18, x + Renderer.getImage(16).getWidth() * 3 - 60 + 7, 20 + Renderer.getImage(16).getHeight() - 20 + 7, 3*53 , 0, 53, 51, 20, (byte) 0, 5);

        switch (activeSeat) {
            case 0:
                Renderer.drawImage(8, x + 3, 20 + Renderer.getImage(16).getHeight() / 2, 24, (byte) 0, 5);

                Renderer.drawImage(33, 240 - Renderer.getImage(33).getWidth(), 290, 36, (byte) 0, 5);
                Renderer.drawImage(42, 240 - Renderer.getImage(42).getWidth(), 300, 36, (byte) 0, 5);
                for (int i = 0; i < bodyStats[0].length; i++)
                    Renderer.drawText((byte) 4, bodyStats[0][i], 20, 20 + (Renderer.getImage(16).getHeight() << 1) - 20 + 5 + (i * 30), 20, 0, 5);
                break;

            case 1:
                Renderer.drawImage(8, x + Renderer.getImage(16).getWidth() - 20 + 3, 20 + Renderer.getImage(16).getHeight() / 2 + Renderer.getImage(16).getHeight() - 20, 24, (byte) 0, 5);

                Renderer.drawImage(35, 240 - Renderer.getImage(35).getWidth(), 290, 36, (byte) 0, 5);
                Renderer.drawImage(43, 240 - Renderer.getImage(43).getWidth(), 300, 36, (byte) 0, 5);
                for (int i = 0; i < bodyStats[1].length; i++)
                    Renderer.drawText((byte) 4, bodyStats[1][i], 20, 20 + (Renderer.getImage(16).getHeight() << 1) - 20 + 5 + (i * 30), 20, 0, 5);
                break;

            case 2:
                Renderer.drawImage(8, x + ((Renderer.getImage(16).getWidth() << 1) - 40) + 3, 20 + Renderer.getImage(16).getHeight() / 2, 24, (byte) 0, 5);

                Renderer.drawImage(37, 240 - Renderer.getImage(37).getWidth(), 290, 36, (byte) 0, 5);
                Renderer.drawImage(44, 240 - Renderer.getImage(44).getWidth(), 300 , 36, (byte) 0, 5);
                for (int i = 0; i < bodyStats[2].length; i++)
                    Renderer.drawText((byte) 4, bodyStats[2][i], 20, 20 + (Renderer.getImage(16).getHeight() << 1) - 20 + 5 + (i * 30), 20, 0, 5);
                break;

            case 3:
                Renderer.drawImage(8, x + Renderer.getImage(16).getWidth() * 3 - 60 + 3, 20 + Renderer.getImage(16).getHeight() / 2 + Renderer.getImage(16).getHeight() - 20, 24, (byte) 0, 5);

                Renderer.drawImage(39, 240 - Renderer.getImage(39).getWidth(), 290 , 36, (byte) 0, 5);
                Renderer.drawImage(45, 240 - Renderer.getImage(45).getWidth(), 300 , 36, (byte) 0, 5);
                for (int i = 0; i < bodyStats[3].length; i++)
                    Renderer.drawText((byte) 4, bodyStats[3][i], 20, 20 + (Renderer.getImage(16).getHeight() << 1) - 20 + 5 + (i * 30), 20, 0, 5);
                break;
        }

        // While pendingReset is set the screen stays up for six more frames before the choice is
        // applied. blinkCounter only counts while pending, so without a pending reset this returns
        // every frame.
        if (pendingReset) blinkCounter++;
        if(blinkCounter < 5 + 1) return;
        blinkCounter = 0;
        pendingReset = false;

        // Copies the recorded slot picks into counts[1..slots]; noneSlots holds -1 for an empty
        // pick, which becomes 0.
        for(int i = 1; i < slots + 1; i++)
            counts[i] = noneSlots[i - 1] + 1;

        frameCounter = 0;
        slots = 0;

        // Switching state only after the counters are cleared keeps a stale pick from being
        // reapplied on the next entry.
        Game.setState((byte) 1);
    }

    /**
     * Draws the discard areas. The bottom strip belongs to player 0, six per row. The player with
     * bonus 2 is drawn at the top only in four-player games. Bonus 1 is on the right and the last
     * side on the left, four per row; that last side is bonus 3 with four players and bonus 2
     * otherwise.
     */
    private void drawPanel(int xx, int yy) {
        drawBoard();

        int pp = players[0].cells.length;
        for (int i = 0; i < pp; i++) {
            // A -1 cell ends the list; setting i to pp exits the loop.
            if (players[0].cells[i] == -1) i = pp;
            else {
                // layoutType 10 shows the first page, the first two rows; layoutType 5 shows later
                // rows shifted up by 12 cells, so one box holds one page.
                if (layoutType == 10 && i / 6 >= 2 || layoutType == 5 && i / 6 < 2) continue;

                boolean high = false;
                for (int j = 0; j < players[0].marks.length; j++)
                    if (i == players[0].marks[j]) high = true;
                drawTile(players[0].cells[i], xx + 53 + ((i % 6 == 0) ? 0 : (i % 6) * 12), yy + 172 + 18 + (layoutType == 5 ? ((i - 12) / 6 ) * 18 : (i / 6) * 18), true, 10, false, high);
            }
        }

        if (playerCount == 4) {
            pp = 0;
            int drawer = 0;
            for (int i = 0; i < players.length; i++)
                if (players[i].bonus == 2) {
                    pp = players[i].cells.length;
                    drawer = i;
                }

            for (int i = 0; i < pp; i++) {
                if (players[drawer].cells[i] == -1) i = pp;
                else {
                    if (layoutType == 10 && i / 6 >= 2 || layoutType == 5 && i / 6 < 2) continue;

                    boolean high = false;
                    for (int j = 0; j < players[drawer].marks.length; j++)
                        if (i == players[drawer].marks[j]) high = true;
                    drawTile(players[drawer].cells[i], xx + 53 + ((i % 6 == 0) ? 0 : (i % 6) * 12), yy + 18 + (layoutType == 5 ? ((i - 12) / 6 ) * 18 : (i / 6) * 18), true, 10, false, high);
                }
            }
        }

        pp = 0;
        int drawer = 0;
        for (int i = 0; i < players.length; i++)
            if (players[i].bonus == 1) {
                pp = players[i].cells.length;
                drawer = i;
            }

        for (int i = 0; i < pp; i++) {
            if (players[drawer].cells[i] == -1) i = pp;
            else {
                // Side boxes are four wide, so a page is three rows, again 12 cells.
                if (layoutType == 10 && i / 4 >= 3 || layoutType == 5 && i / 4 < 3) continue;

                boolean high = false;
                for (int j = 0; j < players[drawer].marks.length; j++)
                    if (i == players[drawer].marks[j]) high = true;
                drawTile(players[drawer].cells[i], xx + 128 + ((i % 4 == 0) ? 0 : (i % 4) * 12), yy + 72 + 18 + (layoutType == 5 ? ((i - 12) / 4 ) * 18 : (i / 4) * 18), true, 10, false, high);
            }
        }

        pp = 0;
        drawer = 0;
        for (int i = 0; i < players.length; i++)
            if (players[i].bonus == (playerCount == 4 ? 3 : 2)) {
                pp = players[i].cells.length;
                drawer = i;
            }

        for (int i = 0; i < pp; i++) {
            if (players[drawer].cells[i] == -1) i = pp;
            else {
                if (layoutType == 10 && i / 4 >= 3 || layoutType == 5 && i / 4 < 3) continue;

                boolean high = false;
                for (int j = 0; j < players[drawer].marks.length; j++)
                    if (i == players[drawer].marks[j]) high = true;
                drawTile(players[drawer].cells[i], xx + ((i % 4 == 0) ? 0 : i % 4 * 12), yy + 72 + 18 + (layoutType == 5 ? ((i - 12) / 4 ) * 18 : (i / 4) * 18), true, 10, false, high);
            }
        }

        Renderer.drawRect((byte) 1,xx + 53, yy + 172, 72, 36, false, 20, 0xFFFFFF, 3);
        Renderer.drawRect((byte) 1,xx, yy + 72, 48, 54, false, 20, 0xFFFFFF, 3);
        Renderer.drawRect((byte) 1,xx + 128, yy + 72, 48, 54, false, 20, 0xFFFFFF, 3);

        if (playerCount == 4) Renderer.drawRect((byte) 1,xx + 53, yy, 72, 36, false, 20, 0xFFFFFF, 3);

        Renderer.drawText((byte) 4, "翻页", xx, yy + 320, 36, 0xFFFF00, 10);
        Renderer.drawText((byte) 4, "返回", xx + (240 - 30), yy + 320, 36, 0xFFFF00, 10);
    }

    /**
     * Draws the melds of player p. Player 0 (bonus 0) encodes each meld as a kind and a tile in
     * slotMap. Kind 1 is shown as three tile-35 backs plus one raised face. Kind 2 is a run
     * n-1..n+1. Kinds 3 and 4 are triplets, and kind 4 adds a fourth raised tile. Two melds share
     * a row, three tiles apart, and the first two melds sit on the upper row.
     */
    private void drawGroups(int p, int xx, int yy) {
        int i = p;

        int[] oo = null;
        for (int k = 0; k < players[i].pending; k++) {
            int n = players[i].slotMap[k][1];
            switch (players[i].bonus) {
                case 0:
                    // oo stays null for any kind other than 1 to 4, and the loop below would then
                    // fail.
                    switch (players[i].slotMap[k][0]) {
                        case 1:
                            oo = new int[]{35, 35, 35};
                            tileWidth = 20;
                            tileHeight = 30;

                            drawTile(n, xx + handBaseX2 + (k % 2 == 0 ? 0 : 3 * tileWidth)+ (tileWidth), yy + 320 - (k < 2 ? 31 : 1) - 5, true, 12, true, true);
                            break;

                        case 2:
                            oo = new int[]{n - 1, n, n + 1};
                            break;

                        case 3:
                        case 4:
                            oo = new int[]{n, n, n};
                            if(players[i].slotMap[k][0] == 4) {
                                tileWidth = 20;
                                tileHeight = 30;

                                drawTile(n, xx + handBaseX2 + (k % 2 == 0 ? 0 : 3 * tileWidth)+ (tileWidth), yy + 320 - (k < 2 ? 31 : 1) - 5, true, 12, true, true);
                            }
                            break;
                    }

                    for (int j = 0; j < oo.length; j++) {
                        tileWidth = 20;
                        tileHeight = 30;

                        drawTile(oo[j], xx + handBaseX2 + (k % 2 == 0 ? 0 : 3 * tileWidth) + j* tileWidth, yy + 320 - (k < 2 ? 31 : 1), true, 10, true, true);
                    }

                    break;

                case 1:
                    // Other seats store their melds as explicit tile lists in grid, one row per
                    // meld.
                    for (int j = 0; j < players[i].grid[k].length; j++) {
                        tileWidth = 20;
                        tileHeight = 30;

                        drawTile(players[i].grid[k][j], xx + handBaseX + j*tileWidth, yy + (0 + k * tileHeight + tileHeight), true, 12, true, false);
                    }
                    break;

                case 2:
                    for (int j = 0; j < players[i].grid[k].length; j++) {
                        tileWidth = 20;
                        tileHeight = 30;

                        drawTile(players[i].grid[k][j], xx + (playerCount == 4 ? 67 : 0) + j* tileWidth, yy + (playerCount == 4 ? 0 : 72) + k * tileHeight + tileHeight, true, 10, true, false);
                        System.out.println("eeeeeeeeeeeeeeeeeee");
                    }
                    break;

                case 3:
                    for (int j = 0; j < players[i].grid[k].length; j++) {
                        tileWidth = 20;
                        tileHeight = 30;

                        drawTile(players[i].grid[k][j], xx + j * tileWidth, yy + 72 + k * tileHeight + tileHeight, true, 10, true, false);
                        System.out.println("ffffffffffffffffff");
                    }
                    break;
            }
        }

        // State 7 skips the board so the melds are drawn on their own.
        if(state != 7) drawBoard();
        if(p != 0 && playerCount != 2) {
            Renderer.drawRect((byte) 1,xx + 67, yy, 36, 72, true, 20, 0xFFFFFF, 3);
            Renderer.drawRect((byte) 1,xx, yy + 72, 36, 72, true, 20, 0xFFFFFF, 3);
            Renderer.drawRect((byte) 1,xx + 140, yy + 72, 36, 72, true, 20, 0xFFFFFF, 3);

            // Entries of extraTiles below 0 are empty and skipped; the rest are drawn at a fixed
            // screen position with top priority.
            for (int k = 0; k < extraTiles.length; k++)
                if (extraTiles[k] >= 0){
                    tileWidth = 20;
                    tileHeight = 30;

                    drawTile(extraTiles[k], 64 + k * tileWidth, 103, true, 100, true, false);
                    System.out.println("gggggggggggggg");
                }
        }
    }

    // scrolls the text upward, eight characters per line, drawing only the lines inside the visible band
    public final void drawScrollingText(String text, int x, int y, int color, int font, int anchor, int offset, int maxLines, int textOption) {
        // The text is cut into eight-character lines; for example, 20 characters gives 3 lines:
        // 0-7, 8-15 and 16-19. An exact multiple of 8 leaves a trailing empty line.
        final int length = text.length();
        int lines = text.length() / 8 + 1;

        // frameCounter moves two pixels upward per call and is shared state, so it must be zeroed
        // before starting new text.
        frameCounter -= 2;
        for (int line = 0; line < lines; line++) {
            if (194 + line * 20 + frameCounter >= 94 && line * 20 + frameCounter + 20 <= 0) {
                Renderer.drawText((byte) 4, text.substring(line << 3, length < (line + 1) << 3 ? length : (line + 1) << 3), 49, 194 + line * 20 + frameCounter, 20, 0, 101);
                // Once the last line rises above y 99 the scroll restarts from the bottom.
                if (line == lines - 1 && 194 + line * 20 + frameCounter < 99) {
                    frameCounter = 0;
                }
            }
        }
    }

}
